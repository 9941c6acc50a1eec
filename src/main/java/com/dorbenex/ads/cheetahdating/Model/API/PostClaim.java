/*
 * Retrofit POST on a caller-supplied URL; reason is appended as a query parameter rather than a
 * body, and the token goes in X-Access-Token.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PostClaim {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Object> getClaim(@Url String url, @Header("X-Access-Token") String token, @Query("reason") String reason);
}
