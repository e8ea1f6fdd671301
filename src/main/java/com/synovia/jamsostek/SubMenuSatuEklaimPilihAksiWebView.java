/*
 * Shows a web page inside the app by loading the URL passed as the url intent extra into a
 * WebView. setupWebView, called from onCreate after the layout is set, styles the toolbar, wires
 * the back icon and starts the load, and EklaimWebViewClient keeps followed links in the same
 * view. The back icon reopens SubMenuSatuEklaimPilihAksi and closes this screen, while the system
 * back key keeps its default behavior.
 */
package com.synovia.jamsostek;

import android.content.Intent;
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

public class SubMenuSatuEklaimPilihAksiWebView extends android.support.v7.app.AppCompatActivity {
    WebView webView;
    ImageView backButton;
    private void setupWebView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Klaim Saldo JHT");
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.greenStatus));
        }
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        String url = getIntent().getStringExtra("url");
        System.out.println("NEWSURL===>" + url);
        webView = (WebView)findViewById(R.id.webView_eklaim);
        // The client is set before loadUrl, so redirects and link clicks during the first load are
        // also handled inside the WebView.
        webView.setWebViewClient(new EklaimWebViewClient());
        webView.loadUrl(url);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eklaim_webview);
        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item only shows a toast; every other item goes to the default handling.
        if (id == R.id.action_search) {
            Toast.makeText(this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivBack:
                    // Starts a new SubMenuSatuEklaimPilihAksi rather than returning to an earlier
                    // one; finish then drops this page from the back stack.
                    Intent intent = new Intent(SubMenuSatuEklaimPilihAksiWebView.this, SubMenuSatuEklaimPilihAksi.class);
                    SubMenuSatuEklaimPilihAksiWebView.this.startActivity(intent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    // keeps link navigation inside the WebView
    private class EklaimWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the navigation is handled here, after loadUrl has
            // already started it in the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
