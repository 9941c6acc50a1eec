/*
 * Gson fills each field from the JSON key named above it, and the getters return the parsed values
 * unchanged. Only like and matching have setters, so code holding a profile can flip those two
 * flags locally after a reply without fetching it again, while the rest stays exactly as parsed.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A profile offered by the search; like, matching and isOnline read as false when the server
 * leaves them out.
 */
public class Anketa {
    /**
     * The id is a boxed Long, so a reply without it leaves null here, and unboxing that null
     * throws.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photoLarge")
    @Expose
    private String photoLarge;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("isOnline")
    @Expose
    private boolean isOnline;
    @SerializedName("like")
    @Expose
    private boolean like;
    @SerializedName("matching")
    @Expose
    private boolean matching;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoLarge() {
        return photoLarge;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getAbout() {
        return about;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public boolean getLike() {
        return like;
    }

    /**
     * This changes only this object; nothing in this class sends the new value anywhere.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getMatching() {
        return matching;
    }

    public void setMatching(boolean matching) {
        this.matching = matching;
    }
}
