/*
 * Retrofit POST to a caller-built URL with the map as the JSON body and the token header; the
 * reply is converted to a Long.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostSendMessage {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Long> getSendMessage(@Body HashMap<String, Object> hashMap, @Url String url, @Header("X-Access-Token") String token);
}
