/*
 * Sends a support request built from the form's subject and message plus the mobile number of the
 * guardian cached in preferences. Only an empty message blocks sending. The call runs
 * asynchronously, and its callback either shows the returned request id and clears both fields or
 * shows a generic error toast.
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
import android.widget.Toast;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.model.SupportRequest;
import com.brinozo.bus_track.model.SupportResponse;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A support form: subject and message go with the cached guardian's number, so the school can
 * answer.
 */
public class ContactFragment extends Fragment {
    private EditText subject, message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        subject = view.findViewById(R.id.subject);
        message = view.findViewById(R.id.message);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        return view;
    }

    private void send() {
        // The subject may stay empty; only the message is required.
        if (TextUtils.isEmpty(message.getText())) {
            Toast.makeText(getContext(), R.string.validation_empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Guardian guardian = Helper.getGuardian(new SharedPreferenceUtil(getContext()));
        // With no cached guardian the number is sent as null.
        SupportRequest request = new SupportRequest(subject.getText().toString(), message.getText().toString(),
                guardian != null ? guardian.getMobile_number() : null);
        ApiUtils.getClient().create(BusService.class).support(request).enqueue(new Callback<SupportResponse>() {
            @Override
            public void onResponse(Call<SupportResponse> call, Response<SupportResponse> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer is routed to onFailure with a null throwable, so both kinds
                    // of failure show the same toast and keep the form's text.
                    onFailure(call, null);
                    return;
                }
                // The id from the response body is formatted into support_sent. The fields are
                // cleared only after this, so a failed send leaves the text in place for another
                // try.
                Toast.makeText(getContext(), getString(R.string.support_sent, response.body().getId()), Toast.LENGTH_LONG).show();
                subject.setText("");
                message.setText("");
            }

            @Override
            public void onFailure(Call<SupportResponse> call, Throwable t) {
                Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
