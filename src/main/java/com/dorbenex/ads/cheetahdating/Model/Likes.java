/*
 * Read-only Gson model; each field is filled from the JSON key of the same name and stays null
 * when absent, with photoSmall and photoLarge kept as two separate strings for the two picture
 * sizes.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Someone who liked the signed-in user.
 */
public class Likes {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photoSmall")
    @Expose
    private String photoSmall;
    @SerializedName("photoLarge")
    @Expose
    private String photoLarge;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }

    public String getPhotoLarge() {
        return photoLarge;
    }
}
