/*
 * Shows one program information page in an embedded WebView, with a toolbar, a blue-tinted status
 * bar and a back icon. onCreate inflates the layout and then calls setupViews, which looks up the
 * views, attaches the back listener and starts the page load. The back icon and the device back
 * key each return to SubMenuTigaInfoProgram and finish this activity. InAppWebViewClient keeps
 * followed links inside the same WebView.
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

public class SubMenuTigaInfoProgramJKK extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    ImageView backButton;
    WebView webView;

    /**
     * mengatur ukuran dan posisi komponen tampilan
     */
    public void setupViews (){
    /* toolbar / action bar:
        popup toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come before getSupportActionBar, which the title line below
        // depends on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        ");

    /*status bar*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blueStatus2));
        }

    /*komponen lain*/
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(backClickListener);

        webView = (WebView) findViewById(R.id.webView_jkk);
        webView.setWebViewClient(new InAppWebViewClient());
        webView.loadUrl("http://m.social-insurance.example/mobile/page/profile/Program-Jaminan-Kecelakaan-Kerja-(JKK).html");
    }

    /**
     * memberikan aksi untuk setiap komponen tampilan yang memiliki listener
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            // The switch only reacts to the back icon id; other ids are ignored.
            switch (viewID) {
                case R.id.ivBack: {
                    startActivity(new Intent(SubMenuTigaInfoProgramJKK.this, SubMenuTigaInfoProgram.class));
                    SubMenuTigaInfoProgramJKK.this.finish();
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
        setContentView(R.layout.sub_menu_web_view_info_jkk);
        // setupViews looks views up by id, so the layout must already be set by the line above.
        setupViews();
    }

    private class InAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
