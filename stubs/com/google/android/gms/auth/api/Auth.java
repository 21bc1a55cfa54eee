package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in's Auth entry point (a sign-in service, not to be had here):
 * signing out of a client always succeeds.
 */
public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public PendingStatus signOut(GoogleApiClient client) {
            return new PendingStatus();
        }
    }

    public static final class PendingStatus {
        public void setResultCallback(ResultCallback<Status> callback) {
            callback.onResult(new Status(true));
        }
    }
}
