/*
 * Retrofit GET to /v1/chats authenticated by X-Access-Token; the reply is read as a list of
 * Contacts.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Contacts;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface GetContacts {
    @Headers({"Content-type:application/json"})
    @GET("/v1/chats")
    Call<List<Contacts>> getContacts(@Header("X-Access-Token") String token);
}
