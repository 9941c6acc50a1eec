/*
 * Retrofit POST without a body to a caller-built URL with the token header; the result is an
 * untyped Object.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostLike {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Object> getLike(@Url String url, @Header("X-Access-Token") String token);
}
