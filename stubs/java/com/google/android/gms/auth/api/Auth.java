package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/** Plain stand-in for Play services sign-in, which needs the Play services app that no machine here has. */
public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static final class GoogleSignInApi {
        /** No sign-in can run without Play services, so no result carries an account. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Ignores the intent, unlike Play services, which reads the signed-in account from it.
            return new GoogleSignInResult(null);
        }
    }
}
