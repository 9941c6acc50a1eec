/*
 * Drives the own-profile screen of MainDating under Robolectric. setUp starts the server, signs up
 * Eve, signs her in and keeps her token. It then calls open, which builds the activity, clicks the
 * profile button and waits until the city spinner shows the expected city. Each test edits the
 * form, saves it, changes the photo, flips the notification switch or deletes the account. It
 * checks the views, the Singleton profile and the server's record, using the same token for the
 * server.
 */
package com.dorbenex.ads.cheetahdating;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import com.dorbenex.ads.cheetahdating.Model.API.PostProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostUpdatePhoto;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.*;
import static com.dorbenex.ads.cheetahdating.StartTest.*;
import static com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService.*;
import static org.robolectric.Shadows.shadowOf;

/** The own profile, opened by the main screen's profile button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Replaced by every call to open, so views fetched before a reopen belong to the old activity.
     */
    MainDating a;
    String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The token signUp returns is kept as well as signed in, so tests can call the API as the
        // same user the screen shows.
        TestSupport.signIn(token = TestSupport.signUp("Eve", 2));
        // Waiting until the city spinner reads London keeps every test from acting on a form that
        // has not filled in yet.
        open("London");
    }

    void open(String city) throws Exception {
        a = Robolectric.buildActivity(MainDating.class).setup().get();
        click(R.id.button_profile);
        waitFor(a, R.id.spinner_city, city);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    EditText field(int id) {
        return (EditText) a.findViewById(id);
    }

    MultipartBody.Part part(String name) throws Exception {
        // Wraps StartTest's picture as a form part with the given name and file name p; used for
        // both the image and the thumbnail of an upload.
        return MultipartBody.Part.createFormData(name, "p", RequestBody.create(null, picture(a)));
    }

    @Test
    public void showsTheProfile() throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("about", "Hi");
        map.put("countryId", 2);
        map.put("regionId", 21);
        map.put("cityId", 212);
        // Writes the about text and place ids straight to the server; after reopening, the form
        // must show them as Hi, Germany and Nuremberg.
        TestSupport.api(PostProfile.class).getProfile(map, token).execute();
        // The upload's response becomes the Singleton profile, so the reopened screen reads a
        // profile that carries the uploaded photo.
        Singleton.getInstance().setProfile(TestSupport.api(PostUpdatePhoto.class).upload(part("image"), part("thumbnail"), token).execute().body());
        // A new activity reads the form again, now waiting for Nuremberg instead of London.
        open("Nuremberg");
        assertEquals("Eve", field(R.id.edit_name).getText().toString());
        assertEquals("Hi", field(R.id.edit_about).getText().toString());
        waitFor(a, R.id.spinner_country, "Germany");
        // The photo arrives later than the text fields, so this polls until the ImageView holds a
        // bitmap.
        TestSupport.waitFor(() -> ((ImageView) a.findViewById(R.id.edit_photo)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void saveAndEmptyName() throws Exception {
        field(R.id.edit_name).setText("");
        click(R.id.edit_save);
        // An empty name is not saved; a toast asks for one.
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());

        field(R.id.edit_name).setText("Eva");
        ((Spinner) a.findViewById(R.id.spinner_country)).setSelection(1);
        // Choosing the second country must refill the city spinner, here with Munich, before
        // saving.
        waitFor(a, R.id.spinner_city, "Munich");
        click(R.id.edit_save);
        waitFor(a, 0, "Saved");
        // Once Saved appears, both the local Singleton profile and the server's copy must carry
        // the new city and name.
        assertEquals("Munich", Singleton.getInstance().getProfile().getCity());
        assertEquals("Eva", server(a, token).body().getName());
    }

    @Test
    public void changePhoto() throws Exception {
        click(R.id.edit_change_photo);
        pick(a);
        // Picking an image swaps in the Draw fragment; button12 returns to EditProfile, and idling
        // the looper lets that swap run.
        assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof Draw);
        click(R.id.button12);
        shadowOf(getMainLooper()).idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof EditProfile);
        assertTrue(((ImageView) a.findViewById(R.id.edit_photo)).getDrawable() instanceof BitmapDrawable);
        // The upload finishes after the screen returns, so this polls until the profile has a
        // small photo.
        TestSupport.waitFor(() -> Singleton.getInstance().getProfile().getPhotoSmall() != null);
    }

    @Test
    public void notificationsSwitch() {
        SharedPreferences settings = a.getSharedPreferences(APP_PREFERENCES, 0);
        click(R.id.edit_notifications);
        // Each click toggles the stored flag; each getBoolean default is the opposite of the
        // expected value, so an unwritten key fails the assert.
        assertFalse(settings.getBoolean(APP_PREFERENCES_NOTIFICATION, true));
        click(R.id.edit_notifications);
        assertTrue(settings.getBoolean(APP_PREFERENCES_NOTIFICATION, false));
    }

    @Test
    public void deleteNoThenYes() throws Exception {
        click(R.id.edit_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button cancels: the stored token stays.
        assertEquals(token, getDefaultSharedPreferences(a).getString("token", null));

        click(R.id.edit_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming ends in MainActivity with the stored token cleared, and the server then
        // answers 401 for the old token.
        finishedInto(a, MainActivity.class);
        assertNull(getDefaultSharedPreferences(a).getString("token", null));
        assertEquals(401, server(a, token).code());
    }
}
