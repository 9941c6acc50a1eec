/*
 * Retrofit POST to a caller-built URL with only the token header and no body; the reply is left as
 * an untyped Object.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostChatRead {
    @Headers({"Content-type:application/json"})
    @POST
    Call<Object> getChatRead(@Url String url, @Header("X-Access-Token") String token);
}
