/*
 * Loads and shows the top level of the location drill-down. onCreate styles the window, reads the
 * phone identifiers and sends the fixed GETLISTPROPINSI command through requestData. A helper
 * thread waits for ProgressHttpTask to finish and passes the result to the UI thread. There,
 * status "00" fills items and a label array for ListIconAdapter, and any other status shows the
 * server text before closing. Tapping a row opens SubMenuTigaMapsListKantorCabangKab in Kabupaten
 * mode with that row's two-character code.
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

import com.synovia.jamsostek.util.ListIconAdapter;
import com.synovia.jamsostek.util.ProgressHttpTask;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.ResponseParser;

import java.io.UnsupportedEncodingException;

public class SubMenuTigaMapsListKantorCabang extends ListActivity {
    TextView titleView;
    LinearLayout listLayout;
    
    String deviceId = "";
    String subscriberId = "";

    ProgressHttpTask task;

    String[] items = null;
    String level = "Provinsi";
    String code = "";
    
    /**
     * Hex-encodes each char as at least two lowercase digits, so "GET" becomes "474554";
     * requestData URL-encodes this string and sends it as the data parameter.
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
     * Sends the only command this screen uses. It needs no parent code, so the kode extra read in
     * onCreate plays no part in the request.
     */
    private void loadProvinsi(){
    	String request = "GETLISTPROPINSI";
		requestData(toHex(request.toString()));
	}
    
    /**
     * Returns getDeviceId whatever the phone type, since every branch makes the same call.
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
	 * Builds the URL from the identifiers and the encoded command and starts ProgressHttpTask. A
	 * separate thread then waits for the task and moves the handling of the result onto the UI
	 * thread, where the adapter and dialogs are created.
	 */
	protected void requestData(String dataRequest){
		task = new ProgressHttpTask(SubMenuTigaMapsListKantorCabang.this);
		String android_id = deviceId + subscriberId;
		String url = "";
		try {
			// The id parameter is the device id followed directly by the subscriber id, with
			// nothing between them.
			url = "https://gateway.example:55031/request?type=ANDROID&id=" + android_id + "&data=" + java.net.URLEncoder.encode(dataRequest, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.execute(new String[]{url});
		
		Thread checkThread = new Thread() {
			public void run() {
				// Waits off the UI thread in 100 ms steps, so the UI thread stays free while the
				// task runs.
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
						// The status is read from the shared ResponseHolder after stripCode has
						// run, and the holder's data and message are cleared once read. This local
						// code hides the field of the same name.
						String code = ResponseHolder.getStatusCode();
						ResponseHolder.setData("");
						ResponseHolder.setMessage("");
						
						if (code.startsWith("00")) {
							// Each row is a two-character code, one more character and then the
							// label, so substring(3) turns "31 Name" into "Name". items keeps the
							// whole row for the click handler, and every row needs at least three
							// characters.
							items = trResponse.isEmpty() ? new String[0] : trResponse.split(";");
							String[] tempItems = new String[items.length];
							for(int i=0;i<items.length;i++){
								tempItems[i] = items[i].substring(3);
							}
							listLayout.setVisibility(View.VISIBLE);
							setListAdapter(new ListIconAdapter(SubMenuTigaMapsListKantorCabang.this, R.layout.adapterlist, R.id.textMenu, tempItems, R.id.iconMenu));
                        } else if (code.startsWith("98")) {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabang.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabang.this.finish();
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        } else if (code.startsWith("89")) {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabang.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabang.this.finish();
                        	           }
                        	       });
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        } else {
                        	AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMapsListKantorCabang.this);
                        	builder.setMessage(trResponse)
                        	       .setCancelable(false)
                        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                SubMenuTigaMapsListKantorCabang.this.finish();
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
        // requestWindowFeature has to run before setContentView, because Android does not accept
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_cabang_new);
        
        // setStatusBarColor exists only from Lollipop on, so older versions keep the default
        // status bar.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	Window window = getWindow();
    		
    		// clear FLAG_TRANSLUCENT_STATUS flag:
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		
    		// finally change the color
    		window.setStatusBarColor(this.getResources().getColor(R.color.greenStatus));
        }
        
        titleView = (TextView) findViewById(R.id.txtTitle);
        
        code = this.getIntent().getStringExtra("kode");
        
        listLayout = (LinearLayout) findViewById(R.id.list_bg);
        // Hidden until a "00" response has filled the adapter.
        listLayout.setVisibility(View.INVISIBLE);
        
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both identifiers are read before loadProvinsi because requestData builds the URL from
        // them.
        subscriberId = telephonyManager.getSubscriberId();
		deviceId = readDeviceId();
		
		loadProvinsi();
    }
    
    /**
     * items runs parallel to the shown labels, so position picks the full row. Its two-character
     * prefix becomes the kode that the next screen puts into GETLISTKABUPATEN.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent submenuCabangKab = new Intent(this, SubMenuTigaMapsListKantorCabangKab.class);
        submenuCabangKab.putExtra("flag", "Kabupaten");
        submenuCabangKab.putExtra("kode", items[position].substring(0, 2));
		startActivity(submenuCabangKab);
    }
}
