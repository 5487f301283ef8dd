/*
 * Holds one log entry for a student, filled by Gson from the students/{id}/logs response. Each
 * entry records which student and driver it concerns, the bus status and location at that moment,
 * and the server's timestamps, all exposed through plain getters.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentLog {
    @SerializedName("created_at")
    @Expose
    private String created_at;
    @SerializedName("updated_at")
    @Expose
    private String updated_at;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("student_id")
    @Expose
    private Integer student_id;
    @SerializedName("driver_id")
    @Expose
    private Integer driver_id;
    /**
     * Kept as the raw JSON string; nothing here parses it into coordinates.
     */
    @SerializedName("current_location")
    @Expose
    private String current_location;
    @SerializedName("bus_status")
    @Expose
    private String bus_status;
    @SerializedName("location_text")
    @Expose
    private String location_text;

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStudent_id() {
        return student_id;
    }

    public Integer getDriver_id() {
        return driver_id;
    }

    public String getCurrent_location() {
        return current_location;
    }

    public String getBus_status() {
        return bus_status;
    }

    public String getLocation_text() {
        return location_text;
    }
}
