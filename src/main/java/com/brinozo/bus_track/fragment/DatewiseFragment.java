package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinozo.bus_track.R;

/**
 * Only inflates the date-wise history layout. It holds no data or listeners of its own.
 */
public class DatewiseFragment extends Fragment {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.datewise_history_layout, container, false);
        return view;
    }
}
