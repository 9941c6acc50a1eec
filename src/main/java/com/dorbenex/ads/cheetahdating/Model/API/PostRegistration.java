/*
 * Retrofit POST to /v1/auth/signup sending the map as the JSON body without any token header; the
 * reply is parsed into a Registration.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Registration;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostRegistration {
    @Headers({"Content-type:application/json"})
    @POST("/v1/auth/signup")
    Call<Registration> getCreate(@Body HashMap<String, Object> hashMap);
}
