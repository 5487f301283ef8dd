/*
 * Holds one student record that Gson fills from JSON using the keys given in @SerializedName, and
 * lets it move between Android components as a Parcelable. The parcel constructor must read fields
 * in exactly the order writeToParcel writes them. That order is seven nullable numbers, each
 * preceded by a presence byte, then twelve strings, then the nested route and school objects. The
 * getters return the stored values unchanged, except getBus_service_status, which supplies a
 * default.
 */
package com.brinozo.bus_track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("route_id")
    @Expose
    private Integer route_id;
    @SerializedName("guardian_id")
    @Expose
    private Integer guardian_id;
    @SerializedName("pickup_location_lat")
    @Expose
    private Double pickup_location_lat;
    @SerializedName("pickup_location_long")
    @Expose
    private Double pickup_location_long;
    @SerializedName("drop_location_lat")
    @Expose
    private Double drop_location_lat;
    @SerializedName("drop_location_long")
    @Expose
    private Double drop_location_long;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("class")
    @Expose
    private String classs;
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("current_location")
    @Expose
    private String current_location;
    @SerializedName("bus_status")
    @Expose
    private String bus_status;
    @SerializedName("pickup_location_text")
    @Expose
    private String pickup_location_text;
    @SerializedName("drop_location_text")
    @Expose
    private String drop_location_text;
    @SerializedName("bus_service_status")
    @Expose
    private String bus_service_status;
    @SerializedName("created_at")
    @Expose
    private String created_at;
    @SerializedName("updated_at")
    @Expose
    private String updated_at;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("route")
    @Expose
    private Route route;
    @SerializedName("school")
    @Expose
    private School school;

    /**
     * Rebuilds a student from a parcel written by writeToParcel. Every read must match the type
     * and position of the matching write, or each later field is read from the wrong bytes.
     */
    protected Student(Parcel in) {
        // A flag byte of 0 means the number was null and no value follows. For example, an id of
        // 42 is stored as byte 1 then int 42, while a null id is stored as byte 0 alone, so
        // nothing more is read for it.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            route_id = null;
        } else {
            route_id = in.readInt();
        }
        if (in.readByte() == 0) {
            guardian_id = null;
        } else {
            guardian_id = in.readInt();
        }
        if (in.readByte() == 0) {
            pickup_location_lat = null;
        } else {
            pickup_location_lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            pickup_location_long = null;
        } else {
            pickup_location_long = in.readDouble();
        }
        if (in.readByte() == 0) {
            drop_location_lat = null;
        } else {
            drop_location_lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            drop_location_long = null;
        } else {
            drop_location_long = in.readDouble();
        }
        // Strings need no flag byte because Parcel.writeString and readString carry null
        // themselves.
        name = in.readString();
        classs = in.readString();
        mobile_number = in.readString();
        address = in.readString();
        current_location = in.readString();
        bus_status = in.readString();
        pickup_location_text = in.readString();
        drop_location_text = in.readString();
        bus_service_status = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        image_url = in.readString();
        // Each nested object is read with its own class's loader and comes back null if null was
        // written.
        route = in.readParcelable(Route.class.getClassLoader());
        school = in.readParcelable(School.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to recreate a Student, or an array of them, from
     * a parcel.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public Route getRoute() {
        return route;
    }

    public Integer getId() {
        return id;
    }

    public Integer getRoute_id() {
        return route_id;
    }

    public Integer getGuardian_id() {
        return guardian_id;
    }

    public Double getPickup_location_lat() {
        return pickup_location_lat;
    }

    public Double getPickup_location_long() {
        return pickup_location_long;
    }

    public Double getDrop_location_lat() {
        return drop_location_lat;
    }

    public Double getDrop_location_long() {
        return drop_location_long;
    }

    public String getName() {
        return name;
    }

    public String getClasss() {
        return classs;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrent_location() {
        return current_location;
    }

    public String getBus_status() {
        return bus_status;
    }

    public String getPickup_location_text() {
        return pickup_location_text;
    }

    public String getDrop_location_text() {
        return drop_location_text;
    }

    /**
     * Returns "ACTIVE" when the field is null. The field itself stays null, so writeToParcel still
     * writes null and the default is applied again after unparceling.
     */
    public String getBus_service_status() {
        return bus_service_status == null ? "ACTIVE" : bus_service_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt and writeDouble cannot encode null, and unboxing a null Integer or Double would
        // throw a NullPointerException. Each boxed number therefore gets a 0 or 1 presence byte
        // first, which the constructor reads back in the same order.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (route_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(route_id);
        }
        if (guardian_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(guardian_id);
        }
        if (pickup_location_lat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(pickup_location_lat);
        }
        if (pickup_location_long == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(pickup_location_long);
        }
        if (drop_location_lat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(drop_location_lat);
        }
        if (drop_location_long == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(drop_location_long);
        }
        dest.writeString(name);
        dest.writeString(classs);
        dest.writeString(mobile_number);
        dest.writeString(address);
        dest.writeString(current_location);
        dest.writeString(bus_status);
        dest.writeString(pickup_location_text);
        dest.writeString(drop_location_text);
        dest.writeString(bus_service_status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(image_url);
        // The flags received here are passed on so that route and school are written under the
        // same conditions.
        dest.writeParcelable(route, flags);
        dest.writeParcelable(school, flags);
    }

    public School getSchool() {
        return school;
    }
}
