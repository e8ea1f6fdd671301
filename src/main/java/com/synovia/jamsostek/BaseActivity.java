/*
 * Lets a screen that talks to the gateway install its Toolbar as the support action bar, and read
 * that bar back, through two thin wrappers.
 */
package com.synovia.jamsostek;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * Base of the screens that send gateway requests and use a Toolbar as their action bar.
 */
public class BaseActivity extends ServerRequestActivity {

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
