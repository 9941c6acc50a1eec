/*
 * Retrofit POST to /v1/profile sending the mixed-value map as JSON with the token header, and
 * parsing the reply as a Profile.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Profile;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostProfile {
    @Headers({"Content-type:application/json"})
    @POST("/v1/profile")
    Call<Profile> getProfile(@Body HashMap<String, Object> objectHashMap, @Header("X-Access-Token") String token);
}
