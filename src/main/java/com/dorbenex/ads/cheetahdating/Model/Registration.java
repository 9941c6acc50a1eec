/*
 * Holds only the token string, which stays null when the reply omits it.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signup reply.
 */
public class Registration {
    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
