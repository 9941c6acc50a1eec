package com.dorbenex.ads.cheetahdating;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.anjlab.android.iab.v3.TransactionDetails;

import retrofit2.Callback;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void trialSubscribe() {
    }

    public static void postPurchase(Context context, TransactionDetails details, Callback<Void> callback) {
    }
}
