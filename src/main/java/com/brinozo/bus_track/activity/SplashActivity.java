/*
 * Decides on launch where the app goes next while the splash layout shows. onCreate asks
 * refreshToken whether a Firebase user exists. If one does, the forced token refresh's listener
 * does the routing; if not, a delayed task opens SignInActivity. The delayed task does nothing
 * when loggedIn is true, so the two paths never both navigate.
 */
package com.brinozo.bus_track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;

/**
 * Routes on launch. A signed-in user goes to MainActivity once the token refresh succeeds, or to
 * SignInActivity if it fails. Anyone else goes to SignInActivity after the delay.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds for postDelayed, so 1000 is one second.
     */
    private static int SPLASH_TIME_OUT = 1000;
    Animation animation2;
    LinearLayout linearLayout;
    ImageView logo;
    Animation animation1;
    private boolean loggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);

        // This returns at once, before the token request finishes; it only reports whether a user
        // is signed in.
        loggedIn = refreshToken();
        logo = findViewById(R.id.app_icon);
        linearLayout = findViewById(R.id.layout);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A signed-in user is routed by the listener alone, however long the refresh takes
                // beyond this delay.
                if(!loggedIn) {
                    Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                    startActivity(intent);finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private boolean refreshToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            // The field listener is assigned during construction, before onCreate, so it is
            // already set here.
            user.getIdToken(true).addOnCompleteListener(refreshTokenCompleteListener);
        }
        return user != null;
    }

    /**
     * This writes the same key and "Bearer " format as SignInActivity. On failure it logs and goes
     * to SignInActivity.
     */
    private OnCompleteListener<GetTokenResult> refreshTokenCompleteListener = new OnCompleteListener<GetTokenResult>() {
        @Override
        public void onComplete(@NonNull Task<GetTokenResult> task) {
            // A successful refresh stores the token before opening MainActivity, so the header is
            // in place before that screen starts.
            if (task.isSuccessful()) {
                String idToken = task.getResult().getToken();
                SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(SplashActivity.this);
                sharedPreferenceUtil.setStringPreference("api key", "Bearer " + idToken);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                Log.d("Authorization", "ID token stored");
            } else {
                Log.e("FirebaseUser", task.getException().getMessage());
                startActivity(new Intent(SplashActivity.this, SignInActivity.class));
                finish();
            }
        }
    };
}
