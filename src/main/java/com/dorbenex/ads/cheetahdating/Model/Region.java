/*
 * Gson model holding an id and a display name; both are references and stay null when the reply
 * leaves them out.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region of the dictionary.
 */
public class Region {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("name")
    @Expose
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
