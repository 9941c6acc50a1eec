/*
 * Builds a Retrofit client for the given base URL on a new OkHttpClient, with Gson converting
 * request and response bodies; callers take it from getRetrofit and create API interfaces from it.
 */
package com.dorbenex.ads.cheetahdating.Adapters;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit instance that reads and writes JSON bodies with Gson.
 */
public class RetrofitConnector {
    Retrofit retrofit;

    public RetrofitConnector(String url){
        OkHttpClient okHttpClient = new OkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
