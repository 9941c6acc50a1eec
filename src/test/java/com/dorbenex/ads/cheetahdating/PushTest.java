/*
 * Tests MyFirebaseMessagingService with Robolectric. setUp creates Ann and Bob, signs Ann in,
 * uploads the app icon as Bob's photo, and builds a JSON payload for a message from Bob to Ann
 * that carries the photo's small URL. push hands the service a data message made of an event name
 * and that payload. The helpers read notification 0 from the shadow NotificationManager and poll
 * for its title and text. Other tests cover the cases where no notification may appear, a missing
 * photo, a plain notification part, and the push token reaching the server.
 */
package com.dorbenex.ads.cheetahdating;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostUpdatePhoto;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.Messages;
import com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;
import okio.Okio;

import static android.os.Looper.getMainLooper;
import static com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService.APP_PREFERENCES;
import static com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService.APP_PREFERENCES_NOTIFICATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: notifications, their tap, the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private String ann, bob, payload;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ann = TestSupport.signUp("Ann", 2);
        bob = TestSupport.signUp("Bob", 1);
        TestSupport.signIn(ann);
        // Reads the icon resource's bytes, used as both the image and the thumbnail.
        RequestBody image = RequestBody.create(null, Okio.buffer(Okio.source(
                getApplication().getResources().openRawResource(R.drawable.icon))).readByteArray());
        Profile sender = TestSupport.api(PostUpdatePhoto.class).upload(Part.createFormData("image", "a.png", image),
                        Part.createFormData("thumbnail", "t.png", image), bob).execute().body();
        // The to field is Ann's id, read from the Singleton profile after signIn.
        payload = "{\"id\":" + sender.getId() + ",\"to\":" + Singleton.getInstance().getProfile().getId()
                + ",\"name\":\"Bob\",\"photoSmall\":\"" + sender.getPhotoSmall() + "\",\"lastMessage\":\"Hello Ann\"}";
        // create() runs the service's onCreate; the tests then call its callbacks directly.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensChat() throws Exception {
        push("chat-message");
        // The photo's load starts; nothing else keeps its target.
        shadowOf(getMainLooper()).idle();
        System.gc();
        // The large icon must be set, so the photo loaded even after the collection.
        waitShown(R.string.notification_new_message);
        assertNotNull(shown().getLargeIcon());
        push("match");
        waitShown(R.string.notification_mathing);
        // Sending the content intent records the activity it starts; that Intent is fed to a new
        // MainDating, which must open the chat with Bob.
        shown().contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent tap = shadowOf(getApplication()).getNextStartedActivity();
        final MainDating dating = Robolectric.buildActivity(MainDating.class, tap).setup().get();
        TestSupport.waitFor(() -> {
            TextView name = (TextView) dating.findViewById(R.id.chat_name);
            return name != null && name.getText().toString().equals("Bob");
        });
        // Back from the chat lands on the Messages screen.
        dating.onBackPressed();
        assertTrue(dating.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof Messages);
        // The same tap for a man without a subscription: the messages screen says so, no chat.
        TestSupport.signIn(bob);
        MainDating refused = Robolectric.buildActivity(MainDating.class, tap).setup().get();
        assertEquals("Your subscription is not active", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(refused.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof Messages);
    }

    @Test
    public void noNotificationInForegroundSwitchedOffOrForAnother() throws Exception {
        // Only this first push may notify. The later ones come while the app is in the foreground,
        // with notifications switched off, or while Bob, not the payload's recipient, is signed
        // in.
        push("chat-message");
        set(null, "isInForeground", true);
        push("match");
        set(null, "isInForeground", false);
        set(APP_PREFERENCES, APP_PREFERENCES_NOTIFICATION, false);
        push("match");
        set(APP_PREFERENCES, APP_PREFERENCES_NOTIFICATION, true);
        TestSupport.signIn(bob);
        push("match");
        // A leak would replace the first: all share a photo, so show at once.
        waitShown(R.string.notification_new_message);
    }

    @Test
    public void notificationWithoutThePhoto() throws Exception {
        // A photo that is not there, then no photo.
        payload = payload.replace("/photos/", "/photos/999");
        push("match");
        waitShown(R.string.notification_mathing);
        // Swaps the quoted URL for a JSON null.
        payload = payload.replaceAll("\"photoSmall\":\"[^\"]*\"", "\"photoSmall\":null");
        push("chat-message");
        waitShown(R.string.notification_new_message);
    }

    @Test
    public void notificationPartShowsTitleAndBody() {
        Bundle data = new Bundle();
        // The gcm.n keys make RemoteMessage carry a notification part with this title and body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "News");
        data.putString("gcm.n.body", "Body");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("News", extra(Notification.EXTRA_TITLE));
        assertEquals("Body", extra(Notification.EXTRA_TEXT));
    }

    @Test
    public void newPushTokenIsKeptByServer() throws Exception {
        service.onNewToken("fcm-1");
        // The new token reaches the server under Ann's access token.
        waitPushToken(ann, "fcm-1");
        // Given before anyone signs in, it is sent once Bob signs in on the start screen.
        Singleton.getInstance().setToken(null);
        // Clearing both the Singleton token and the stored one leaves no user signed in when the
        // push token arrives.
        PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().remove("token").commit();
        service.onNewToken("fcm-2");
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.start_email)).setText(
                TestSupport.api(GetProfile.class).getProfile(bob).execute().body().getEmail());
        ((EditText) start.findViewById(R.id.start_password)).setText("secret");
        // Signing in through the start screen's form must send the held push token for Bob.
        start.findViewById(R.id.start_sign_in).performClick();
        waitPushToken(bob, "fcm-2");
    }

    private static void waitPushToken(String token, String push) throws Exception {
        TestSupport.waitFor(() -> {
            // Loads the server class through the system class loader and calls its static
            // pushToken by reflection; the call returns the push token stored for an access token.
            return push.equals(ClassLoader.getSystemClassLoader().loadClass("server.AppServer")
                    .getMethod("pushToken", String.class).invoke(null, token));
        });
    }

    private void push(String event) {
        Bundle data = new Bundle();
        data.putString("event", event);
        data.putString("payload", payload);
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void waitShown(final int title) throws Exception {
        TestSupport.waitFor(() -> {
            return getApplication().getString(title).equals(extra(Notification.EXTRA_TITLE))
                    && "Hello Ann".equals(extra(Notification.EXTRA_TEXT));
        });
    }

    private static void set(String file, String key, boolean value) {
        (file == null ? PreferenceManager.getDefaultSharedPreferences(getApplication())
                : getApplication().getSharedPreferences(file, 0)).edit().putBoolean(key, value).commit();
    }

    private static Notification shown() {
        // Every check reads the notification with id 0; a later post with the same id replaces it.
        return shadowOf((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
    }

    private static String extra(String key) {
        // Null when nothing is shown, so polling before any notification just yields false.
        return shown() == null ? null : String.valueOf(shown().extras.getCharSequence(key));
    }
}
