/*
 * Opens one screen from the drawer and picks its content from the shared
 * ResponseHolder.settingsFlag: "1" shows the settings fragment under the title Pengaturan, and any
 * other value shows the profile fragment. The flag is read once in onCreate and cleared only when
 * the activity really finishes, so a screen rebuilt after rotation shows the same content.
 */
package com.synovia.jamsostek;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Profil dari drawer: menampilkan ProfileFragment, atau SettingsFragment bila
 * ResponseHolder.settingsFlag bernilai "1" (menu Pengaturan).
 */
public class DrawerMenuProfil extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_menu_profil);

        boolean settings = ResponseHolder.settingsFlag.equals("1");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(settings ? "        Pengaturan" : "        Profil");
        // setStatusBarColor exists from API 21. It only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        // replace() runs on every onCreate, so a recreated screen gets a fresh fragment in
        // profilContent in place of the one the fragment manager restored.
        Fragment fragment = settings ? new SettingsFragment() : new ProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.profilContent, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // back to the main menu: the next visit opens the profile again unless Pengaturan is chosen
        if (isFinishing()) {
            // isFinishing is false when the activity is only being recreated, for example on
            // rotation, so the flag survives that.
            ResponseHolder.settingsFlag = "";
        }
    }
}
