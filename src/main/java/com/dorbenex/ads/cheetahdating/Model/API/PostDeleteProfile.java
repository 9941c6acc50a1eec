/*
 * Retrofit POST to /v1/profile/delete with only the token header; Call<Void> means the response
 * body is not parsed.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostDeleteProfile {
    @Headers({"Content-type:application/json"})
    @POST("/v1/profile/delete")
    Call<Void> getDelete(@Header("X-Access-Token") String token);
}
