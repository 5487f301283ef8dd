/*
 * Gson fills the list straight from the response; getData hands back that same list, and it is
 * null when the response carries no such key.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list answer of the API: its items are under "data".
 */
public class BaseListModel<T> {
    @SerializedName("data")
    @Expose
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}
