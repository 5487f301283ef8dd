/*
 * Pairs a bus with a driver; both are filled by Gson and both are Parcelable, so a Route is
 * parcelled by nesting. writeToParcel writes the bus and then the driver with writeParcelable,
 * which records each class name, and the Parcel constructor reads them back in the same order.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's bus route with its bus and driver.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class Route implements Parcelable {
    @SerializedName("bus")
    @Expose
    private Bus bus;
    @SerializedName("driver")
    @Expose
    private Driver driver;

    protected Route(Parcel in) {
        // Each nested read needs a class loader that can find the recorded class, so each one uses
        // its own element type's loader. A field written as null is read back as null.
        bus = in.readParcelable(Bus.class.getClassLoader());
        driver = in.readParcelable(Driver.class.getClassLoader());
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public Bus getBus() {
        return bus;
    }

    public Driver getDriver() {
        return driver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bus, flags);
        dest.writeParcelable(driver, flags);
    }
}
