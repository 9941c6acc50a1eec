/*
 * Gson model whose private token field is filled from the JSON key token.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUrl {
    @SerializedName("token")
    @Expose
    private String token;
}
