/*
 * Retrofit POST to /v1/fcm/token sending the string map as the JSON body and the access token as a
 * header; no response body is parsed.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostFCMToken {
    @Headers({"Content-type:application/json"})
    @POST("/v1/fcm/token")
    Call<Void> getToken(@Body HashMap<String, String> tokenMap, @Header("X-Access-Token") String token);
}
