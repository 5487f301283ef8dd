/*
 * Gson fills id from the response; because it is boxed, it is null when the key is missing.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a support request: the request's number.
 */
public class SupportResponse {
    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
