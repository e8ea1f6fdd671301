/*
 * Shows the about screen. It has a toolbar, a green status bar on API 21 and up, a back icon that
 * finishes the activity and a version line built through AppUtils.insertDots. The options menu
 * comes from menu_setting, where the search item only shows a toast.
 */
package com.synovia.jamsostek;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.synovia.jamsostek.util.AppUtils;

/**
 * Aktivasi untuk menu About Activity
 */

public class DrawerMenuTentang extends android.support.v7.app.AppCompatActivity {

    WebView aboutWebView;
    ImageView backButton;
    TextView versionText;
    String versionName;

    /**
     * mendefinisikan aksi button pada kondisi clickable
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.ivBack:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * prosedur untuk inisialisai views yang akan ditampilkan pada layout aplikasi
     * inisialisai adalah mendefinisikan komponen-komponen tampilan berdasar tata layout aplikasi
     */
    private void initViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Tentang Aplikasi");

        // setStatusBarColor requires API 21; below that the theme's status bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clears the flag with solid color status bar on LOLLIPOP and higher
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        aboutWebView=(WebView) findViewById(R.id.webView_about);

        // The fixed string is passed through AppUtils.insertDots, and the TextView shows "Portal
        // Mobile " followed by whatever that returns.
        versionName = AppUtils.insertDots("305");
        versionText = (TextView) findViewById(R.id.tvVersi);
        versionText.setText("Portal Mobile "+versionName);
        // System.out output goes to logcat on Android; nothing else reads these lines.
        System.out.println("305");
        System.out.println("Portal Mobile versi"+versionName);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_menu_tentang);

        initViews();

    }

    // ini buat nampilin option menu search sesuai dipilih
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }


    /**
     * For the search item, returns true after the toast to mark the selection handled; any other
     * item, the toolbar home button included, is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        if (id == R.id.action_search) {
            Toast.makeText(this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
            result =  true;
        }else{
            result =  super.onOptionsItemSelected(item);
        }
        return result;
    }

}
