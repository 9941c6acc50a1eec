/*
 * Gson fills every field from a contacts reply. lastMessage, numMessageUnreaded and updatedAt also
 * have setters, so a stored contact can be updated in place, while id, to, name and both photos
 * stay as parsed.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat contact of the signed-in user; updatedAt is in seconds.
 */
public class Contacts {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("to")
    @Expose
    private Long to;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photoSmall")
    @Expose
    private String photoSmall;
    @SerializedName("photoLarge")
    @Expose
    private String photoLarge;
    @SerializedName("lastMessage")
    @Expose
    private String lastMessage;
    /**
     * This is a boxed Integer, so it is null when the reply omits it, and unboxing it then throws.
     */
    @SerializedName("numMessageUnreaded")
    @Expose
    private Integer numMessageUnreaded;
    /**
     * updatedAt is in seconds while Message.time is in milliseconds, so comparing the two needs a
     * factor of 1000: for example, 1700 s matches 1700000 ms.
     */
    @SerializedName("updatedAt")
    @Expose
    private Long updatedAt;

    public Long getId() {
        return id;
    }

    public Long getTo() {
        return to;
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

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Integer getNumMessageUnreaded() {
        return numMessageUnreaded;
    }

    public void setNumMessageUnreaded(Integer numMessageUnreaded) {
        this.numMessageUnreaded = numMessageUnreaded;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
