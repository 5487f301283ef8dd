/*
 * Receives Firebase's token-refresh callback and asks the shared FirebaseInstanceId instance for
 * its current token.
 */
package com.brinozo.bus_track.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();


    }


}
