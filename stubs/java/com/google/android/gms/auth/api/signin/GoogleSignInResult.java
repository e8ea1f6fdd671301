package com.google.android.gms.auth.api.signin;

/** Plain stand-in for Play services sign-in, which needs the Play services app that no machine here has. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        // Success here is just a non-null account; real results check their Status.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
