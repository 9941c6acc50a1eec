package com.dorbenex.ads.cheetahdating;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public void trialSubscribe() {
    }
}
