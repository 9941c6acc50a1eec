/*
 * Gson model filled from a message reply; it has no setters, so an instance stays as parsed, and
 * ChatHistory reuses all of it by extension.
 */
package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message delivered live; time is in milliseconds.
 */
public class Message {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("from")
    @Expose
    private Long from;
    @SerializedName("to")
    @Expose
    private Long to;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Both text and image are optional: Chat shows the text view only when text is non-null and
     * the picture only when image is non-null.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("time")
    @Expose
    private Long time;

    public Long getId() {
        return id;
    }

    public Long getFrom() {
        return from;
    }

    public Long getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public Long getTime() {
        return time;
    }
}
