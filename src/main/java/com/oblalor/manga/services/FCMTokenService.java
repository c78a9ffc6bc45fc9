/*
 * Receives Firebase instance-id token refreshes and stores each new token in two places: in
 * settings under the key "ft" and in UserManager through setPushToken. A null or empty token is
 * skipped, so whatever token was saved before stays in place.
 */
package com.oblalor.manga.services;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.user.UserManager;

public class FCMTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        ToastUtils.log("Refreshed token: " + refreshedToken);

        if(!TextUtils.isEmpty(refreshedToken)){
            saveToken(refreshedToken);
        }
    }

    private void saveToken(String token){
        SettingsPrefs.setStringPref("ft", token);
        UserManager.setPushToken(token);
    }
}
