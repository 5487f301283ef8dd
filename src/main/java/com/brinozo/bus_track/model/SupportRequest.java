/*
 * Request body whose three fields are set once by the constructor and written by Gson under the
 * keys subject, message and mobile_number; it has no setters.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST support.
 */
public class SupportRequest {
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;

    public SupportRequest(String subject, String message, String mobile_number) {
        this.subject = subject;
        this.message = message;
        this.mobile_number = mobile_number;
    }
}
