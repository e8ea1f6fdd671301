/*
 * Shows one program information page in a WebView, with a toolbar, a yellow status bar and a back
 * icon. Here setupViews only finds the WebView and starts the load. onCreate then sets up the
 * toolbar, the status bar and the back icon itself. The back icon and the device back key both go
 * to SubMenuTigaInfoProgram and close this activity. InAppWebViewClient keeps link clicks inside
 * the WebView.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class SubMenuTigaInfoProgramJP extends android.support.v7.app.AppCompatActivity {

    WebView webView;
    ImageView backButton;

    /**
     * memuat halaman info program pada WebView
     */
    public void setupViews (){
        webView = (WebView) findViewById(R.id.webView_jp);
        webView.setWebViewClient(new InAppWebViewClient());
        webView.loadUrl("http://m.social-insurance.example/mobile/page/profile/Program-Jaminan-Pensiun.html");
    }

    /**
     * memberikan aksi untuk setiap komponen tampilan yang memiliki listener
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            // Only the back icon id triggers an action; any other view id does nothing.
            switch (viewID) {
                case R.id.ivBack: {
                    startActivity(new Intent(SubMenuTigaInfoProgramJP.this, SubMenuTigaInfoProgram.class));
                    SubMenuTigaInfoProgramJP.this.finish();
                    break;
                }
            }
        }
    };

    /**
     * method ini akan berjalan apabila tombol back/kembali pada HP di klik/sentuh
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SubMenuTigaInfoProgram.class));
        this.finish();
    }

    /**
     * method ini dijalankan pertama kali saat activity ini dibuat/ditampilkan
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_web_view_info_jp);
        // The page load starts before the toolbar and back icon are set up; this is fine because
        // the layout is already inflated by the line above.
        setupViews();

    /* toolbar / action bar:
        popup toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar is called for
        // the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        ");

    /*status bar*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.yellowStatus));
        }

    /*komponen lain*/
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(backClickListener);
    }

    private class InAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
