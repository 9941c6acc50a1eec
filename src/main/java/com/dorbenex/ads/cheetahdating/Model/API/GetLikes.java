/*
 * Retrofit GET to /v1/likes with the X-Access-Token header; the body is parsed into a Likes list.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Likes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetLikes {
    @Headers({"Content-type:application/json"})
    @GET("/v1/likes")
    Call<List<Likes>> getLikes(@Header("X-Access-Token") String token);
}
