/*
 * Retrofit GET on a caller-supplied URL with X-Country and X-Language headers and no access token,
 * parsing a Region list; it has the same shape as GetCity.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Region;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface GetRegion {
    @Headers({"Content-type:application/json"})
    @GET
    Call<List<Region>> getRegion(@Url String url, @Header("X-Country") String country, @Header("X-Language") String language);
}
