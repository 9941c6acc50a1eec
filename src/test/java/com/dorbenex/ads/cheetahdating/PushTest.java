package com.dorbenex.ads.cheetahdating;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Model.API.PostUpdatePhoto;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.Ruletka;
import com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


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
        RequestBody image = RequestBody.create(null, Okio.buffer(Okio.source(
                getApplication().getResources().openRawResource(R.drawable.icon))).readByteArray());
        Profile sender = TestSupport.api(PostUpdatePhoto.class).upload(Part.createFormData("image", "a.png", image),
                        Part.createFormData("thumbnail", "t.png", image), bob).execute().body();
        payload = "{\"id\":" + sender.getId() + ",\"to\":" + Singleton.getInstance().getProfile().getId()
                + ",\"name\":\"Bob\",\"photoSmall\":\"" + sender.getPhotoSmall() + "\",\"lastMessage\":\"Hello Ann\"}";
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensChat() throws Exception {
        push("chat-message");
        waitShown(R.string.notification_new_message);
        assertNotNull(shown().getLargeIcon());
        push("match");
        waitShown(R.string.notification_mathing);
        shown().contentIntent.send();
        shadowOf(getMainLooper()).idle();
        final MainDating dating = Robolectric.buildActivity(MainDating.class,
                shadowOf(getApplication()).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> {
            TextView name = (TextView) dating.findViewById(R.id.chat_name);
            return name != null && name.getText().toString().equals("Bob");
        });
        dating.onBackPressed();
        assertTrue(dating.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof Ruletka);
    }

    @Test
    public void noNotificationInForegroundSwitchedOffOrForAnother() throws Exception {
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
    public void notificationPartShowsTitleAndBody() {
        Bundle data = new Bundle();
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
        TestSupport.waitFor(() -> {
            return "fcm-1".equals(ClassLoader.getSystemClassLoader().loadClass("server.AppServer")
                    .getMethod("pushToken", String.class).invoke(null, ann));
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
        return shadowOf((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
    }

    private static String extra(String key) {
        return shown() == null ? null : String.valueOf(shown().extras.getCharSequence(key));
    }
}
