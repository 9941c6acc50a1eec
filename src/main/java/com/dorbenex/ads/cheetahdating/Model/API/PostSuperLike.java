/*
 * Retrofit bodiless POST to a caller-supplied URL with the token header; Call<Void> skips parsing
 * any response body.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostSuperLike {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Void> getSuperLike(@Url String url, @Header("X-Access-Token") String token);
}
