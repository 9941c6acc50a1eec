/*
 * Retrofit interface: getHistory performs a GET on a caller-built URL, sends the token as
 * X-Access-Token, and parses the reply as a ChatHistory list.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.ChatHistory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface GetChatHistory {
    @Headers({"Content-type:application/json"})
    @GET
    Call<List<ChatHistory>> getHistory(@Header("X-Access-Token") String token, @Url String url);
}
