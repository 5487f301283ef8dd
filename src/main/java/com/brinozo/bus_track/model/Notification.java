/*
 * Built either directly from its three values or from a Parcel. writeToParcel writes title, body,
 * then time, and the Parcel constructor reads them back in exactly that order. A new field must be
 * added at the same position in both, or the values shift.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push message: title, body and the time it arrived, in milliseconds. It is Parcelable
 * because it travels in the "data" extra of the "NEW_NOTIFICATION" broadcast.
 */
public class Notification implements Parcelable {
    private String title;
    private String body;
    private long time;

    public Notification(String title, String body, long time) {
        this.title = title;
        this.body = body;
        this.time = time;
    }

    protected Notification(Parcel in) {
        title = in.readString();
        body = in.readString();
        time = in.readLong();
    }

    /**
     * The receiver of the broadcast relies on CREATOR to rebuild the Notification from the extra.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeLong(time);
    }
}
