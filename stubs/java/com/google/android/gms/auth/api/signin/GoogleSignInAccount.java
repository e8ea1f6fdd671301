package com.google.android.gms.auth.api.signin;

/** Plain stand-in for Play services sign-in, which needs the Play services app that no machine here has. */
public class GoogleSignInAccount {
    private String email;

    public String getEmail() {
        // Always null in this stub.
        return email;
    }
}
