package com.quavatix.QuavaTix;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Logs the FireBase Instance ID token whenever it is refreshed
 */
public class FireBaseIIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ReelWorks", "Refreshed token: " + refreshedToken);
    }
}
