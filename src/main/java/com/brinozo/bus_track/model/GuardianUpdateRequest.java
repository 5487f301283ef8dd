/*
 * Builds the body for updating a guardian, either with the device token alone or with the token
 * plus the reminder and notification settings, which Gson writes under the keys shown.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT guardian. Gson leaves out null fields, so the one-argument form sends only the device token.
 */
public class GuardianUpdateRequest {
    @SerializedName("device_token")
    @Expose
    private String device_token;
    @SerializedName("pickup_reminder")
    @Expose
    private Integer pickup_reminder;
    @SerializedName("drop_reminder")
    @Expose
    private Integer drop_reminder;
    /**
     * The flags are boxed Booleans, not booleans, so the one-argument constructor leaves them null
     * and they are omitted rather than sent as false.
     */
    @SerializedName("notification_pickup")
    @Expose
    private Boolean notification_pickup;
    @SerializedName("notification_drop")
    @Expose
    private Boolean notification_drop;
    @SerializedName("notification_reached_school")
    @Expose
    private Boolean notification_reached_school;
    @SerializedName("notification_left_school")
    @Expose
    private Boolean notification_left_school;

    public GuardianUpdateRequest(String device_token) {
        this.device_token = device_token;
    }

    /**
     * This form boxes every boolean parameter, so all four flags are always sent; the two reminder
     * values are sent too unless the caller passes null for them.
     */
    public GuardianUpdateRequest(String device_token, Integer pickup_reminder, Integer drop_reminder,
                                 boolean notification_pickup, boolean notification_drop,
                                 boolean notification_reached_school, boolean notification_left_school) {
        this.device_token = device_token;
        this.pickup_reminder = pickup_reminder;
        this.drop_reminder = drop_reminder;
        this.notification_pickup = notification_pickup;
        this.notification_drop = notification_drop;
        this.notification_reached_school = notification_reached_school;
        this.notification_left_school = notification_left_school;
    }
}
