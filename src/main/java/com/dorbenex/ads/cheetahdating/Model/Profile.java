/*
 * Read-only Gson model of the signed-in user. Location comes twice, as Long ids and as display
 * strings, and each is filled independently from its own key, so nothing here keeps an id and its
 * name consistent.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's own profile; gender is 1 or 2.
 */
public class Profile {
    /**
     * Chat compares this id with each message's from to decide whether the message is the user's
     * own; a null id there throws when unboxed.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * This is boxed, so it is null when the reply leaves it out; nothing here checks its range.
     */
    @SerializedName("gender")
    @Expose
    private Integer gender;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("countryId")
    @Expose
    private Long countryId;
    @SerializedName("regionId")
    @Expose
    private Long regionId;
    @SerializedName("cityId")
    @Expose
    private Long cityId;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("photoSmall")
    @Expose
    private String photoSmall;
    @SerializedName("photoLarge")
    @Expose
    private String photoLarge;

    public Long getId() {
        return id;
    }

    public Integer getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAbout() {
        return about;
    }

    public Long getCountryId() {
        return countryId;
    }

    public Long getRegionId() {
        return regionId;
    }

    public Long getCityId() {
        return cityId;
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

    public String getPhotoSmall() {
        return photoSmall;
    }

    public String getPhotoLarge() {
        return photoLarge;
    }
}
