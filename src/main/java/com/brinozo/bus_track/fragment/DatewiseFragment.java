/*
 * Inflates the date-wise history layout and returns it, without binding data or adding listeners.
 * Passing false leaves attaching the view to the fragment manager.
 */
package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinozo.bus_track.R;

public class DatewiseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.datewise_history_layout, container, false);
    }
}
