/*
 * Shows the cached guardian's reminder minutes and notification switches. On save it sends them,
 * with the device's Firebase token, to updateGuardian using the stored "api key". A successful
 * answer is written back as the cached guardian, so the screen shows the server's values the next
 * time it opens. Any failure only shows a toast.
 */
package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.model.GuardianUpdateRequest;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pickup and drop reminders and the four notification switches of the cached guardian; saving
 * sends them with PUT guardian and caches the guardian that comes back.
 */
public class SettingsFragment extends Fragment {
    private SharedPreferenceUtil sharedPreferenceUtil;
    private EditText pickupReminder, dropReminder;
    private Switch notificationPickup, notificationDrop, notificationReachedSchool, notificationLeftSchool;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        pickupReminder = view.findViewById(R.id.pickupReminder);
        dropReminder = view.findViewById(R.id.dropReminder);
        notificationPickup = view.findViewById(R.id.notificationPickup);
        notificationDrop = view.findViewById(R.id.notificationDrop);
        notificationReachedSchool = view.findViewById(R.id.notificationReachedSchool);
        notificationLeftSchool = view.findViewById(R.id.notificationLeftSchool);

        // With no cached guardian the fields keep their layout defaults, and saving still sends
        // whatever they show.
        Guardian guardian = Helper.getGuardian(sharedPreferenceUtil);
        if (guardian != null) {
            // A null reminder shows as an empty field, which minutes turns back into null on save.
            pickupReminder.setText(guardian.getPickup_reminder() == null ? "" : String.valueOf(guardian.getPickup_reminder()));
            dropReminder.setText(guardian.getDrop_reminder() == null ? "" : String.valueOf(guardian.getDrop_reminder()));
            notificationPickup.setChecked(guardian.isNotification_pickup());
            notificationDrop.setChecked(guardian.isNotification_drop());
            notificationReachedSchool.setChecked(guardian.isNotification_reached_school());
            notificationLeftSchool.setChecked(guardian.isNotification_left_school());
        }
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        return view;
    }

    private static Integer minutes(EditText editText) {
        // Empty text gives null; otherwise the field's integer is used, so "15" gives 15.
        return TextUtils.isEmpty(editText.getText()) ? null : Integer.valueOf(editText.getText().toString());
    }

    private void save() {
        // The request carries the current Firebase instance token with both reminders and the four
        // switches, in the order the constructor takes them; nothing is checked first.
        GuardianUpdateRequest request = new GuardianUpdateRequest(FirebaseInstanceId.getInstance().getToken(),
                minutes(pickupReminder), minutes(dropReminder),
                notificationPickup.isChecked(), notificationDrop.isChecked(),
                notificationReachedSchool.isChecked(), notificationLeftSchool.isChecked());
        // A new service is created from ApiUtils's client for each save.
        ApiUtils.getClient().create(BusService.class)
                .updateGuardian(sharedPreferenceUtil.getStringPreference("api key", null), request)
                .enqueue(new Callback<Guardian>() {
                    @Override
                    public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                        // A non-2xx answer goes to onFailure with a null throwable, so the cache
                        // stays unchanged.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        // The returned guardian overwrites the "guardian" entry that this screen
                        // and ContactFragment read.
                        Helper.setGuardian(sharedPreferenceUtil, response.body());
                        Toast.makeText(getContext(), R.string.settings_saved, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<Guardian> call, Throwable t) {
                        Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
