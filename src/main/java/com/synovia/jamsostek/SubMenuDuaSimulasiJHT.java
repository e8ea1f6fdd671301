/*
 * Collects a wage, a year count and an opening balance for the simulation screen titled Simulasi
 * Saldo JHT, and sends them as one request through the inherited sendRequest. A button click calls
 * requestSimulasi, which builds the request and a summary of the inputs. A background thread then
 * polls ResponseHolder until a message appears and hands it to the UI thread. A reply code
 * starting with "00" opens SubMenuDuaSimulasiJHTResponse with the summary and message and closes
 * this screen; any other code shows the message in a dialog. ResponseHolder is static state shared
 * across screens, so each reply is cleared once it is read.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Activity built on ServerRequestActivity; sendRequest, toHex and formatCurrency are called from
 * this class without being defined in it.
 */
public class SubMenuDuaSimulasiJHT extends ServerRequestActivity{

	TextView txtBullet1, txtBullet2, txtBullet3, txtBullet4, txtBullet5, txtBullet6;
    EditText inputUpah, inputSaldo;
    Spinner spinnerJmlTahun;
    /**
     * Choices for the year spinner, "1" through "15"; the selected string goes unchanged into both
     * the request and the summary.
     */
    String[] yearOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    Button buttonHitung;
    /**
     * Summary handed to the result screen as "input_msg": the formatted wage, then "#", then the
     * years. The result screen splits it on "#" and reads index 0 and index 1. It is written in
     * requestSimulasi and read later by the UI-thread runnable once the reply arrives.
     */
    String inputSummary;
    ImageView imageBack;

    @Override
	public void onBackPressed() {
		finish();
	}
    
