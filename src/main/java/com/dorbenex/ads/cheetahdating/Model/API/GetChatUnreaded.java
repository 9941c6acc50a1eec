/*
 * Retrofit GET to the fixed path /v1/chat/unreaded with the token header, expecting a bare integer
 * body.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetChatUnreaded {
    @Headers({"Content-type:application/json"})
    @GET("/v1/chat/unreaded")
    Call<Integer> getUnread(@Header("X-Access-Token") String token);
}
