package com.google.android.gms.common;

/** Plain stand-in for Play services sign-in, which needs the Play services app that no machine here has. */
public class ConnectionResult {
}
