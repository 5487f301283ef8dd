/*
 * Signs a user in by phone number in two stages that share one input field. The button first
 * validates the number and asks the user to confirm it. It then checks with the bus service's
 * checkExists call that the number is registered, and asks Firebase to text a code. Once
 * onCodeSent sets codeSent, the same button turns the field's text into a credential using the
 * stored verification ID. That path, or Firebase's own instant or auto-retrieved verification,
 * ends in signInWithPhoneAuthCredential; done then stores a Bearer ID token in shared preferences
 * and opens MainActivity.
 */
package com.brinozo.bus_track.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Country;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    private TextView messageText, resend;
    private EditText mobile_num;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * mVerificationId is set only in onCodeSent and is paired with the typed code. phone holds the
     * full prefixed number; confirmPhone sets it, and checkNumber, sendOtp and the resend link
     * read it.
     */
    private String mVerificationId, phone;
    /**
     * False until onCodeSent runs. It decides whether the button reads the field as a phone number
     * or as the SMS code, and nothing here sets it back to false.
     */
    private boolean codeSent;
    private ProgressBar progressBar;
    private final int otpRequestCode = 159;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        messageText = findViewById(R.id.text1);
        mobile_num = findViewById(R.id.mobile_num);
        resend = findViewById(R.id.resend);
        progressBar = findViewById(R.id.progressBar);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to the number confirmPhone stored before the first request. The link
                // only becomes visible after the auto-retrieval timeout, so phone is already set
                // here.
                sendOtp(phone);
                resend.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.closeKeyboard(view);
                if(codeSent) {
                    // An empty code is rejected here instead of being passed to getCredential.
                    if (!TextUtils.isEmpty(mobile_num.getText().toString()) && !TextUtils.isEmpty(mVerificationId)) {
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, mobile_num.getText().toString());
                        signInWithPhoneAuthCredential(credential);
                        // Sign-in runs asynchronously, so this toast appears before its result; a
                        // failure shows a second toast.
                        Toast.makeText(SignInActivity.this, R.string.otp_verifying, Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(SignInActivity.this, R.string.otp_enter, Toast.LENGTH_SHORT).show();
                }
                else {
                    if(TextUtils.isEmpty(mobile_num.getText().toString()))
                        Toast.makeText(SignInActivity.this, R.string.validation_empty_phone, Toast.LENGTH_LONG).show();
                    else {
                        // This local shadows the phone field; the field is only set once
                        // confirmPhone runs. With a prefix such as "+1", typing "5551234567"
                        // becomes "+15551234567" before matching.
                        String phone = getString(R.string.country_code) + mobile_num.getText().toString();
                        // Patterns.PHONE loosely matches digits, spaces, dashes, parentheses and a
                        // leading plus, so this screens out plain garbage only.
                        if(!Patterns.PHONE.matcher(phone).matches())
                            Toast.makeText(SignInActivity.this, R.string.validation_invalid_phone, Toast.LENGTH_LONG).show();
                        else
                            confirmPhone(phone);
                    }
                }
            }
        });
    }

    /**
     * The number is stored before the dialog opens so checkNumber can read it from the positive
     * button. Because the dialog can't be cancelled, only Confirm or Edit closes it; Edit just
     * dismisses it and leaves the typed digits in place.
     */
    private void confirmPhone(String phone) {
        this.phone = phone;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(this.phone);
        mBuilder.setMessage(R.string.confirm_phone_title);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkNumber();
            }
        });
        mBuilder.setNegativeButton(R.string.edit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    /**
     * A 2xx reply from checkExists moves on to sendOtp. Any other status and any network failure
     * both show the same not-registered text, so the user cannot tell them apart.
     */
    private void checkNumber() {
        progressBar.setVisibility(View.VISIBLE);
        ApiUtils.getClient().create(BusService.class)
                .checkExists(phone).enqueue(new retrofit2.Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful())
                    sendOtp(phone);
                else
                    messageText.setText(String.format(getString(R.string.phone_not_registered), phone));
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                messageText.setText(String.format(getString(R.string.phone_not_registered), phone));
            }
        });
    }

    /**
     * Firebase waits up to 60 seconds to auto-retrieve the SMS. Binding the callbacks to this
     * activity ties them to its lifecycle.
     */
    private void sendOtp(final String phone) {
        Toast.makeText(this, R.string.sending_otp, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // This callback will be invoked in two situations:
                        // 1 - Instant verification. In some cases the phone number can be instantly
                        //     verified without needing to send or enter a verification code.
                        // 2 - Auto-retrieval. On some devices Google Play services can automatically
                        //     detect the incoming verification SMS and perform verification without
                        //     user action.
                        progressBar.setVisibility(View.INVISIBLE);
                        // This path skips code entry entirely; codeSent may still be false here.
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // This callback is invoked in an invalid request for verification is made,
                        // for instance if the the phone number format is not valid.
                        progressBar.setVisibility(View.INVISIBLE);
                        // Nothing is reset here, so the user can press the button again and retry.
                        Toast.makeText(SignInActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // The SMS verification code has been sent to the provided phone number, we
                        // now need to ask the user to enter the code and then construct a credential
                        // by combining the code with a verification ID.
                        super.onCodeSent(verificationId, token);
                        progressBar.setVisibility(View.INVISIBLE);
                        // From here the field switches roles: it is emptied, gets the code hint,
                        // and codeSent makes the next button press verify instead of request.
                        resend.setVisibility(View.INVISIBLE);
                        mVerificationId = verificationId;
                        mResendToken = token;
                        messageText.setText(String.format(getString(R.string.otp_sent_message), phone));
                        mobile_num.setText("");
                        mobile_num.setHint(getString(R.string.hint_otp));
                        codeSent = true;
                        Toast.makeText(SignInActivity.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeAutoRetrievalTimeOut(String s) {
                        super.onCodeAutoRetrievalTimeOut(s);
                        // Showing resend only after the timeout stops the user from requesting
                        // another code while auto-retrieval is still pending.
                        resend.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Both the manual-code path and onVerificationCompleted end here; success hands the Firebase
     * user to done.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        done(authResult.getUser());

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(SignInActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void done(FirebaseUser user) {
        // Passing true forces a fresh token from the server instead of a cached one.
        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(SignInActivity.this);
                    // The key and "Bearer " prefix must match what SplashActivity writes, so both
                    // sign-in paths leave the same stored header value.
                    sharedPreferenceUtil.setStringPreference("api key", "Bearer " + idToken);
                    startActivity(new Intent(SignInActivity.this, MainActivity.class));
                    finish();
                    Log.d("Authorization", "ID token stored");
                } else {
                    // On failure the user only gets a log entry and stays on this screen.
                    Log.e("FirebaseUser", task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Builds the country list from a JSON array whose entries carry name, dial_code and code, then
     * sorts it by name. If parsing fails at the array itself, the empty list is returned; if it
     * fails partway, the entries read so far are returned unsorted.
     */
    private ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(readEncodedJsonString(this));
            countries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String dialCode = jsonObject.getString("dial_code");
                String code = jsonObject.getString("code");
                countries.add(new Country(code, name, dialCode));
            }
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country country, Country other) {
                    // String.compareTo is case-sensitive, so any name starting in lower case sorts
                    // after every upper-case one.
                    return country.getName().compareTo(other.getName());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return countries;
    }

    private String readEncodedJsonString(Context context) throws IOException {
        // The resource text is Base64, decoded into bytes. The charset-name String constructor can
        // throw UnsupportedEncodingException, which is why this method declares IOException.
        byte[] decoded = Base64.decode(context.getResources().getString(R.string.countries_code), Base64.DEFAULT);
        return new String(decoded, "UTF-8");
    }
}
