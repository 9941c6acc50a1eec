/*
 * Receives the notification tap broadcast and opens MainDating, passing along the "matching"
 * payload.
 */
package com.dorbenex.ads.cheetahdating.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbenex.ads.cheetahdating.MainDating;

public class Reciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only "matching" and "chat-message" actions are handled; MyFirebaseMessagingService sends
        // only "matching".
        if(intent.getAction().equals("matching") || (intent.getAction().equals("chat-message"))) {
            Bundle bundle= new Bundle();
            bundle.putString("matching", intent.getStringExtra("matching"));

            Intent notificationIntent = new Intent(context.getApplicationContext(), MainDating.class);
            notificationIntent.setType("matching");
            notificationIntent.putExtras(bundle);
            // A new task flag is needed because the activity is started from a receiver context,
            // not from an activity.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent, bundle);
        }
    }
}
