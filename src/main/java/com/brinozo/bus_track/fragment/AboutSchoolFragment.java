/*
 * Fills the about screen from the settings cached in preferences, with no network call. When
 * nothing is cached, only the name field changes, to a fixed message.
 */
package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.SettingResponse;

/**
 * Shows the school's details from the settings that MainActivity cached.
 */
public class AboutSchoolFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView schoolName = view.findViewById(R.id.schoolName);
        // Helper returns null when no "settings" entry is stored.
        SettingResponse settings = Helper.getSettings(new SharedPreferenceUtil(getContext()));
        if (settings == null) {
            schoolName.setText(R.string.no_school_info);
        } else {
            // The name, the about text and the contact block are filled only in this branch; the
            // contact block is phone, email and address joined by newlines onto three lines.
            // Otherwise the about and contact views keep their layout text.
            schoolName.setText(settings.getSchool_name());
            ((TextView) view.findViewById(R.id.schoolAbout)).setText(settings.getAbout());
            ((TextView) view.findViewById(R.id.schoolContact)).setText(settings.getMobile_number() + "\n"
                    + settings.getEmail() + "\n" + settings.getAddress());
        }
        return view;
    }
}
