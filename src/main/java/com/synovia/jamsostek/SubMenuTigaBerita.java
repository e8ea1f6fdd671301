/*
 * Shows the news page in a WebView, with the status bar coloured greenStatus and the toolbar's
 * back icon closing the screen. Every link followed in the page opens in the same WebView.
 */
package com.synovia.jamsostek;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * News Feed: halaman berita dalam WebView, seperti halaman informasi lainnya.
 */
public class SubMenuTigaBerita extends android.support.v7.app.AppCompatActivity {

    WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_tiga_berita);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("        News Feed");
        // setStatusBarColor exists from API 21 and applies only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared. Older versions
        // keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView_berita);
        // Without a WebViewClient, a clicked link is handed to another app. Loading it here and
        // returning true keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The system Back is not overridden, so it closes the screen rather than stepping back
        // through the pages visited.
        webView.loadUrl("http://m.social-insurance.example/mobile/page/berita.html");
    }
}