    /**
     * Shared by the back image and the Hitung button; the clicked view's layout id picks the
     * action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivBack:
                    finish();
                    break;
                case R.id.btnHitungSimulasi:
                    // Nothing sent (empty wage): no reply to wait for.
                    if (!requestSimulasi()) break;
                    // No second request while this one's reply is pending.
                    buttonHitung.setEnabled(false);
                    new Thread() {
                        public void run() {
                            // Wait until the server response has arrived
                            while (ResponseHolder.getResponseMessage().equalsIgnoreCase("")) {
                                try {
                                    // Polls every 100 ms with no timeout, so the thread keeps
                                    // running until some message is stored in ResponseHolder.
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            
                            try {
                                // Views, dialogs and activity starts must be touched on the main
                                // thread, so the reply is handled there instead of on this polling
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String responseMessage = ResponseHolder.getResponseMessage();
                                        String responseCode = ResponseHolder.getResponseCode();
                                        // Clearing both fields before acting makes the next
                                        // request's poll wait for a new reply instead of reading
                                        // this one again.
                                        ResponseHolder.setResponseMessage("");
                                        ResponseHolder.setResponseCode("");
                                        buttonHitung.setEnabled(true);
                                        
                                        System.out.println("Response ----> " + " " + responseMessage);
        								
                                        if (responseCode.startsWith("00")) { // Valid response code
                                        	// Send result to SubMenuDuaSimulasiJHTResponse activity
                                        	Intent newIntent = new Intent(SubMenuDuaSimulasiJHT.this, SubMenuDuaSimulasiJHTResponse.class);
                                        	// The result screen splits "input_msg" on "#" and
                                        	// splits "message" into labelled lines, so both values
                                        	// must keep those formats.
                                        	newIntent.putExtra("input_msg", inputSummary);
                                        	newIntent.putExtra("message", responseMessage);
                                            startActivity(newIntent);
                                            // Because this screen closes itself here, the result
                                            // screen's back action has to start a new form.
                                            finish();
                                        } else if (responseCode.startsWith("50")) {
                                        	// Show modal dialog
                                        	ResponseHolder.alertMessage = responseMessage;
                                        	// A null or whitespace-only message falls back to
                                        	// R.string.error_default; for example "   " trims to
                                        	// "" and takes this branch.
                                        	if (ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
                                            	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJHT.this);
                                            	builder.setMessage(R.string.error_default)
                                            	       .setCancelable(false)
                                            	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            	           // The OK handler is empty: the dialog button
                                            	           // dismisses the dialog on its own, and
                                            	           // setCancelable(false) leaves OK as the only way to
                                            	           // close it.
                                            	           public void onClick(DialogInterface dialog, int id) {
                                            	        	   
                                            	           }
                                            	       });
                                            	AlertDialog alert = builder.create();
                                            	alert.show();
                                            } else {
                                            	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJHT.this);
                                            	builder.setMessage(ResponseHolder.alertMessage)
                                            	       .setCancelable(false)
                                            	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            	           public void onClick(DialogInterface dialog, int id) {
                                            	        	   
                                            	           }
                                            	       });
                                            	AlertDialog alert = builder.create();
                                            	alert.show();
                                            }
                                        } else {
                                        	// Same handling as the "50" branch, for every code
                                        	// that starts with neither "00" nor "50", including an
                                        	// empty code.
                                        	ResponseHolder.alertMessage = responseMessage;
                                        	if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")){
                                            	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJHT.this);
                                            	builder.setMessage(R.string.error_default)
                                            	       .setCancelable(false)
                                            	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            	           public void onClick(DialogInterface dialog, int id) {
                                            	        	   
                                            	           }
                                            	       });
                                            	AlertDialog alert = builder.create();
                                            	alert.show();
                                            }
                                            else{
                                            	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJHT.this);
                                            	builder.setMessage(ResponseHolder.alertMessage)
                                            	       .setCancelable(false)
                                            	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            	           public void onClick(DialogInterface dialog, int id) {
                                            	        	   
                                            	           }
                                            	       });
                                            	AlertDialog alert = builder.create();
                                            	alert.show();
                                            }
                                        }
                                    }
                                });
                            } catch (Exception ex) {
    							// Reached only if runOnUiThread itself throws; exceptions raised
    							// later inside the runnable are not caught here.
    							ex.printStackTrace();
    							AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJHT.this);
    	                    	builder.setMessage(R.string.error_default)
    	                    	       .setCancelable(false)
    	                    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	                    	           public void onClick(DialogInterface dialog, int id) {
    	                    	        	   
    	                    	           }
    	                    	       });
    	                    	AlertDialog alert = builder.create();
    	                    	alert.show();
    						}
                        }
                    }
                    .start();
                    break;
            }
        }
    };

    /**
     * Reads the three inputs, records inputSummary, and sends the request unless the wage is
     * empty. It returns whether a request went out, so the caller knows whether to start polling.
     * Example: wage "5000000", years "3" and balance "0" give "SIMULASIJHT!#!5000000!#!3!#!0",
     * which is passed through toHex to sendRequest.
     */
    private boolean requestSimulasi() {
    	String inputUpahPost = inputUpah.getText().toString();
    	// The adapter always holds items, so a selection exists; if the user picks nothing, it is
    	// "1".
    	String inputJmlTahunPost = spinnerJmlTahun.getSelectedItem().toString();
    	String inputSaldoPost = inputSaldo.getText().toString();
    	
    	// Built before the empty check, so every click overwrites it, including a click that sends
    	// nothing.
    	inputSummary = formatCurrency(inputUpahPost) + "#" + inputJmlTahunPost;

    	// Only the wage is checked. An empty balance field is sent as an empty last segment, as in
    	// "...!#!3!#!".
    	if (inputUpahPost.equalsIgnoreCase("")) {
    		Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
    		return false;
    	} else {
    		String requestString = "SIMULASIJHT!#!UPAH!#!JML_THN!#!SALDO";
    		requestString = requestString.replace("UPAH", inputUpahPost);
    		requestString = requestString.replace("JML_THN", inputJmlTahunPost);
    		requestString = requestString.replace("SALDO", inputSaldoPost);
    		sendRequest(toHex(requestString));
    		return true;
    	}
    	
    }
    
    /**
     * Binds views and listeners and fills the fixed labels. It must run after setContentView, as
     * onCreate does, because every findViewById looks in that layout.
     */
    public void initViews() {
    	// Custom toolbar to replace default action bar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The leading spaces are part of the title text and shift it right in the toolbar.
        getSupportActionBar().setTitle("        Simulasi Saldo JHT");
        
        // Custom status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared. The version check skips devices below API 21, which
            // lack the method.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blueStatus));
        }
        
