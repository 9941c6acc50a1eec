package com.dorbenex.ads.cheetahdating;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetContacts;
import com.dorbenex.ads.cheetahdating.Model.API.PostLike;
import com.dorbenex.ads.cheetahdating.Model.API.PostSendMessage;
import com.dorbenex.ads.cheetahdating.Model.API.PostUpdatePhoto;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

import static com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService.APP_PREFERENCES;
import static com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService.APP_PREFERENCES_NOTIFICATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: notifications, and the push token sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private String ann;
    private Contacts bob;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ann = TestSupport.signUp("Ann", 2);
        String token = TestSupport.signUp("Bob", 1);
        TestSupport.signIn(ann);
        String me = "/" + Singleton.getInstance().getProfile().getId();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody image = RequestBody.create(null, png.toByteArray());
        Retrofit api = new RetrofitConnector(getApplication().getString(R.string.domen)).getRetrofit();
        Long bobId = api.create(PostUpdatePhoto.class).upload(Part.createFormData("image", "a.png", image),
                Part.createFormData("thumbnail", "t.png", image), token).execute().body().getId();
        api.create(PostLike.class).getLike("/v1/like/" + bobId, ann).execute();
        api.create(PostLike.class).getLike("/v1/like" + me, token).execute();
        HashMap<String, Object> text = new HashMap<>();
        text.put("text", "Hello Ann");
        api.create(PostSendMessage.class).getSendMessage(text, "/v1/chat/send" + me, token).execute();
        bob = api.create(GetContacts.class).getContacts(ann).execute().body().get(0);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushShowsNotificationWithSendersPhoto() throws Exception {
        push("chat-message", bob);
        waitShown(R.string.notification_new_message);
        assertNotNull(shown().getLargeIcon());
        push("match", bob);
        waitShown(R.string.notification_mathing);
    }

    @Test
    public void noNotificationInForegroundSwitchedOffOrForAnother() throws Exception {
        push("chat-message", bob);
        set(null, "isInForeground", true);
        push("match", bob);
        set(null, "isInForeground", false);
        set(APP_PREFERENCES, APP_PREFERENCES_NOTIFICATION, false);
        push("match", bob);
        set(APP_PREFERENCES, APP_PREFERENCES_NOTIFICATION, true);
        JsonObject another = new Gson().toJsonTree(bob).getAsJsonObject();
        another.addProperty("to", bob.getId());
        push("match", another);
        // A leaked push would replace the first: with one photo they all arrive at once.
        waitShown(R.string.notification_new_message);
    }

    @Test
    public void notificationPartShowsTitleAndBody() {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "News");
        data.putString("gcm.n.body", "Something new");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("News", extra(Notification.EXTRA_TITLE));
        assertEquals("Something new", extra(Notification.EXTRA_TEXT));
    }

    @Test
    public void newPushTokenIsKeptByServer() throws Exception {
        service.onNewToken("push-token");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "push-token".equals(ClassLoader.getSystemClassLoader().loadClass("server.AppServer")
                        .getMethod("pushToken", String.class).invoke(null, ann));
            }
        });
    }

    private void push(String event, Object payload) {
        Bundle data = new Bundle();
        data.putString("event", event);
        data.putString("payload", new Gson().toJson(payload));
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void waitShown(final int title) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getApplication().getString(title).equals(extra(Notification.EXTRA_TITLE))
                        && "Hello Ann".equals(extra(Notification.EXTRA_TEXT));
            }
        });
    }

    private static void set(String file, String key, boolean value) {
        (file == null ? PreferenceManager.getDefaultSharedPreferences(getApplication())
                : getApplication().getSharedPreferences(file, 0)).edit().putBoolean(key, value).commit();
    }

    private static Notification shown() {
        List<Notification> all = shadowOf((NotificationManager) getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private static String extra(String key) {
        return shown() == null ? null : String.valueOf(shown().extras.getCharSequence(key));
    }
}
