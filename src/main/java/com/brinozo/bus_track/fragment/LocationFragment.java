/*
 * Lets the guardian pick one of the children cached in preferences from a spinner, shows that
 * child's pickup and drop text and coordinates in six fields, and sends edited values to
 * updateStudent. The spinner selection sets the student field that save reads, so nothing is sent
 * before a child is shown. On success, the returned child replaces the cached entry with the same
 * id, the list is written back, and a local "PICKUP_DROP_UPDATED" broadcast tells listeners to
 * read it again.
 */
package com.brinozo.bus_track.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Student;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the pickup and drop place of one of the cached children. A saved change replaces the
 * cached child and sends "PICKUP_DROP_UPDATED".
 */
public class LocationFragment extends Fragment {
    private SharedPreferenceUtil sharedPreferenceUtil;
    private ArrayList<Student> students;
    /**
     * The child currently shown; null until the spinner reports a selection.
     */
    private Student student;
    private EditText pickupText, pickupLat, pickupLong, dropText, dropLat, dropLong;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        pickupText = view.findViewById(R.id.pickupText);
        pickupLat = view.findViewById(R.id.pickupLat);
        pickupLong = view.findViewById(R.id.pickupLong);
        dropText = view.findViewById(R.id.dropText);
        dropLat = view.findViewById(R.id.dropLat);
        dropLong = view.findViewById(R.id.dropLong);

        // Read once per view. Spinner positions match positions in this list because the names are
        // added in the same order.
        students = Helper.getStudents(sharedPreferenceUtil);
        ArrayList<String> names = new ArrayList<>();
        for (Student student : students) {
            names.add(student.getName());
        }
        Spinner spinner = view.findViewById(R.id.students);
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection, so with at least one child the
                // first one is shown without a tap.
                show(students.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        return view;
    }

    private void show(Student student) {
        this.student = student;
        pickupText.setText(student.getPickup_location_text());
        pickupLat.setText(text(student.getPickup_location_lat()));
        pickupLong.setText(text(student.getPickup_location_long()));
        dropText.setText(student.getDrop_location_text());
        dropLat.setText(text(student.getDrop_location_lat()));
        dropLong.setText(text(student.getDrop_location_long()));
    }

    private static String text(Double value) {
        // Null becomes an empty field; otherwise the double's string form is used, so 12.5 gives
        // "12.5".
        return value == null ? "" : String.valueOf(value);
    }

    private void save() {
        // With no children cached nothing is ever selected, so the save button does nothing.
        if (student == null) {
            return;
        }
        // Both coordinates of both places are required; the two place texts may be empty.
        if (TextUtils.isEmpty(pickupLat.getText()) || TextUtils.isEmpty(pickupLong.getText())
                || TextUtils.isEmpty(dropLat.getText()) || TextUtils.isEmpty(dropLong.getText())) {
            Toast.makeText(getContext(), R.string.validation_location, Toast.LENGTH_SHORT).show();
            return;
        }
        // Values are sent as the raw field text, not parsed as numbers.
        HashMap<String, String> body = new HashMap<>();
        body.put("pickup_location_text", pickupText.getText().toString());
        body.put("pickup_location_lat", pickupLat.getText().toString());
        body.put("pickup_location_long", pickupLong.getText().toString());
        body.put("drop_location_text", dropText.getText().toString());
        body.put("drop_location_lat", dropLat.getText().toString());
        body.put("drop_location_long", dropLong.getText().toString());
        // The stored "api key" is passed with the child's id, and the callback runs later on the
        // main thread.
        ApiUtils.getClient().create(BusService.class)
                .updateStudent(sharedPreferenceUtil.getStringPreference("api key", null), student.getId(), body)
                .enqueue(new Callback<Student>() {
                    @Override
                    public void onResponse(Call<Student> call, Response<Student> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        // The cache is read again when the answer arrives, rather than reusing the
                        // spinner's list, so it reflects any write made since the view was built.
                        ArrayList<Student> cached = Helper.getStudents(sharedPreferenceUtil);
                        for (int i = 0; i < cached.size(); i++) {
                            // Every entry with the returned id is replaced; when none matches, the
                            // list is written back unchanged.
                            if (cached.get(i).getId().equals(response.body().getId())) {
                                cached.set(i, response.body());
                            }
                        }
                        Helper.setStudents(sharedPreferenceUtil, cached);
                        // Sent only after the cache write, so a receiver that reads the cache
                        // again sees the new places.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("PICKUP_DROP_UPDATED"));
                    }

                    @Override
                    public void onFailure(Call<Student> call, Throwable t) {
                        Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
