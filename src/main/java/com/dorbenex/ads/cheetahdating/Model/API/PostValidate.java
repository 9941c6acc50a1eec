/*
 * Retrofit POST to /v1/auth/validate with the map as the JSON body and no token; the answer is
 * read as a Boolean.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostValidate {
    @Headers({"Content-type:application/json"})
    @POST("/v1/auth/validate")
    Call<Boolean> getValidate(@Body HashMap<String, Object> emailMap);
}
