/*
 * Retrofit GET to /v1/dict/countries with X-Country and X-Language headers and no access token;
 * the reply is parsed as a Countries list.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Countries;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetCountry {
    @Headers({"Content-type:application/json"})
    @GET("/v1/dict/countries")
    Call<List<Countries>> getCountry(@Header("X-Country") String country, @Header("X-Language") String language);
}
