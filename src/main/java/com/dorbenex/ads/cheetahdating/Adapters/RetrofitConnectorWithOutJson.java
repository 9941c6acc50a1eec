/*
 * Builds a Retrofit for the given base URL on a new default OkHttpClient with no converter
 * factory, so bodies stay raw Retrofit types.
 */
package com.dorbenex.ads.cheetahdating.Adapters;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitConnectorWithOutJson {
    Retrofit retrofit;
    public RetrofitConnectorWithOutJson(String url){
        OkHttpClient okHttpClient = new OkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .build();


    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
