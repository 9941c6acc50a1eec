/*
 * Retrofit POST with no body to a caller-built URL plus the token header, returning an untyped
 * Object.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostDeleteChat {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Object> getDeleteChat(@Url String url, @Header("X-Access-Token") String token);
}
