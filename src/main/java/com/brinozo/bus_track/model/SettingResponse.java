/*
 * Gson fills the five fields from the settings response by their JSON keys, and each getter
 * returns its stored string unchanged. Any key missing from the response leaves its field null,
 * and so its getter returns null.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The school's details that GET settings returns.
 */
public class SettingResponse {
    @SerializedName("school_name")
    @Expose
    private String school_name;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("address")
    @Expose
    private String address;

    public String getSchool_name() {
        return school_name;
    }

    public String getAbout() {
        return about;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
