/*
 * Retrofit POST to /v1/auth/login whose JSON body is the given string map; no token header is
 * sent, and the reply is parsed into an Auth.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Auth;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostAuth {
    @Headers({"Content-type:application/json"})
    @POST("/v1/auth/login")
    Call<Auth> getAuth(@Body HashMap<String, String> loginPasswordMap);
}
