/*
 * Collects a new guardian's name, relation, phone and email, checks them on the device, and posts
 * them to the bus service. The button handler stops at the first failed check with a toast. Only
 * when all four pass does it build a CreateGuardianRequest and hand it to initAddParent.
 * initAddParent disables the button and shows the progress bar until the call returns, then
 * restores both. On success it sets the "refresh_guardian" flag and closes the screen; any other
 * outcome keeps the form filled and shows a generic error.
 */
package com.brinozo.bus_track.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.CreateGuardianRequest;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGuardianActivity extends AppCompatActivity {
    private EditText guardianName;
    private EditText guardianContactNumber;
    private EditText guardianContactEmail;
    private EditText guardianRelation;
    private ProgressBar progressBar;
    private Button addParent;
    /**
     * Created in onCreate before initUi runs. It supplies the "api key" string sent with the
     * request and stores the refresh flag afterwards.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guardian);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);

        initUi();
    }

    private void initUi() {
        guardianName = findViewById(R.id.guardianName);
        guardianRelation = findViewById(R.id.guardianRelation);
        guardianContactNumber = findViewById(R.id.guardianContactNumber);
        guardianContactEmail = findViewById(R.id.guardianContactEmail);
        progressBar = findViewById(R.id.progressBar);
        addParent = findViewById(R.id.addParent);
        // Checks run in field order (name, relation, phone, email), and each failure returns
        // early, so a tap shows at most one toast.
        addParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and zero-length text alike, so whitespace-only
                // input such as "  " passes this check.
                if (TextUtils.isEmpty(guardianName.getText())) {
                    Toast.makeText(AddGuardianActivity.this, R.string.validation_required_guardian_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(guardianRelation.getText())) {
                    Toast.makeText(AddGuardianActivity.this, R.string.validation_required_guardian_relation, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Patterns.PHONE must match the whole text, so an empty field also fails here; for
                // example "555 0100" passes and "call me" does not.
                if (!Patterns.PHONE.matcher(guardianContactNumber.getText()).matches()) {
                    Toast.makeText(AddGuardianActivity.this, R.string.validation_required_guardian_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(guardianContactEmail.getText()).matches()) {
                    Toast.makeText(AddGuardianActivity.this, R.string.validation_required_guardian_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                Helper.closeKeyboard(addParent);
                initAddParent(new CreateGuardianRequest(guardianName.getText().toString(), guardianRelation.getText().toString(), guardianContactNumber.getText().toString(), guardianContactEmail.getText().toString()));
            }
        });
    }

    private void initAddParent(CreateGuardianRequest createGuardianRequest) {
        // Clicks stay disabled while the request is in flight, so repeated taps cannot post the
        // same guardian twice; both callbacks turn them back on.
        addParent.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        // The key read here is null if it was never stored. enqueue runs the call in the
        // background, and Retrofit on Android delivers both callbacks on the main thread, so they
        // can touch views directly.
        ApiUtils.getClient().create(BusService.class).addGuardian(sharedPreferenceUtil.getStringPreference("api key", null), createGuardianRequest).enqueue((new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                addParent.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // Stored before finish, so any screen that reads "refresh_guardian" when it
                    // resumes already sees it set.
                    sharedPreferenceUtil.setBooleanPreference("refresh_guardian", true);
                    finish();
                    return;
                }
                // Non-2xx replies land here as well as transport errors below. The inputs are left
                // in place so the user can retry.
                Toast.makeText(AddGuardianActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
                addParent.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(AddGuardianActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
