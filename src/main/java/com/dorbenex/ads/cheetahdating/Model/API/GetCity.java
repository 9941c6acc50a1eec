/*
 * Retrofit GET to a caller-built URL, sending X-Country and X-Language headers but no access
 * token, and parsing the reply as a City list.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.City;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface GetCity {
    @Headers({"Content-type:application/json"})
    @GET
    Call<List<City>> getCity(@Url String url, @Header("X-Country") String country, @Header("X-Language") String language);
}
