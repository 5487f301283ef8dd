/*
 * Request body whose four fields are all set by the constructor and written by Gson under the keys
 * shown. It has no setters or getters, so each submission builds a new instance.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST guardian/subguardians.
 */
public class CreateGuardianRequest {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("relation")
    @Expose
    private String relation;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("email")
    @Expose
    private String email;

    public CreateGuardianRequest(String name, String relation, String mobile_number, String email) {
        this.name = name;
        this.relation = relation;
        this.mobile_number = mobile_number;
        this.email = email;
    }
}
