/*
 * A static cache between the server's answers and the app's screens. Each getter reads a JSON
 * string from SharedPreferenceUtil under a fixed key and parses it with one shared Gson; each
 * setter serialises its value and overwrites that key whole. Single objects come back as null when
 * nothing is stored, while lists go through getList, which turns that case into an empty list.
 */
package com.brinozo.bus_track.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.model.Notification;
import com.brinozo.bus_track.model.SettingResponse;
import com.brinozo.bus_track.model.Student;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Caches the server's answers in the preferences as Gson JSON. The lists are never null.
 */
public class Helper {
    private static final Gson gson = new Gson();

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void closeKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Guardian getGuardian(SharedPreferenceUtil sharedPreferenceUtil) {
        // Gson returns null for the null default, so callers must check for a missing guardian.
        return gson.fromJson(sharedPreferenceUtil.getStringPreference("guardian", null), Guardian.class);
    }

    public static void setGuardian(SharedPreferenceUtil sharedPreferenceUtil, Guardian guardian) {
        sharedPreferenceUtil.setStringPreference("guardian", gson.toJson(guardian));
    }

    public static SettingResponse getSettings(SharedPreferenceUtil sharedPreferenceUtil) {
        return gson.fromJson(sharedPreferenceUtil.getStringPreference("settings", null), SettingResponse.class);
    }

    public static void setSettings(SharedPreferenceUtil sharedPreferenceUtil, SettingResponse settings) {
        sharedPreferenceUtil.setStringPreference("settings", gson.toJson(settings));
    }

    public static ArrayList<Student> getStudents(SharedPreferenceUtil sharedPreferenceUtil) {
        // The TypeToken keeps the element type that erasure would lose, so Gson builds Student
        // objects rather than maps.
        return getList(sharedPreferenceUtil, "students", new TypeToken<ArrayList<Student>>() {}.getType());
    }

    public static void setStudents(SharedPreferenceUtil sharedPreferenceUtil, ArrayList<Student> students) {
        sharedPreferenceUtil.setStringPreference("students", gson.toJson(students));
    }

    public static ArrayList<Notification> getNotifications(SharedPreferenceUtil sharedPreferenceUtil) {
        return getList(sharedPreferenceUtil, "notifications", new TypeToken<ArrayList<Notification>>() {}.getType());
    }

    public static void setNotifications(SharedPreferenceUtil sharedPreferenceUtil, ArrayList<Notification> notifications) {
        sharedPreferenceUtil.setStringPreference("notifications", gson.toJson(notifications));
    }

    private static <T> ArrayList<T> getList(SharedPreferenceUtil sharedPreferenceUtil, String key, Type type) {
        ArrayList<T> list = gson.fromJson(sharedPreferenceUtil.getStringPreference(key, null), type);
        // An absent key yields null from Gson, which is replaced by a new empty list; callers may
        // add to either list.
        return list != null ? list : new ArrayList<T>();
    }
}
