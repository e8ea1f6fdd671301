/*
 * Shows the two lower levels of the location drill-down in one activity. The "flag" extra selects
 * Kabupaten or Kantor mode, and "kode" is the parent code placed into the command. onCreate sets
 * up the window and identifiers and calls loadKabupaten or loadKantor, which both feed
 * requestData; a helper thread waits for ProgressHttpTask, and the UI thread then parses the rows.
 * In Kabupaten mode the labels go to ListIconAdapter, and a tap relaunches this class in Kantor
 * mode with the row's four-character code. Kantor rows go to ListNavAdapter as two-line entries.
 * Any status other than "00" shows the server text and finishes the screen.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.ListIconAdapter;
import com.synovia.jamsostek.util.ListNavAdapter;
import com.synovia.jamsostek.util.ProgressHttpTask;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.ResponseParser;

import java.io.UnsupportedEncodingException;

public class SubMenuTigaMapsListKantorCabangKab extends ListActivity {
    TextView titleView;
    LinearLayout listLayout;
    
    String deviceId = "";
    String subscriberId = "";

    ProgressHttpTask task;

    String[] items = null;
    String level = "Provinsi";
    String code = "";
    
    /**
     * Writes each char as lowercase hex padded to at least two digits with no separator, so "GET"
     * becomes "474554" and a newline becomes "0a". Chars above 0xFF give more than two digits.
     */
    protected static String toHex(String arg) { 
        int len = arg.length();
        String response = "";
        for(int i=0; i<len; i++) {
        	String hex = Integer.toHexString(arg.charAt(i));
        	if (hex.length()<2){
        		response += "0";
        	}
            response += hex; 
        }
        return response;
    }
    
    /**
     * code is the two-character prefix passed from the previous screen, so "31" gives
     * "GETLISTKABUPATEN!#!31" before hex-encoding. A null code makes replace throw.
     */
    private void loadKabupaten(){
		String request = "GETLISTKABUPATEN!#!KODEPROPINSI";
		request = request.replace("KODEPROPINSI", code);
		requestData(toHex(request));
	}
	
	/**
	 * Takes the four-character code that onListItemClick passed on, so "3171" gives
	 * "GETLISTKANTOR!#!3171".
	 */
	private void loadKantor(){
		String request = "GETLISTKANTOR!#!KODEKABUPATEN";
		request = request.replace("KODEKABUPATEN", code);
		requestData(toHex(request));
	}
    
    /**
     * All three branches make the same getDeviceId call, so the phone type never changes the
     * returned value.
     */
    public String readDeviceId() {
		
		String s = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager)
        			getSystemService(Context.TELEPHONY_SERVICE);

        switch (mTelephonyMgr.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_GSM:
            s = mTelephonyMgr.getDeviceId();
            break;
        case TelephonyManager.PHONE_TYPE_CDMA:
        	s = mTelephonyMgr.getDeviceId();
            break;
        default:
        	s = mTelephonyMgr.getDeviceId();
        }
        
		return s;
	}
	
	/**
	 * Starts one ProgressHttpTask for the URL and a helper thread that waits for it. The thread
	 * then posts the result handling to the UI thread, because list adapters and dialogs must be
	 * created there.
	 */
	protected void requestData(String dataRequest){
		task = new ProgressHttpTask(SubMenuTigaMapsListKantorCabangKab.this);
		String android_id = deviceId + subscriberId;
		String url = "";
		try {
			// The id parameter is deviceId followed directly by subscriberId. The hex command
			// passes through URL encoding unchanged, since it holds only hex digits.
			url = "https://gateway.example:55031/request?type=ANDROID&id=" + android_id + "&data=" + java.net.URLEncoder.encode(dataRequest, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.execute(new String[]{url});
		
		Thread checkThread = new Thread() {
			public void run() {
				// Polls every 100 ms on its own thread and reads the task field on each pass;
				// onCreate makes only one request, so that field does not change while the loop
				// waits.
				while (!task.isFinished()) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
                    public void run() {
						
						String hasil = task.getResult();
						// An empty list arrives as "00:" and gives "" here (no rows).
						String trResponse = ResponseParser.stripCode(hasil);
						// This local status hides the code field. It is read from the shared
						// ResponseHolder after stripCode has run, and the holder's data and
						// message are then cleared.
						String code = ResponseHolder.getStatusCode();
						ResponseHolder.setData("");
						ResponseHolder.setMessage("");
						
						// Only a "00" status fills the list. "98", "89" and all other statuses
						// fall through to dialogs that cannot be cancelled, and their OK button
						// finishes the activity.
						if (code.startsWith("00")) {
							if(level.equalsIgnoreCase("Kabupaten")){
								// Kabupaten rows are a four-character code, one more character and
								// then the label. substring(5) shows only the label, so "3171
								// Name" shows "Name", while items keeps the full row for
								// onListItemClick.
								items = trResponse.isEmpty() ? new String[0] : trResponse.split(";");
								String[] tempItems = new String[items.length];
								for(int i=0;i<items.length;i++){
									tempItems[i] = items[i].substring(5);
								}
								listLayout.setVisibility(View.VISIBLE);
								setListAdapter(new ListIconAdapter(SubMenuTigaMapsListKantorCabangKab.this, R.layout.adapterlist, R.id.textMenu, tempItems, R.id.iconMenu));
							}else if(level.equalsIgnoreCase("Kantor")){
								items = trResponse.isEmpty() ? new String[0] : trResponse.split(";");
								String[] tempItems = new String[items.length];
								for(int i=0;i<items.length;i++){
									// Each Kantor row drops its four-character prefix and must
									// contain a '#' after it. The text before the first '#'
									// becomes line one and the text up to the next '#' becomes
									// line two, so "0001Office#Street" shows "Office" above
									// "Street".
									tempItems[i] = items[i].substring(4).split("#")[0] + "\n" + items[i].substring(4).split("#")[1];
								}
								listLayout.setVisibility(View.VISIBLE);
								// Taps on Kantor rows lead nowhere, because onListItemClick acts
								// only in Kabupaten mode.
								listLayout.setClickable(false);
								listLayout.setFocusable(false);
								setListAdapter(new ListNavAdapter(SubMenuTigaMapsListKantorCabangKab.this, R.layout.adapterlist, R.id.textMenu,R.id.arrowMenu, tempItems, R.id.iconMenu));
							}
                        }else if (code.startsWith("98")) {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabangKab.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabangKab.this.finish();
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        	
                        } else if (code.startsWith("89")) {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabangKab.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabangKab.this.finish();
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        } else {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabangKab.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabangKab.this.finish();
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        }
					}
				});
			}
		};
		checkThread.start();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_cabang_new);
        
        AppUtils.loadTypeface(this, "fonts/ARLRDBD.otf"); 

        titleView = (TextView) findViewById(R.id.txtTitle);
        
        // setStatusBarColor exists only from Lollipop on, so earlier versions skip this block and
        // keep their default bar.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	Window window = getWindow();
    		
    		// clear FLAG_TRANSLUCENT_STATUS flag:
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		
    		// finally change the color
    		window.setStatusBarColor(this.getResources().getColor(R.color.greenStatus));
        }
        
        // level and code come only from the extras and replace the field defaults. flag must be
        // present, since onCreate and onListItemClick both call equalsIgnoreCase on level.
        level = this.getIntent().getStringExtra("flag");
        code = this.getIntent().getStringExtra("kode");
        
        listLayout = (LinearLayout) findViewById(R.id.list_bg);
        // Hidden until a "00" response fills the adapter.
        listLayout.setVisibility(View.INVISIBLE);
        
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both identifiers have to be set before the load call below, because requestData builds
        // the URL from them.
        subscriberId = telephonyManager.getSubscriberId();
		deviceId = readDeviceId();
		
		// A flag other than Kabupaten or Kantor sends no request, so the list stays hidden.
		if(level.equalsIgnoreCase("Kabupaten")){
			loadKabupaten();
		}else if(level.equalsIgnoreCase("Kantor")){
			loadKantor();
		}
    }
    
    /**
     * items runs parallel to the shown labels, so position picks the full row. Its first four
     * characters become the parent code of a new Kantor-mode instance of this class.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if(level.equalsIgnoreCase("Kabupaten")){
			Intent submenuCabang = new Intent(this, SubMenuTigaMapsListKantorCabangKab.class);
			submenuCabang.putExtra("flag", "Kantor");
			submenuCabang.putExtra("kode", items[position].substring(0, 4));
			startActivity(submenuCabang);
		}
    }
}
