/*
 * Robolectric tests that drive MainActivity from its start screen. setUp starts the shared server,
 * clears the kept subscription and builds a resumed activity, and each test then types, clicks and
 * waits through the helpers below. click idles the main looper, so toasts and fragment changes
 * that need no server call can be asserted at once. Answers that come over the network are awaited
 * with waitFor, which polls for up to 10 s. Users are made on the server through TestSupport, and
 * because the server and Singleton outlive a test, e-mails are made unique and the subscription is
 * reset before every activity start.
 */
package com.dorbenex.ads.cheetahdating;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.anjlab.android.iab.v3.*;
import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.*;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;

import retrofit2.Response;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, sign in, profile creation and the purchase offers, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Toast the purchase buttons show in these tests, where no purchase completes; each test that
     * expects it also checks that no subscription was set.
     */
    static final String UNPAID = "The store is not available: nothing was bought";
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        // Calling this again, as startScreenAndKeptToken does through setUp, returns the server
        // already running, so only the activity is rebuilt.
        TestSupport.startServer();
        // Singleton outlives the activity, so without this a subscription set by an earlier test
        // or start would make the getSubscribe assertions depend on test order.
        Singleton.getInstance().setSubscribe(null);
        // setup() takes the activity through create, start and resume, so its check of the kept
        // token has already begun when setUp returns.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A 300 px square PNG file. */
    static File picture(Activity a) throws Exception {
        // A real PNG file gives the picker answer a file Uri the app can decode.
        File file = new File(a.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Answers the system picker with the picture. */
    static void pick(Activity a) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // Checked before answering, so a wrong launch fails here and not later as a missing
        // screen.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // receiveResult hands RESULT_OK and the file Uri to the activity's onActivityResult under
        // the request code the picker was started with; idling then runs what that posts, such as
        // the switch to the Draw screen.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(a))));
        shadowOf(getMainLooper()).idle();
    }

    static void finishedInto(final Activity a, Class<?> next) throws Exception {
        // Polls until finish() has been called, then checks that the next started intent names the
        // expected class.
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static Response<Profile> server(Activity a, String token) throws Exception {
        // Reads the profile straight from the server with a token, apart from the app, to check
        // what was saved there.
        return TestSupport.api(GetProfile.class).getProfile(token).execute();
    }

    /** Text, or hint when empty. */
    String text(int id) {
        TextView v = (TextView) a.findViewById(id);
        // For an empty e-mail field with hint "E-mail" this returns "E-mail"; for a button it
        // returns the label.
        return (v.getText().length() > 0 ? v.getText() : v.getHint()).toString();
    }

    void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void click(int id) {
        // performClick runs the listener at once; idling afterwards runs what it posted to the
        // main looper, which is enough for checks that make no server call.
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the toast (id 0), a spinner's choice or a view's visibility is value. */
    static void waitFor(final Activity a, final int id, final Object value) throws Exception {
        TestSupport.waitFor(() -> {
            // A plain view compares its boxed visibility, as in waitFor(a, R.id.start_screen,
            // View.VISIBLE), and a spinner compares its selected item, such as "London". A view
            // not found yet gives null, which never equals the value, so polling goes on until the
            // view appears or the wait times out.
            View v = a.findViewById(id);
            return value.equals(id == 0 ? ShadowToast.getTextOfLatestToast() : v instanceof Spinner
                    ? ((Spinner) v).getSelectedItem() : v == null ? null : v.getVisibility());
        });
    }

    Fragment screen() {
        // The current screen is the fragment in the activity_main container.
        return a.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    @Test
    public void startScreenAndKeptToken() throws Exception {
        // With no kept token the start screen stays up, and its empty fields are read by their
        // hints.
        assertEquals("E-mail", text(R.id.start_email));
        assertEquals("Password", text(R.id.start_password));
        assertEquals("Sign in", text(R.id.start_sign_in));
        assertEquals("Create profile", text(R.id.start_create));

        TestSupport.signIn(TestSupport.signUp("Kept", 1));
        // The profile is cleared so the assertion below proves that the restart loaded it from the
        // server with the kept token.
        Singleton.getInstance().setProfile(null);
        setUp();
        finishedInto(a, MainDating.class);
        assertEquals("Kept", Singleton.getInstance().getProfile().getName());
        assertNull(Singleton.getInstance().getSubscribe());
        // A subscription in the billing client's record is restored at the next start.
        TestSupport.storeAnswers(MainActivity.SUBSCRIBE, true);
        setUp();
        finishedInto(a, MainDating.class);
        assertEquals("o1", Singleton.getInstance().getSubscribe().getOrderId());

        // The server answers 401 to an unknown token, so this start must show the start screen and
        // not finish.
        getDefaultSharedPreferences(a).edit().putString("token", "refused").commit();
        setUp();
        waitFor(a, R.id.start_screen, View.VISIBLE);
        assertFalse(a.isFinishing());
    }

    @Test
    public void signInAndItsErrors() throws Exception {
        String token = TestSupport.signUp("Ann", 2);
        // signUp picks a random address, so it is read back from the server.
        String email = server(a, token).body().getEmail();
        type(R.id.start_email, email);
        // With the password empty the prompt toast comes at once, with no server call.
        click(R.id.start_sign_in);
        assertEquals("Enter your e-mail and password", ShadowToast.getTextOfLatestToast());
        type(R.id.start_password, "wrong");
        click(R.id.start_sign_in);
        // A wrong password reaches the server and is refused, and that toast arrives later, hence
        // waitFor.
        waitFor(a, 0, "Wrong e-mail or password");
        assertFalse(a.isFinishing());

        type(R.id.start_password, "secret");
        click(R.id.start_sign_in);
        finishedInto(a, MainDating.class);
        // The server's login gives back the token made at sign-up, so the kept token equals it.
        assertEquals(token, getDefaultSharedPreferences(a).getString("token", null));
        assertEquals(email, Singleton.getInstance().getProfile().getEmail());
    }

    @Test
    public void createProfile() throws Exception {
        // An address already registered, used for the taken-address error below.
        String taken = server(a, TestSupport.signUp("Taken", 1)).body().getEmail();
        click(R.id.start_create);
        pick(a);
        assertTrue(screen() instanceof Draw);
        click(R.id.button12);
        assertTrue(screen() instanceof NewProfile);
        // The spinners fill from the server's dictionary: the city first shows London, country
        // index 1 brings region Bavaria, then region index 1 brings city Berlin.
        waitFor(a, R.id.spinner_city, "London");
        ((Spinner) a.findViewById(R.id.spinner_country)).setSelection(1);
        waitFor(a, R.id.spinner_region, "Bavaria");
        ((Spinner) a.findViewById(R.id.spinner_region)).setSelection(1);
        waitFor(a, R.id.spinner_city, "Berlin");

        type(R.id.new_email, taken);
        click(R.id.new_create);
        // The name is checked before e-mail and password, and each missing field gives its toast
        // at once.
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        type(R.id.new_name, "Nina");
        click(R.id.new_create);
        assertEquals("Enter your e-mail and password", ShadowToast.getTextOfLatestToast());
        type(R.id.new_password, "secret");
        click(R.id.new_create);
        // The server refuses a registered e-mail, so no token is kept.
        waitFor(a, 0, "This e-mail is taken or not valid");
        assertNull(getDefaultSharedPreferences(a).getString("token", null));

        // nanoTime gives an address the shared server has not seen.
        type(R.id.new_email, "nina" + System.nanoTime() + "@test.com");
        ImageView photo = (ImageView) a.findViewById(R.id.new_photo);
        click(R.id.new_create);
        // Success shows the Purchase screen, whose buy button starts hidden; while that view is
        // missing the wait sees null and keeps polling.
        waitFor(a, R.id.button8, View.GONE); // Purchase
        assertNull(photo.getDrawable());
        Profile p = server(a, getDefaultSharedPreferences(a).getString("token", null)).body();
        assertEquals("Berlin", p.getCity());
        // The photo was uploaded in both sizes, and the large URL the app keeps matches the
        // server's.
        assertNotNull(p.getPhotoSmall());
        assertEquals(p.getPhotoLarge(), Singleton.getInstance().getProfile().getPhotoLarge());
    }

    @Test
    public void firstOfferRingBuyAndClose() throws Exception {
        // commitNow attaches the screen at once, so its views can be found on the next line.
        a.getFragmentManager().beginTransaction().replace(R.id.activity_main, Purchase.newInstance(null, null)).commitNow();
        View buy = a.findViewById(R.id.button8);
        // Each round moves the main looper clock 500 ms, up to 150 s of looper time, so the ring's
        // delayed steps run without real waiting; the loop ends as soon as the buy button shows.
        for (int i = 0; i < 300 && buy.getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(100, ((DonutProgress) a.findViewById(R.id.donut_progress)).getProgress(), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.info1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.info2).getVisibility());

        click(R.id.button8);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertNull(Singleton.getInstance().getSubscribe());
        // Closing the offer leads on to the free-trial offer.
        click(R.id.imageView13);
        assertTrue(screen() instanceof FreeTrial);
    }

    @Test
    public void freeTrialUnpaidThenGoesOn() throws Exception {
        a.getFragmentManager().beginTransaction().replace(R.id.activity_main, new FreeTrial()).commitNow();
        click(R.id.trial_subscribe);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertNull(Singleton.getInstance().getSubscribe());
        // Skipping without paying still goes on to MainDating.
        click(R.id.trial_skip);
        finishedInto(a, MainDating.class);
    }

    @Test
    public void reportedPurchaseSubscribes() throws Exception {
        // The user is signed in first, so the activity has a token and a profile when the purchase
        // is reported.
        TestSupport.signIn(TestSupport.signUp("Payer", 1));
        // Calls the billing callback directly, as the library would after a purchase, with order
        // "o1" and signature "s".
        a.onProductPurchased("subscribe", new TransactionDetails(new PurchaseInfo(
                TestSupport.purchase("subscribe", true), "s")));
        finishedInto(a, MainDating.class);
        assertEquals("o1", Singleton.getInstance().getSubscribe().getOrderId());
    }
}
