/*
 * Retrofit multipart POST to /v1/profile/photo carrying two parts, an image and a thumbnail, with
 * the token header; the reply is parsed into a Profile.
 */
package com.dorbenex.ads.cheetahdating.Model.API;

import com.dorbenex.ads.cheetahdating.Model.Profile;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PostUpdatePhoto {
    @Multipart
    @POST("/v1/profile/photo")
    Call<Profile> upload(@Part MultipartBody.Part image, @Part MultipartBody.Part imageThumbnail, @Header("X-Access-Token") String token);
}
