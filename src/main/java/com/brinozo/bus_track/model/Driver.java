/*
 * Carries a driver's name, license and mobile number, filled by Gson from a response and passed
 * between components as a Parcelable inside a Route. The three strings are written and read back
 * in the same order: name, license, then mobile number. A new field must go at the same position
 * in both writeToParcel and the Parcel constructor, or every later value shifts.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver of a route.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class Driver implements Parcelable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("license")
    @Expose
    private String license;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;

    protected Driver(Parcel in) {
        name = in.readString();
        license = in.readString();
        mobile_number = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild Driver objects, and arrays of them, when a parcel is read.
     */
    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getLicense() {
        return license;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(license);
        dest.writeString(mobile_number);
    }
}
