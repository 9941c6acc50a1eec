/*
 * Retrofit GET to /v1/profile using the token header; the response body maps to a single Profile.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Profile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetProfile {
    @Headers({"Content-type:application/json"})
    @GET("/v1/profile")
    Call<Profile> getProfile(@Header("X-Access-Token") String token);
}
