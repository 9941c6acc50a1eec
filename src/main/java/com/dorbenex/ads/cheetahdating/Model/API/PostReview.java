/*
 * Retrofit POST to /v1/like/review with no body, only the X-Access-Token header; Void means no
 * response body is read.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Marks likes as reviewed.
 */
public interface PostReview {
    @Headers({"Content-type:application/json"})
    @POST("/v1/like/review")
    Call<Void> getReview(@Header("X-Access-Token") String token);
}
