/*
 * Retrofit GET to a caller-supplied URL carrying an X-Access-Token header; the JSON reply is
 * parsed into one ChatStatus, and the URL argument comes before the token.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.ChatStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface GetChatStatus {
    @Headers({"Content-type:application/json"})
    @GET
    Call<ChatStatus> getChatStatus(@Url String url, @Header("X-Access-Token") String token);
}
