/*
 * Retrofit bodiless POST to a caller-supplied URL with the X-Access-Token header, answering with
 * an untyped Object.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostLikeDelete {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Object> getDeleteLike(@Url String url, @Header("X-Access-Token") String token);
}
