/*
 * Holds the school's mobile number, filled by Gson and passed between components as a Parcelable
 * holding that single string, so the JSON form and the Parcel form carry the same one field.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's school.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class School implements Parcelable {
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;

    protected School(Parcel in) {
        mobile_number = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild School objects, and arrays of them, from a Parcel.
     */
    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };

    public String getMobile_number() {
        return mobile_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile_number);
    }
}
