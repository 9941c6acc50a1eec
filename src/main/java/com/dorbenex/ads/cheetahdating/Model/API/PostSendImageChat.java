/*
 * Retrofit multipart POST to /v1/photo/upload sending one image part plus the token header; the
 * reply is read as a String.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PostSendImageChat {
    @Multipart
    @POST("/v1/photo/upload")
    Call<String> upload(@Part MultipartBody.Part image, @Header("X-Access-Token") String token);
}
