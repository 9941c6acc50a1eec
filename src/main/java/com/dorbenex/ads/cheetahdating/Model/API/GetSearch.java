/*
 * Retrofit GET to /v1/search with the X-Access-Token header; the response is a list of Anketa
 * objects.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Anketa;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetSearch {
    @Headers({"Content-type:application/json"})
    @GET("/v1/search")
    Call<List<Anketa>> getSearch(@Header("X-Access-Token") String token);
}
