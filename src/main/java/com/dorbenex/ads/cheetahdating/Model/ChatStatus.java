package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the other side has read the last own message of a chat.
 */
public class ChatStatus {
    /**
     * This is a boxed Boolean. It is null when the server leaves it out, and unboxing it then
     * throws.
     */
    @SerializedName("read")
    @Expose
    private Boolean read;

    public Boolean getRead() {
        return read;
    }
}
