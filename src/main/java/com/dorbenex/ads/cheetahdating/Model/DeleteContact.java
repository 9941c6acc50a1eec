package com.dorbenex.ads.cheetahdating.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tells that the chat between from and to was deleted.
 */
public class DeleteContact {
    /**
     * These are boxed Longs. Compare them with equals, because == on Long compares references
     * outside the small cached range.
     */
    @SerializedName("from")
    @Expose
    private Long from;
    @SerializedName("to")
    @Expose
    private Long to;

    public Long getFrom() {
        return from;
    }

    public Long getTo() {
        return to;
    }
}
