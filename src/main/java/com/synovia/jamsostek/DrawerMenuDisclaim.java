/*
 * Shows the terms page from a remote web address in a WebView, under a toolbar with a green status
 * bar and a back image that closes the activity. UrlLoadingWebViewClient keeps followed links
 * inside the same WebView, and the options menu's search item only shows a progress toast.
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

//////////////////////////////////////////
////// DISCLAIMER ////////////////////////
///////// MENU FROM DRAWER //////////////
/////////////////////////////////////////

public class DrawerMenuDisclaim extends android.support.v7.app.AppCompatActivity {
	WebView webView;
	ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_menu_web_view_disclaim);
        initViews();
    }
    /**
     * Only the back image uses this listener; finish returns to whichever screen started this
     * activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.ivBack:
                		finish();
                        break;
                        
                 
                default:
                        break;
                }
        }
};

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("        Disclaimer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }
        backButton =(ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);
        webView =(WebView)findViewById(R.id.webView_disclaimer);
        // The client must be set before loadUrl, so that links tapped on the loaded page go
        // through shouldOverrideUrlLoading.
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        webView.loadUrl("http://m.lppn.example/lppnseluler/page/program/Syarat-dan-Ketentuan.html");
    }
    private class UrlLoadingWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
        }
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_setting, and returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            boolean res = false;
            
        int id = item.getItemId();

        // The search item only shows the progressing toast and reports the event as handled; every
        // other item goes to the superclass, and its result is returned.
        if (id == R.id.action_search) {
                Toast.makeText(this, R.string.progressing, Toast.LENGTH_SHORT).show();
                res = true;
        } else {
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
