/*
 * Read-only view of a guardian's server record, filled by Gson and exposed only through getters.
 * The same type is reused for the nested entries, so each subguardian can carry a subguardians
 * list of its own.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A guardian account as the server sends it; subguardians holds the account's other guardians.
 */
public class Guardian {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("relation")
    @Expose
    private String relation;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    /**
     * The reminder values are boxed Integers, so a missing or null value in the JSON stays null;
     * callers must check for null before unboxing to an int.
     */
    @SerializedName("pickup_reminder")
    @Expose
    private Integer pickup_reminder;
    @SerializedName("drop_reminder")
    @Expose
    private Integer drop_reminder;
    /**
     * The four notification flags are primitives, so an absent or null key leaves them false
     * rather than null.
     */
    @SerializedName("notification_pickup")
    @Expose
    private boolean notification_pickup;
    @SerializedName("notification_drop")
    @Expose
    private boolean notification_drop;
    @SerializedName("notification_reached_school")
    @Expose
    private boolean notification_reached_school;
    @SerializedName("notification_left_school")
    @Expose
    private boolean notification_left_school;
    /**
     * Null when the response has no subguardians key; GuardiansTest counts this array on the fake
     * backend's first guardian to confirm additions and deletions.
     */
    @SerializedName("subguardians")
    @Expose
    private ArrayList<Guardian> subguardians;

    /**
     * Boxed, so it is null when the record carries no id.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public String getRelation() {
        return relation;
    }

    public String getImage_url() {
        return image_url;
    }

    public Integer getPickup_reminder() {
        return pickup_reminder;
    }

    public Integer getDrop_reminder() {
        return drop_reminder;
    }

    public boolean isNotification_pickup() {
        return notification_pickup;
    }

    public boolean isNotification_drop() {
        return notification_drop;
    }

    public boolean isNotification_reached_school() {
        return notification_reached_school;
    }

    public boolean isNotification_left_school() {
        return notification_left_school;
    }

    public ArrayList<Guardian> getSubguardians() {
        return subguardians;
    }
}