        inputUpah = (EditText) findViewById(R.id.fieldUpah);
        spinnerJmlTahun = (Spinner) findViewById(R.id.fieldJmlTahun);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(SubMenuDuaSimulasiJHT.this, android.R.layout.simple_spinner_item, yearOptions);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJmlTahun.setAdapter(yearAdapter);
        
        inputSaldo = (EditText) findViewById(R.id.fieldSaldo);
        // Starts the balance at "0", so a user who leaves it untouched sends a number instead of
        // an empty segment.
        inputSaldo.setText("0");
        
        buttonHitung = (Button) findViewById(R.id.btnHitungSimulasi);
        // Both clickable views share clickListener, which tells them apart by id.
        buttonHitung.setOnClickListener(clickListener);

        imageBack = (ImageView) findViewById(R.id.ivBack);
        imageBack.setOnClickListener(clickListener);
        
        // Custom bullet point label
        txtBullet1 = (TextView) findViewById(R.id.txSJHT1);
        String text1 = "Upah Tetap";
        final SpannableString sb = new SpannableString(text1);
        // Gap in pixels between each bullet and its text, used for all six labels.
        final int bulletPadding = 15;
        final BulletSpan bs = new BulletSpan(bulletPadding);
        // The span covers the whole string with no flags, so a single bullet is drawn at the start
        // of the label.
        sb.setSpan(bs, 0, text1.length(), 0);
        txtBullet1.setText(sb);
        
        txtBullet2 = (TextView) findViewById(R.id.txSJHT2);
        String text2 = "Iuran Perusahaan 3.7%";
        final SpannableString sb2 = new SpannableString(text2);
        final BulletSpan bs2 = new BulletSpan(bulletPadding);
        sb2.setSpan(bs2, 0, text2.length(), 0);
        txtBullet2.setText(sb2);
        
        txtBullet3 = (TextView) findViewById(R.id.txSJHT3);
        String text3 = "Iuran TK 2%";
        final SpannableString sb3 = new SpannableString(text3);
        final BulletSpan bs3 = new BulletSpan(bulletPadding);
        sb3.setSpan(bs3, 0, text3.length(), 0);
        txtBullet3.setText(sb3);
        
        txtBullet4 = (TextView) findViewById(R.id.txSJHT4);
        String text4 = "Besaran pengembangan 7% pertahun";
        final SpannableString sb4 = new SpannableString(text4);
        final BulletSpan bs4 = new BulletSpan(bulletPadding);
        sb4.setSpan(bs4, 0, text4.length(), 0);
        txtBullet4.setText(sb4);
        
        txtBullet5 = (TextView) findViewById(R.id.txSJHT5);
        String text5 = "Iuran dibayarkan tanggal 1 tiap bulan";
        final SpannableString sb5 = new SpannableString(text5);
        final BulletSpan bs5 = new BulletSpan(bulletPadding);
        sb5.setSpan(bs5, 0, text5.length(), 0);
        txtBullet5.setText(sb5);
        
        txtBullet6 = (TextView) findViewById(R.id.txSJHT6);
        String text6 = "Hasil simulasi ini dapat berbeda dengan sesungguhnya";
        final SpannableString sb6 = new SpannableString(text6);
        final BulletSpan bs6 = new BulletSpan(bulletPadding);
        sb6.setSpan(bs6, 0, text6.length(), 0);
        txtBullet6.setText(sb6);
    }
    
    /**
     * The layout is set before initViews so that its lookups find the views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_dua_simulasi_jht);
        initViews();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_setting, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	/**
	 * Consumes only the settings item, which just shows a toast. Any other item goes to the
	 * superclass, and that result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventConsumed = false;
		if (item.getItemId() == R.id.action_Setting) {
			Toast.makeText(this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
			eventConsumed = true;
		}
		return !eventConsumed ? super.onOptionsItemSelected(item)
				: eventConsumed;
	}

}
