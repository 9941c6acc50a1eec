/*
 * Retrofit GET to /v1/like/unreviewed with the token header; the body is read as a single Integer.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetUnReviewed {
    @Headers({"Content-type:application/json"})
    @GET("/v1/like/unreviewed")
    Call<Integer> getUnReviewed(@Header("X-Access-Token") String token);
}
