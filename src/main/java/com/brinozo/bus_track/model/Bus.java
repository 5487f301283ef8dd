/*
 * Holds a single bus number that Gson fills from a response and that moves between components as a
 * Parcelable, for instance nested inside a Route. Only that one string is written, so the JSON
 * form and the Parcel form carry the same field.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The bus that serves a route.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class Bus implements Parcelable {
    @SerializedName("bus_number")
    @Expose
    private String bus_number;

    protected Bus(Parcel in) {
        bus_number = in.readString();
    }

    public static final Creator<Bus> CREATOR = new Creator<Bus>() {
        @Override
        public Bus createFromParcel(Parcel in) {
            return new Bus(in);
        }

        @Override
        public Bus[] newArray(int size) {
            return new Bus[size];
        }
    };

    public String getBus_number() {
        return bus_number;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bus_number);
    }
}
