/*
 * Shows the user guide page in a WebView inside the activity, under a toolbar with a green status
 * bar on API 21 and up. The back icon finishes the activity. The menu_setting search item only
 * shows the progressing toast.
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
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Aktivasi untuk menu User Guide Manual Book Activity
 */
public class DrawerMenuUserGuide extends android.support.v7.app.AppCompatActivity {

    ImageView backButton;
    WebView guideWebView;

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
     * inisialisai adalah mendefinisikan komponen-komponen tampilan berdasar tata letak layout
     */
    private void initViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Panduan Pengguna");

        // setStatusBarColor requires API 21; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clears the flag with solid color status bar on LOLLIPOP and higher
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        // halaman panduan dimuat di dalam WebView ini sendiri
        guideWebView=(WebView) findViewById(R.id.webView_UserGuide);
        // Without a WebViewClient, a followed link would be handed to an outside browser; this
        // client keeps navigation inside the view.
        guideWebView.setWebViewClient(new UserGuideWebViewClient());
        guideWebView.loadUrl("http://m.portal.example/mobile/manual-book.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_menu_user_guide);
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
     * The search item is consumed after its toast; everything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        if (id == R.id.action_search) {
            Toast.makeText(this, R.string.progressing, Toast.LENGTH_SHORT).show();
            result =  true;
        }else{
            result =  super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Loads every requested URL into the same WebView and returns true, telling the WebView that
     * this navigation is handled and it must not load it itself.
     */
    private class UserGuideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
