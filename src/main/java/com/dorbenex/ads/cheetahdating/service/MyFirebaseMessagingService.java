/*
 * Turns push messages into system notifications and registers the device's push token with the
 * server. For a "match" or "chat-message" data message addressed to the signed-in profile, it
 * parses the payload into Contacts, loads the sender's small photo with Picasso on the main
 * thread, and builds the notification in the Target callback. Tapping it sends a "matching"
 * broadcast to Reciever, which opens the dating screen. Other messages that carry a notification
 * part get a plain notification. Each notification uses id 0, so a new one replaces the one shown.
 */
package com.dorbenex.ads.cheetahdating.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.MainActivity;
import com.dorbenex.ads.cheetahdating.Model.API.PostFCMToken;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Name of the private preferences file that holds the user's notification on/off switch.
     */
    public static final String APP_PREFERENCES = "cheetah_notification";
    public static final String APP_PREFERENCES_NOTIFICATION = "notification";
    /**
     * Fixed request code, so with FLAG_UPDATE_CURRENT a newer payload replaces the extras of the
     * earlier pending broadcast instead of adding a second one.
     */
    public static final int APP_REQUEST_CODE_MATCHING = 777;
    /**
     * Picasso holds its targets weakly, so each photo load's target is kept here until it ends.
     */
    static final Set<Target> TARGETS = new HashSet<>();

    /**
     * Re-read on every message, so a change to the switch takes effect on the next push.
     */
    SharedPreferences mSettings;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // Nothing is shown while the default preferences mark the app as in the foreground.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isInForeground", false)){
            return;
        }

        // Notifications stay on until the user turns the switch off, because a missing key reads
        // as true.
        if(mSettings.getBoolean(APP_PREFERENCES_NOTIFICATION,true)) {

            if (remoteMessage.getData() != null) {
                final String type = remoteMessage.getData().get("event");
                final String payLoad = remoteMessage.getData().get("payload");
                // A "match" may come with a null payload; Gson returns null for a null string, so
                // the contacts check below then skips it.
                if ((type != null && type.equals("match")) || ("chat-message".equals(type) && payLoad != null)) {

                    Gson json = new Gson();
                    final Contacts contacts = json.fromJson(payLoad, Contacts.class);



                    // Only messages whose "to" id equals the signed-in profile's id are shown, and
                    // only while a session token exists.
                    if (contacts != null && Singleton.getInstance().getToken() != null && Singleton.getInstance().getProfile().getId().longValue() == contacts.getTo().longValue()) {


                        // The notification is built once the photo loads; without a photo it shows
                        // the app's icon.
                        Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Releases the strong reference taken before the load, so the
                                // target can be collected.
                                TARGETS.remove(this);
                                Bundle bundle = new Bundle();
                                // The raw JSON payload travels under the "matching" key through
                                // Reciever to MainDating.
                                bundle.putString("matching", payLoad);


                                PendingIntent contentIntent = null;


                                // The token is checked again when the photo arrives, since the
                                // user may have signed out during the load; without a session, a
                                // tap just opens MainActivity.
                                if (Singleton.getInstance().getToken() != null) {
                                    Intent notificationIntent = new Intent(getApplicationContext(), Reciever.class);
                                    notificationIntent.setAction("matching");
                                    notificationIntent.putExtras(bundle);
                                    contentIntent = PendingIntent.getBroadcast(getApplicationContext(), APP_REQUEST_CODE_MATCHING, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                }
                                else {
                                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                }


                                String title = null;
                                // type cannot be null here, because only "match" or "chat-message"
                                // pass the check above, so title is always set.
                                if (type.equals("match")) {
                                    title = getApplication().getResources().getString(R.string.notification_mathing);
                                } else if (type.equals("chat-message")) {
                                    title = getApplication().getResources().getString(R.string.notification_new_message);
                                }


                                NotificationCompat.Builder mBuilder =
                                        (NotificationCompat.Builder) new NotificationCompat.Builder(getApplicationContext())
                                                .setLargeIcon(cropCenter(bitmap))
                                                .setSmallIcon(R.drawable.icon)
                                                .setContentTitle(title)
                                                .setContentIntent(contentIntent)
                                                .setAutoCancel(true)
                                                .setOnlyAlertOnce(true)
                                                .setPriority(Notification.PRIORITY_MAX)
                                                .setDefaults(Notification.DEFAULT_ALL)
                                                .setCategory("alarm")
                                                .setVisibility(Notification.VISIBILITY_PUBLIC)
                                                .setStyle(new NotificationCompat.DecoratedMediaCustomViewStyle())
                                                .setContentText(contacts.getLastMessage());

                                NotificationManager mNotifyMgr =
                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Id 0 is shared with the plain branch below, so any later
                                // notification from this service replaces this one.
                                mNotifyMgr.notify(0, mBuilder.build());
                            }


                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // Falls back to the app icon and reuses the normal path, including
                                // removing this target from TARGETS.
                                onBitmapLoaded(BitmapFactory.decodeResource(getResources(), R.drawable.icon), null);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Picasso's into() must be called on the main thread, and this callback
                        // runs on a background thread.
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (contacts.getPhotoSmall() == null) {
                                    // With no photo URL the notification is built at once with the
                                    // icon; the target was never added to TARGETS, so its removal
                                    // does nothing.
                                    target.onBitmapFailed(null);
                                    return;
                                }
                                // Added just before loading, so the target stays alive until one
                                // of its callbacks removes it.
                                TARGETS.add(target);
                                Picasso.with(getApplicationContext())
                                        .load(contacts.getPhotoSmall()).into(target);


                            }
                        });

                    }
                    // Match and chat data messages stop here even when the recipient does not
                    // match, so they never reach the plain notification below.
                    return;
                }
            }
            // Plain notification part: title and body are shown as sent, with no tap action set.
            if (remoteMessage.getNotification() != null )
            {
                NotificationCompat.Builder mBuilder =
                        (NotificationCompat.Builder) new NotificationCompat.Builder(getApplicationContext())
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                                .setSmallIcon(R.drawable.icon)
                                .setColor(getColor(R.color.md_grey_900))
                                .setContentTitle(remoteMessage.getNotification().getTitle())
                                .setContentText(remoteMessage.getNotification().getBody())
                                .setStyle(new NotificationCompat.DecoratedMediaCustomViewStyle());

                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(0, mBuilder.build());
            }
        }
    }

    /**
     * Keeps a new push token and sends it to the server when a user is signed in.
     */
    @Override
    public void onNewToken(String token) {
        // Stored first, so postToken can read it now and MainActivity can send it later if no one
        // is signed in yet.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fcmToken", token).apply();
        postToken(this);
    }

    /**
     * Sends the kept push token to the server when a user is signed in; MainActivity calls it once
     * the profile has loaded.
     */
    public static void postToken(Context context) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("fcmToken", null);
        // Without both the push token and a session token nothing is sent.
        if (token != null && Singleton.getInstance().getToken() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            new RetrofitConnector(context.getString(R.string.domen)).getRetrofit().create(PostFCMToken.class)
                    .getToken(map, Singleton.getInstance().getToken()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Crops the bitmap to the largest centered square, e.g. 300x200 becomes 200x200 with 50 pixels
     * trimmed from each side.
     */
    public static Bitmap cropCenter(Bitmap bmp) {
        int dimension = Math.min(bmp.getWidth(), bmp.getHeight());
        return ThumbnailUtils.extractThumbnail(bmp, dimension, dimension);
    }
}
