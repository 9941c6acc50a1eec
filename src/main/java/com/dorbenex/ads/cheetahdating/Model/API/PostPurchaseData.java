/*
 * Retrofit POST to /v1/purchase/android serializing a PurchaseData object as the JSON body with
 * the token header; Void discards the response body.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.PurchaseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostPurchaseData {
    @Headers({"Content-type:application/json"})
    @POST("/v1/purchase/android")
    Call<Void> getPurchaseData(@Body PurchaseData purchaseData, @Header("X-Access-Token") String token);
}
