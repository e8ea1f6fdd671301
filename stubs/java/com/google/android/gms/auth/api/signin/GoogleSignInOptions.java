package com.google.android.gms.auth.api.signin;

/** Plain stand-in for Play services sign-in, which needs the Play services app that no machine here has. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            // Drops the requested email scope, which real options keep.
            return new GoogleSignInOptions();
        }
    }
}
