/*
 * Runs the app's start-up sequence behind a fading splash image: after a short wait on a
 * background thread, it fetches several reference lists from the server into the local database
 * and preferences, checks the version, and then opens the next screen. Each step pairs a request
 * method, which sends a message through sendRequestCustom, with a completion method that polls
 * ResponseHolder until a body arrives, reads the body and code, and resets both to empty. The
 * steps must run strictly in turn on the splash thread because they share that single holder and
 * the requestPending flag. Of the replies, only the login reply is parsed on the UI thread, which
 * also starts the chosen activity.
 */
package com.synovia.jamsostek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.synovia.jamsostek.model.BannerItem;
import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.model.DocumentItem;
import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.concurrent.FutureTask;

public class SplashScreen extends ServerRequestActivity {
	
	/**
	 * Milliseconds counted so far by the splash loop. It grows by 100 on each 100 ms tick that is
	 * not paused, so with splashDuration at 3000 the loop ends after 30 unpaused ticks, about
	 * three seconds.
	 */
	private long elapsedMillis = 0;
	private long splashDuration = 3000;
	/**
	 * Clearing running ends the wait early. Setting paused keeps the tick count still, so time
	 * spent paused does not count toward splashDuration.
	 */
	private boolean running = true;
	private boolean paused = false;	
	
	Class<?> nextClass = null;
	String statusText = "";
	
	/**
	 * Set to true by the request methods and back to false by the completion methods. Only
	 * requestKantorKanwilList, requestKantorCabangList and onKantorKanwilCompletion read it, so
	 * its value at their entry decides whether they send or wait at all.
	 */
	private boolean requestPending = false;
	
	DatabaseHelper database;
	
	/**
	 * Starts the start-up checks once the permission callback reports that permission was granted.
	 */
	@Override
	public void onPermissionGranted() {
		runStartupChecks();		
	}
	
	/**
	 * The waiting and the request chain run on a background thread; each request starts, and each
	 * dialog shows, on the UI thread.
	 */
	public void runStartupChecks()
	{
		// Compares the stored version code with the installed one. The stored value defaults to 0
		// when absent, so for example a stored 0 and an installed 12 clears the jamsostek_prefs
		// file and then stores 12.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			
			SharedPreferences prefs = getSharedPreferences("jamsostek_prefs", MODE_PRIVATE);
			int currVersionCode = prefs.getInt("version_code_key", 0);
			
			if (currVersionCode != info.versionCode)
			{
				// Reset all data
				SharedPreferences.Editor editor = prefs.edit();
				// Clearing first and writing the new code afterwards leaves only version_code_key
				// in the file, so a later launch of the same installed version skips this reset.
				// commit writes synchronously, so the reset is on disk before runStartupChecks
				// goes on.
				editor.clear();
				editor.putInt("version_code_key", info.versionCode);
				editor.commit();			
			}	
			
		} catch (PackageManager.NameNotFoundException e) {			
			// If the package lookup fails, the reset is skipped and start-up carries on with
			// whatever preferences already exist.
			e.printStackTrace();
		}			
		
		final ImageView imgSplash = (ImageView)findViewById(R.id.img_splash);
		// The fade-in runs on the UI thread while the splash thread below waits, so the image is
		// fading in during the wait.
		fadeInView(SplashScreen.this, imgSplash);
		
		// thread for displaying the SplashScreen
        Thread splashTread = new Thread() {        	
            @Override
            public void run() {
                try {
                    // Ticks every 100 ms and leaves when running is cleared or elapsedMillis
                    // reaches splashDuration. An interrupt or any other exception from sleep also
                    // ends the wait, because the empty catch lets execution fall through to the
                    // request chain.
                    while(running && (elapsedMillis < splashDuration)) {
                    	if (!paused)
                    		elapsedMillis = elapsedMillis + 100;
                        sleep(100);
                    }
                } catch(Exception ex) {}
                
                try{
                	// Continue the startup work on this thread: the completion handlers wait for
                	// each reply, which must not block the UI thread
                	new Runnable() {
	              		public void run() {
	              			// Each list step below checks its own preference key and fetches only
	              			// what is still missing, so a later start skips lists that were
	              			// already loaded; the version check and the routing run every time.
	              			try
              		    	{	
	              				// CEK APAKAH ADA PERUBAHAN LIST SEBAB KLAIM
	              				System.out.println("LIST KODEKLAIM : list_kodeklaim_key");
	              				// When reset_kodeklaim_key is empty, the local claim causes are
	              				// cleared before the list is fetched again. onSebabKlaimCompletion
	              				// sets the key to "1" only after a reply with a "00" code, so a
	              				// failed reply leaves it empty and the reload is tried again on
	              				// the next start.
	              				if (Prefs.getPref(SplashScreen.this, "reset_kodeklaim_key").equals("")){	              					
            						database.clearClaimCauses();
            						requestSebabKlaimList();
            						onSebabKlaimCompletion();
	              				}
	              				
	              				// CEK APAKAH ADA LIST SEBAB KLAIM ?
	              				if (!Prefs.getPref(SplashScreen.this, "list_kodeklaim_key").equals("")){
	              					System.out.println(">>>>>>>>>>>>>>>>>>LIST KODE KLAIM : " + Prefs.getPref(SplashScreen.this, "list_kodeklaim_key"));	              					
	              					String[] temp_pref_list_kodeklaim = Prefs.getPref(SplashScreen.this, "list_kodeklaim_key").split(",");
	              					
	              					for (int x = 0; x < temp_pref_list_kodeklaim.length; x++){
	              						System.out.println(">>>>>>>>>>>>>>>>>>LIST DOKUMEN PENDUKUNG : " + Prefs.getPref(SplashScreen.this, "list_kodedok_key" + temp_pref_list_kodeklaim[x]));	              					
	              						
	              						// IF INIT DOKUMEN								
	              						if (Prefs.getPref(SplashScreen.this, "list_kodedok_key" + temp_pref_list_kodeklaim[x]).equals("")) {	              							
	              							requestDokumenList(temp_pref_list_kodeklaim[x]);
	              							onDokumenListCompletion(temp_pref_list_kodeklaim[x]);
	              						}
	              					}
	              				}
	              				
	              				System.out.println(">>>>>>>>>>>>>>>>>>LIST KANTORCABANGEKLAIMKANWIL : " + Prefs.getPref(SplashScreen.this, "list_kantorcabangeklaimkanwil_key"));
	              				// The kanwil list must be fetched before the cabang list, because
	              				// requestKantorCabangList puts the saved
	              				// list_kantorcabangeklaimkanwil_key value into its message.
	              				if (Prefs.getPref(SplashScreen.this, "list_kantorcabangeklaimkanwil_key").equals("")){     		   
	              			    	requestKantorKanwilList();
	              			    	onKantorKanwilCompletion();
	              		    	}
	              				
	              				System.out.println(">>>>>>>>>>>>>>>>>>LIST KANTORCABANGEKLAIMCABANG : " + Prefs.getPref(SplashScreen.this, "list_kantorcabangeklaimcabang_key"));
	              				if (Prefs.getPref(SplashScreen.this, "list_kantorcabangeklaimcabang_key").equals("")){     		   
	              			    	requestKantorCabangList();
	              			    	onKantorCabangCompletion();
	              		    	}

	              				System.out.println(">>>>>>>>>>>>>>>>>>LIST KODEPROPINSI : " + Prefs.getPref(SplashScreen.this, "list_kodepropinsi_key"));
	              				// IF INIT PROPINSI
	              				if (Prefs.getPref(SplashScreen.this, "list_kodepropinsi_key").equals("")) {
	              					// Runs only while list_kodepropinsi_key is empty;
	              					// onPropinsiListCompletion fills that key from a "00" reply.
	              					requestPropinsiList();
	              					onPropinsiListCompletion();
	              				}
	              				
	              				// The version check runs on every start, and its reply is consumed
	              				// before the routing below, so the login step begins with an empty
	              				// holder.
	              				checkVersion();
	              				
	              				// An empty or missing init_flag marks the first run: default
	              				// banners are written, the flag is set to "TRUE" and the tutorial
	              				// opens. Later runs go to login when act_key is non-empty and to
	              				// the disclaimer otherwise, and finish removes the splash from the
	              				// back stack in each case.
	              				String initFlag = Prefs.getPref(SplashScreen.this, "init_flag");
	              	    		System.out.println(">>>>>INITFLAG : " + initFlag);
	              	    		if ((initFlag == null) || (initFlag.equals(""))) {
	              	    			loadDefaultBanners();
	              	    			
	              	    			Prefs.setPref(SplashScreen.this, "init_flag", "TRUE");			              	    			    
	              	    			Intent intent = new Intent(SplashScreen.this, Tutorial.class);				    
					   			    startActivity(intent);
					   			    finish();
	              	    		} else {
	              	    			if (!Prefs.getPref(SplashScreen.this, "act_key").equalsIgnoreCase("")){
	              	    				// requestLogin sends the stored email and pin.
	              	    				// onLoginCompletion waits here on the splash thread, then
	              	    				// hands the reply to the UI thread, which picks the next
	              	    				// screen.
	              	    				requestLogin();
	              	    				onLoginCompletion();
	              	    			}else{
	              	    				Intent intent = new Intent(SplashScreen.this, Disclaim.class);				    
						   				startActivity(intent);
						   				finish();
	              	    			}	    			
	              	    		}
							
              		    	} catch (Exception e){					
              					// Any exception in the chain lands here. The dialog goes through
              					// showOnUiThread because this code is on the splash thread, and
              					// its OK button opens ReloadLogin.
              					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
  	            			    builder.setMessage("2131099741(000)")
  	            			           .setCancelable(false)
  	            			           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
  	            			               public void onClick(DialogInterface dialog, int id) {
  	            			            	   Intent intent = new Intent(SplashScreen.this, ReloadLogin.class);
  		            							   startActivity(intent);
  		            							   finish();
  	            			               }
  	            			           });
  	            			    showOnUiThread(builder);
              				}
                		}
                	}.run();
              	} catch (Exception e){              		
              		AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
	    			    builder.setMessage(R.string.error_default)
	    			           .setCancelable(false)
	    			           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			               public void onClick(DialogInterface dialog, int id) {
	    			            	   Intent intent = new Intent(SplashScreen.this, ReloadLogin.class);
	    							   startActivity(intent);
	    							   finish();
	    			               }
	    			           });
	    			    AlertDialog alert = builder.create();
	    			    alert.show();
              	} 
            }
        };
        // Each call to runStartupChecks starts a new thread, and every such thread would share the
        // same fields and ResponseHolder.
        splashTread.start();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
		// requestWindowFeature must be called before setContentView, because Android rejects a
		// feature request once content has been added, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.splashscreen);
	    // Before Jelly Bean the window flag hides the status bar; from Jelly Bean on, the decor
	    // view's SYSTEM_UI_FLAG_FULLSCREEN does it.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	    
	    } else {
	      View decorView = getWindow().getDecorView();
	      // Hide the status bar.
	      int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	      decorView.setSystemUiVisibility(uiOptions);
	    }
	    
	    // The helper created here is used by the splash thread's steps, so onCreate must have run
	    // before runStartupChecks reaches them.
	    database = new DatabaseHelper(getApplicationContext());
	}	
	
	/**
	 * Back presses are ignored, so the user cannot leave the splash while the request chain is
	 * still running on its thread.
	 */
	@Override 
	public void onBackPressed() {		
		// DO NOTHING
	}	
	
	/**
	 * Loads R.anim.fadein, starts it on the given view and returns the Animation object.
	 */
	private Animation fadeInView(Activity activity, View v)
	{
		final Animation fadeIn = AnimationUtils.loadAnimation (activity, R.anim.fadein); 
	    v.startAnimation(fadeIn);
	    return fadeIn;
	}

	/**
	 * The request chain runs on the splash thread, while a request (its task and progress dialog)
	 * starts on the UI thread; the chain goes on once it has started, and its completion handler
	 * then waits for the reply.
	 */
	@Override
	protected void sendRequestCustom(final String msg, final int timeoutMs) {
		// Wrapping the parent's send in a FutureTask lets the splash thread run it on the UI
		// thread and block on get until it returns, so the request has started before the matching
		// completion begins polling. If this is called on the UI thread, runOnUiThread runs the
		// task at once and get returns straight away.
		FutureTask<Void> send = new FutureTask<Void>(new Runnable() {
			public void run() {
				SplashScreen.super.sendRequestCustom(msg, timeoutMs);
			}
		}, null);
		runOnUiThread(send);
		try {
			send.get();
		} catch (Exception e) {
			// A failure inside the parent's send, or an interrupt while waiting, comes back as a
			// RuntimeException. Most request methods catch it and show their error dialog;
			// requestLogin has no catch, so there it reaches the chain's catch instead.
			throw new RuntimeException(e);
		}
	}

	/** Dialogs of the request chain show on the UI thread. */
	private void showOnUiThread(final AlertDialog.Builder builder) {
		// Builders are created and shown inside a posted Runnable because the callers run on the
		// splash thread. The call returns without waiting for the dialog to appear.
		runOnUiThread(new Runnable() {
			public void run() {
				builder.create().show();
			}
		});
	}

	/**
	 * Sends GETLISTSEBABKLAIM with a 5000 ms timeout and marks a request as pending.
	 * onSebabKlaimCompletion must follow to read and clear the reply.
	 */
	private void requestSebabKlaimList(){
		
	    try {
	    	String message = "GETLISTSEBABKLAIM";
	    	
	    	System.out.println("Message: " + message);
	    	String message_enc = toHex(message);
	    	System.out.println("Message Enc: " + message_enc);	    	
	    	requestPending = true;
	    	sendRequestCustom(message_enc, 5000);	    	
	    } catch (Exception e){
	    	e.printStackTrace();
			// A send failure shows a dialog tagged (001) whose OK button only closes it; the chain
			// still moves on to onSebabKlaimCompletion afterwards.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(001)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	private void onSebabKlaimCompletion() {
		// Polls once a second with no upper bound; the loop ends only when some body has arrived
		// in ResponseHolder.
		while (ResponseHolder.getBody().equals("")) {
			try {
				System.out.println("============================== requestGetListSebabKlaimCompletion");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		{					
			try {				
				String pref_list_kodeKlaim = "";
				
				String response = ResponseHolder.getBody();				
				String pref_list_sebabKlaim = response;	
				// Code and body are read and then both reset to empty before parsing, so the next
				// completion's wait does not see this reply again, even if parsing below fails.
				String responseCode = ResponseHolder.getCode();
				ResponseHolder.setCode("");
				ResponseHolder.setBody("");
				if (responseCode.startsWith("00")) {
										
					// PARSING DATA
					String[] temp_list_sebabKlaimPair = pref_list_sebabKlaim.split("\\|");
					String[] temp_list_sebabKlaim;

					for (int i=0; i < temp_list_sebabKlaimPair.length; i++){
						temp_list_sebabKlaim = temp_list_sebabKlaimPair[i].split("#");				
						String kodeklaim = temp_list_sebabKlaim[0];
						String namaklaim = temp_list_sebabKlaim[1];
						String aktif = temp_list_sebabKlaim[2];
						
						pref_list_kodeKlaim += kodeklaim + ",";		
																
						ClaimCauseItem temp = new ClaimCauseItem();
						temp.setClaimCode(kodeklaim);
						temp.setClaimName(namaklaim);			    
						temp.setActive(aktif);
						// Each row is stamped as posted by "WS" at the current time, in yyyy-MM-dd
						// HH:mm:ss form.
						temp.setPostedBy("WS");
						temp.setPostedDate(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
						database.insertClaimCause(temp);						
					}	
					
					// Setting reset_kodeklaim_key to "1" stops the clear-and-reload step from
					// running on the next start, and list_kodeklaim_key drives the document-list
					// loop.
					Prefs.setPref(this, "list_kodeklaim_key", pref_list_kodeKlaim);						
					Prefs.setPref(this, "list_sebabklaim_key", "1");
					Prefs.setPref(this, "reset_kodeklaim_key", "1");
					
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		// Cleared whatever the outcome, after the body has been consumed.
		requestPending = false;
	}
	
	private void requestKantorKanwilList(){
	    try {
	    	// The loop body runs at most once, because it sets requestPending before sending and
	    	// that ends the loop. If requestPending is already true on entry, nothing is sent.
	    	while (!requestPending) {
		    	String message = "GETLISTKANTOREKLAIMKANWIL";
		    	
		    	System.out.println("Message: " + message);
		    	String message_enc = toHex(message);
		    	System.out.println("Message Enc: " + message_enc);	    	
		    	requestPending = true;
		    	sendRequestCustom(message_enc, 5000);
	    	}
	    } catch (Exception e){
	    	e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(003)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	private void onKantorKanwilCompletion() 
	{		
	    // The wait and the parse run only while a request is marked pending. With the flag false
	    // on entry, the method returns at once and leaves the holder untouched.
	    if (requestPending) {
	    	while (ResponseHolder.getBody().equalsIgnoreCase("")) {

				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}// end while
			{
				try {
					String response = ResponseHolder.getBody();					
					String responseCode = ResponseHolder.getCode();
					ResponseHolder.setCode("");
					ResponseHolder.setBody("");
					if (responseCode.startsWith("00")) {
		
						String pref_list_kantorKanwilEklaim = "";			
						// Records are separated by '|', and each is
						// kantorId!#!kodeLevel!#!name#address; e.g.
						// "K1!#!10!#!N1#A1|K2!#!20!#!N2#A2" inserts two rows and sets
						// list_kantorcabangeklaimkanwil_key to "10,20,". A record missing a part
						// throws and skips the preference write.
						String[] response_split = response.split("\\|");
						// The rows of an earlier load (before a preference reset) give way to the new ones
						database.getWritableDatabase().delete("WWW_KANTOR_EKLAIM", "TIPE_KANTOR = ?", new String[]{"1"});
		
						for (int i = 0; i < response_split.length; i++) {
							String[] kantor = response_split[i].split("!#!");
							String kantorId = kantor[0];
							String kodeLevel = kantor[1];     					
		
							String[] kantorInfo = kantor[2].split("#");
							String namaKantor = kantorInfo[0];
							String alamat = kantorInfo[1];				
							
							OfficeItem temp = new OfficeItem();
							temp.setKantorId(kantorId);
							temp.setKodeKanwil(kodeLevel);
							temp.setNamaKantor(namaKantor);
							temp.setAlamat(alamat);
							temp.setTipe("1");		
							temp.setActive("Y");
							temp.setPostedBy("WS");
							temp.setPostedDate(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
							// Rows are inserted with tipe "1", the same value the delete above
							// filters TIPE_KANTOR on, so a reload replaces only these rows.
							database.insertOffice(temp);
							
							pref_list_kantorKanwilEklaim += kodeLevel + ",";												
						}
						
						Prefs.setPref(this, "list_kantorcabangeklaimkanwil_key", pref_list_kantorKanwilEklaim);
					}
					requestPending = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// end block
			// Cleared here as well, so a record that fails to parse still lets the branch request go
			requestPending = false;
		}// end if
							
	}
	
	private void requestKantorCabangList(){
	    try {
	    	while (!requestPending) {
		    	// The KODE_LEVEL placeholder is replaced by the whole saved kanwil list, e.g.
		    	// "GETLISTKANTOREKLAIMCABANG!#!10,20,", and an empty list leaves the message
		    	// ending in "!#!". replaceAll treats '$' and '\' in that list as replacement
		    	// syntax.
		    	String message = "GETLISTKANTOREKLAIMCABANG!#!KODE_LEVEL";	   
		    	message = message.replaceAll("KODE_LEVEL", Prefs.getPref(this, "list_kantorcabangeklaimkanwil_key"));
		    	System.out.println("Message: " + message);
		    	String message_enc = toHex(message);
		    	System.out.println("Message Enc: " + message_enc);	    	
		    	requestPending = true;
		    	sendRequestCustom(message_enc, 5000);
	    	}
	    } catch (Exception e){
	    	e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(004)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	private void onKantorCabangCompletion() 
	{				
	    // Unlike onKantorKanwilCompletion, this method waits for a body whether or not
	    // requestPending is set.
	    while (ResponseHolder.getBody().equalsIgnoreCase("")){     		    
		    try {
		        Thread.sleep(100);
		    } catch(InterruptedException ex) {
		        ex.printStackTrace();
		    }
		}
	    {			
			try {
					String response = ResponseHolder.getBody();					
					String responseCode = ResponseHolder.getCode();
					ResponseHolder.setCode("");
					ResponseHolder.setBody("");
					if (responseCode.startsWith("00")) {
						// PARSING DATA
						String[] response_split = response.split("\\|");
						// Old type "2" rows are deleted only after a "00" reply, so a failed fetch
						// keeps the previous rows. Records follow the kanwil format, and the phone
						// field is set to empty here.
						database.getWritableDatabase().delete("WWW_KANTOR_EKLAIM", "TIPE_KANTOR = ?", new String[]{"2"});
	
						for (int i = 0; i < response_split.length; i++) {
							String[] kantor = response_split[i].split("!#!");
							String kantorId = kantor[0];
							String kodeLevel = kantor[1];     					
	
							String[] kantorInfo = kantor[2].split("#");
							String namaKantor = kantorInfo[0];
							String alamat = kantorInfo[1];						
							
							OfficeItem temp = new OfficeItem();
							temp.setKantorId(kantorId);
							temp.setKodeKanwil(kodeLevel);
							temp.setNamaKantor(namaKantor);
							temp.setAlamat(alamat);
							temp.setTelpon("");
							temp.setTipe("2");
							temp.setActive("Y");
							temp.setPostedBy("WS");
							temp.setPostedDate(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
							database.insertOffice(temp);
						}	
						
						// A "1" here keeps the start-up step from fetching this list again. A
						// parse failure leaves the key empty, so the next start tries again.
						Prefs.setPref(this, "list_kantorcabangeklaimcabang_key", "1");						
					}
					requestPending = false;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR IN requestCompletion: " + e.getMessage());
			} 
		}
	    requestPending = false;
	}
	
	/**
	 * Sends GETLISTDOKUMEN with the KODE_KLAIM placeholder replaced by the given claim code; e.g.
	 * "A1" gives "GETLISTDOKUMEN!#!A1".
	 */
	private void requestDokumenList(final String klaim){
	    try {
	    	String message = "GETLISTDOKUMEN!#!KODE_KLAIM";
	    	message = message.replaceAll("KODE_KLAIM", klaim);
	    	
	    	System.out.println("Message: " + message);
	    	String message_enc = toHex(message);
	    	System.out.println("Message Enc: " + message_enc);	    	
	    	requestPending = true;
	    	sendRequestCustom(message_enc, 5000);
	    	
	    } catch (Exception e){
	    	e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(002)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	// PARSING DATA DOKUMEN KLAIM
	private void onDokumenListCompletion(final String klaim) 
	{      	 
	    // Logs on every 100 ms wait tick until a body arrives.
	    while (ResponseHolder.getBody().equalsIgnoreCase("")){     		    
		    try {
		        Thread.sleep(100);
		        System.out.println(">>>>>>>>>>Waiting requestGetListDokumenCompletion");
		    } catch(InterruptedException ex) {
		        ex.printStackTrace();
		    }
		}
	    {			
			try {
					String response = ResponseHolder.getBody();
					String responseCode = ResponseHolder.getCode();
					ResponseHolder.setCode("");
					ResponseHolder.setBody("");
					if (responseCode.startsWith("00")) {
						// PARSING DATA
						String[] response_split = response.split("\\|");
						// Only the rows of this claim code are replaced. E.g. a body "D1#Doc
						// one|D2#Doc two" for claim A1 deletes A1's old rows, inserts D1 and D2
						// under A1, and then sets list_kodedok_keyA1 to "1" so the next start
						// skips A1.
						database.getWritableDatabase().delete("DOKUMEN_PENDUKUNG", "KODE_KLAIM = ?", new String[]{klaim});
	
						for (int i = 0; i < response_split.length; i++) {
							String[] temp_response_split = response_split[i].split("#");							
							String kodedok = temp_response_split[0];
							String namadok = temp_response_split[1];
							
							DocumentItem temp = new DocumentItem();
							temp.setClaimCode(klaim);
							temp.setDocCode(kodedok);
							temp.setDocName(namadok);
							temp.setActive("Y");
							temp.setPostedBy("WS");
							temp.setPostedDate(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
							database.insertDocument(temp);							
						}
						
						Prefs.setPref(this, "list_kodedok_key" + klaim, "1");
					}
			} catch (Exception e) {
     			e.printStackTrace();
     		}
						 
		}
	    requestPending = false;
	}
	
	private void requestLogin()
    {
    	// The message is ten fields joined by "!#!": the command, the stored email and pin, then
    	// fixed values, with the version string from AppUtils.insertDots last. No requestPending
    	// is set here.
    	String version = AppUtils.insertDots("305");
    	String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", 
    			"LOGINSSOBYEMAIL",
    			Prefs.getPref(this, "email_key"), 
    			Prefs.getPref(this, "pin_key"), 
    			"FALSE", 
    			"123456", 
    			"0.0", 
    			"0.0", 
    			"0.0", 
    			"EMPTY",
    			version);
		sendRequestCustom(toHex(message), 5000);    	
    }     

    private void onLoginCompletion() 
    {      	 
    	// Waits one second per tick for any body. The reply is then parsed on the UI thread
    	// because that code shows dialogs and starts activities.
    	while (ResponseHolder.getBody().equals("")){     		    
		    try {
		        System.out.println("============================== requestCompletion looping");
		        Thread.sleep(1000);
		    } catch(InterruptedException ex) {
		        ex.printStackTrace();
		    }
		}
	    try {		    
        	// Called here from the splash thread: the reply is handled on the UI thread.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			try
              			{      			
        				String response = ResponseHolder.getBody();
        				String responseCode = ResponseHolder.getCode();
        				ResponseHolder.setCode("");
        				ResponseHolder.setBody("");
        				// A "00" code leads to a second code in the first '|' field of the body:
        				// "00" is a full login, "50" a list of accounts to choose from, and
        				// anything else sends the user to LoginScreen. Any other code shows the
        				// body itself in a dialog whose OK button opens ReloadLogin.
        				if (responseCode.startsWith("00")) {
        					String[] response_split_array = response.split("\\|");
        					String responseCodeResult = response_split_array[0];
        					if (responseCodeResult.equals("00")) {
        						// A full login body needs at least 17 '|' fields (indices 0 to
        						// 16), or the index throws and the default error dialog opens
        						// ReloadLogin. split drops trailing empty fields, so a body whose
        						// last fields are empty also falls short.
        						String nik = response_split_array[1].trim();
            					String pin = response_split_array[2];
            					String email = response_split_array[3];
            					String msisdn = response_split_array[4];
            					String statusDukcapil = response_split_array[6];
            					String iCaptchaResult = response_split_array[5];   
            					String svrDate = response_split_array[7];            								
            					String kodeVerifikasi = response_split_array[8];
            					String isMsisdnVerified = response_split_array[9];
            					String svcHP = response_split_array[10];
            					String responseJHTRSJHT = response_split_array[11];
            					String userData = response_split_array[12];
            					String displayPicName = response_split_array[13];
            					String displayPicPath = response_split_array[14];
            					String picData = response_split_array[15];		
            					String imgBasePath = response_split_array[16];
            					
            					System.out.println("PIC DATA---------->>>" + picData);
            					
            					System.out.println("requestCompletion:svcHP===> " + svcHP);
            					String pref_list_kpj_jht = "";
            					if (!svcHP.equals("")){         		    					
            						// Entries are separated by "!#!" and fields by '#', with -1
            						// keeping empty fields so each entry still yields four. E.g.
            						// "1#K1#S#Y!#!2#K2#S#N" gives list_kpj_jht_key "K1,K2" and
            						// kpj_key "K1#K2", and reg_jht_key is set to "registered".
            						String[] svcHPPair = svcHP.split("!#!");                 
            						String[] svcHPPairVal;
            						String listKpjJht = null;
            						String separator = "";
            						for (int x = 0; x < svcHPPair.length; x++){
            							svcHPPairVal = svcHPPair[x].split("#", -1);
            							String id = svcHPPairVal[0];
            							String kpj = svcHPPairVal[1];
            							String status = svcHPPairVal[2];
            							String active = svcHPPairVal[3];
            							pref_list_kpj_jht += separator;
            							pref_list_kpj_jht += kpj;
            							separator = ",";
            							if (listKpjJht != null){
            	        					listKpjJht += "#";
            	        					listKpjJht += kpj;
            	        				} else {
            	        					listKpjJht = kpj;		        					
            	        				}
            						}        					
                					if (listKpjJht != null){
                						Prefs.setPref(SplashScreen.this, "reg_jht_key", "registered");
                						Prefs.setPref(SplashScreen.this, "kpj_key", listKpjJht);
                					}    					
            					}
            					
            					String pref_list_kpj_rsjht = "";
            					String pref_list_kpj_rsjht_separator = "";
            					// Every entry goes into kpj_rsjht_key and adds a copy of the login
            					// email to email_rsjht_key, but only entries with status "A" reach
            					// list_kpj_rsjht_key. E.g. with email e, "C1#K1#A!#!C2#K2#N" gives
            					// "K1#K2", "e#e" and "K1".
            					if (!responseJHTRSJHT.equals("")){
            						String[] responseJHTRSJHTPair = responseJHTRSJHT.split("!#!");                  
            						String[] responseJHTRSJHTPairVal;
            						String listKPJRSJHT = null;
            						String listEmailRSJHT = null;
            						
            						for (int i = 0; i < responseJHTRSJHTPair.length; i++){            				
            							responseJHTRSJHTPairVal = responseJHTRSJHTPair[i].split("#");
            							String noCaseManager = responseJHTRSJHTPairVal[0];
            							String KPJRSJHT = responseJHTRSJHTPairVal[1];
            							String statusAktif = responseJHTRSJHTPairVal[2];                        			
	                 					
            							if (statusAktif.equals("A")){
                    						pref_list_kpj_rsjht += pref_list_kpj_rsjht_separator;
                    						pref_list_kpj_rsjht += KPJRSJHT;
                    						pref_list_kpj_rsjht_separator = ",";
            							}
            							if (listKPJRSJHT != null){
            								listKPJRSJHT += "#";
            								listKPJRSJHT += KPJRSJHT;
            	        				} else {
            	        					listKPJRSJHT = KPJRSJHT;		        					
            	        				}
            							
            							if (listEmailRSJHT != null){
            								listEmailRSJHT += "#";
            								listEmailRSJHT += email;
            	        				} else {
            	        					listEmailRSJHT = email;		        					
            	        				}
            						}               					
                					if (listKPJRSJHT != null){
                						Prefs.setPref(SplashScreen.this, "reg_rsjht_key", "registered");   
                						Prefs.setPref(SplashScreen.this, "kpj_rsjht_key", listKPJRSJHT);
                						Prefs.setPref(SplashScreen.this, "email_rsjht_key", listEmailRSJHT);
                					}                        				
            					}
            					
            					String kodepos = "";
            					String alamat = "";
                                String kecamatan = "";
                                String nama = "";      
                                String tanggalLahir = "";
                                String propinsi = "";
                                String kabupaten = "";
                                String jeniskelamin = "";
                                String tempatlahir = "";
                                
            					// The -1 keeps empty fields, so nine-field user data is accepted
            					// even when some fields are blank. Any other field count leaves
            					// all nine values as empty strings.
            					String[] userDataSplit = userData.split("#", -1);
                                if (userDataSplit.length == 9){
                                	kodepos = userDataSplit[0];
                                	alamat = userDataSplit[1]; 
                                	kecamatan = userDataSplit[2];
                                	nama = userDataSplit[3];                
                                    tanggalLahir = userDataSplit[4];
                                    propinsi = userDataSplit[5];
                                    kabupaten = userDataSplit[6];
                                    jeniskelamin = userDataSplit[7];
                                    tempatlahir = userDataSplit[8];                                    
                                }
                                    
                                // These keys are saved on every full login, whichever screen
                                // follows. The detail keys further down are saved only on the
                                // MenuUtamaPeserta path.
                                Prefs.setPref(SplashScreen.this, "nik_key", nik);
                				Prefs.setPref(SplashScreen.this, "msisdn_key", msisdn);
                				Prefs.setPref(SplashScreen.this, "list_kpj_jht_key", pref_list_kpj_jht);
                				Prefs.setPref(SplashScreen.this, "list_kpj_rsjht_key", pref_list_kpj_rsjht);                				
                				
                				// Both fields write display_pic_path, so when both are non-empty,
                				// the path value, written second, is the one kept. pic_data is
                				// overwritten only when the server sends something other than
                				// "EMPTY".
                				if (!displayPicName.equals(""))
                					Prefs.setPref(SplashScreen.this, "display_pic_path", displayPicName);
                				if (!displayPicPath.equals(""))
                					Prefs.setPref(SplashScreen.this, "display_pic_path", displayPicPath);
                				if (!picData.equals("EMPTY"))
                					Prefs.setPref(SplashScreen.this, "pic_data", picData);
                				
                				Prefs.setPref(SplashScreen.this, "email_key", email);
                				Prefs.setPref(SplashScreen.this, "pin_key", pin);
                				Prefs.setPref(SplashScreen.this, "img_base_url_key", imgBasePath);
                				
                				if (iCaptchaResult.equals("1")){
                				}
                				
                				if (isMsisdnVerified.equals(" ")){
                				}
                				                				
                				// An empty nik opens MenuUtamaNonPeserta. Otherwise, a
                				// single-space isMsisdnVerified or an empty svcHP opens
                				// SubLoginCekMsisdn, and only when both are present are the
                				// details stored and MenuUtamaPeserta opened.
                				if (nik.equalsIgnoreCase("")){					    		            		            		            		            						    		            		            						    
                                    Intent intent = new Intent(SplashScreen.this, MenuUtamaNonPeserta.class);
                                    startActivity(intent);
                                    finish();						        			
                                } else {
                                	System.out.println("ismsisdnverified2: " + isMsisdnVerified);
                    				System.out.println("svcHP2: " + svcHP);
                    				System.out.println("kodeverofikasi2: " + kodeVerifikasi);
                                	if ((isMsisdnVerified.equals(" ")) || (svcHP.equals("")) || ((isMsisdnVerified.equals(" ")) && (svcHP.equals("")))){
                                		System.out.println("ismsisdnverified3: " + isMsisdnVerified);
                        				System.out.println("svcHP3: " + svcHP);
                        				System.out.println("kodeverofikasi3: " + kodeVerifikasi);
                        				Intent intent = new Intent(SplashScreen.this, SubLoginCekMsisdn.class);
                            			startActivity(intent);
                            			finish();
                                	} else {
                                		Prefs.setPref(SplashScreen.this, "name_key", nama);  
    	            					// userdata_key is nik#tanggalLahir#statusDukcapil, e.g.
    	            					// "N1#D1#S"; the rsjht variant is the same value with a
    	            					// trailing '#'.
    	            					Prefs.setPref(SplashScreen.this, "userdata_key", nik + "#" + tanggalLahir + "#" + statusDukcapil);	  
    	            					Prefs.setPref(SplashScreen.this, "userdata_rsjht_key", nik + "#" + tanggalLahir + "#" + statusDukcapil + "#");	  
    	            					Prefs.setPref(SplashScreen.this, "tgl_lahir_key", tanggalLahir);	  
    	            					Prefs.setPref(SplashScreen.this, "tempat_tgl_lahir_key", tempatlahir);	  
    	            					Prefs.setPref(SplashScreen.this, "list_jenis_kelamin_key", jeniskelamin);	
    	            					Prefs.setPref(SplashScreen.this, "list_alamat_key", alamat);
    	            					Prefs.setPref(SplashScreen.this, "list_kecamatan_key", kecamatan);
    	            					Prefs.setPref(SplashScreen.this, "list_kabupaten_key", kabupaten);
    	            					Prefs.setPref(SplashScreen.this, "list_propinsi_key", propinsi);
    	            					Prefs.setPref(SplashScreen.this, "list_kode_post_key", kodepos);
    	            					Intent intent = new Intent(SplashScreen.this, MenuUtamaPeserta.class);
    	            					startActivity(intent);
    	            					finish();
                                	}
                                }
        					} else if (responseCodeResult.equals("50")){							
								// The multi-account body needs four fields: code, account, email
								// data and phone data. The account goes to ResponseHolder.nik and
								// the lists to other ResponseHolder static fields before
								// SubLoginMultiAkun opens.
								String responseAccount = response_split_array[1];
								String responseEmailMultiData = response_split_array[2];
								String responseMsisdnMultiData = response_split_array[3];
								
								ResponseHolder.nik = responseAccount;
								
								System.out.println("MULTIACCOUNT " + responseAccount);
								System.out.println("MULTIACCOUNT " + responseMsisdnMultiData);
										
								if (!responseEmailMultiData.equals("")) {
									// Email entries are split on "!#!", and each entry into at
									// least three '#' fields. Commas go between entries but not
									// after the last, so "a#1#x!#!b#2#y" gives multiEmails "a,b",
									// multiPins "1,2" and thirdValues "x,y". The holder fields are
									// rewritten on each pass and hold the full lists once the loop
									// ends.
									String[] responseEmailPair = responseEmailMultiData.split("!#!");
									String temp_pref_list_email_multi = "";
									String temp_pref_list_pin_multi = "";
									String temp_pref_list_actkey_multi = "";
									for (int i = 0; i < responseEmailPair.length; i++){
										String[] responseEmailVal = responseEmailPair[i].split("#");															
										String tandaKoma = ",";
										if (i >= responseEmailPair.length - 1) {
											tandaKoma = "";
										}
											
										temp_pref_list_email_multi += responseEmailVal[0] + tandaKoma;
										temp_pref_list_pin_multi += responseEmailVal[1] + tandaKoma;
										temp_pref_list_actkey_multi += responseEmailVal[2] + tandaKoma;
										
										System.out.println("EMAIL" + temp_pref_list_email_multi);
										
										ResponseHolder.multiEmails = temp_pref_list_email_multi;
										ResponseHolder.multiPins = temp_pref_list_pin_multi;
										ResponseHolder.thirdValues = temp_pref_list_actkey_multi;
									}
									ResponseHolder.emailSource = "EMAIL";								    			
								}
								
								if (!responseMsisdnMultiData.equals("")) {
									// Phone numbers are '#'-separated, and each goes through
									// AppUtils.toLocalPhone before being comma-joined the same
									// way.
									String[] responseMsisdnPair = responseMsisdnMultiData.split("#");
									String temp_pref_list_msisdn_multi = "";
									for (int i = 0; i < responseMsisdnPair.length; i++){
										System.out.println("responseMsisdnMultiData [" + i + "] : " + responseMsisdnPair[i]);
										
										String tandaKoma = ",";
										if (i >= responseMsisdnPair.length - 1) {
											tandaKoma = "";
										}
										temp_pref_list_msisdn_multi += AppUtils.toLocalPhone(responseMsisdnPair[i]) + tandaKoma;
										
										System.out.println("Msisdn" + temp_pref_list_msisdn_multi);
										
										ResponseHolder.multiMsisdns = temp_pref_list_msisdn_multi;
									}
									ResponseHolder.msisdnSource = "HP";								    			
								}
								
								System.out.println("STRING MULTIAKUNEMAIL" + ResponseHolder.emailSource);
								System.out.println("STRING MULTIAKUNMSISDN" + ResponseHolder.msisdnSource);
								
								Intent intent = new Intent(SplashScreen.this, SubLoginMultiAkun.class);
								startActivity(intent);
								finish();									
							}else {           
        						                        			
                				Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
    							startActivity(intent);
    							finish();
        					}
						} else {                        			                        			                        			
                			AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                		    builder.setMessage(response)
                		           .setCancelable(false)
                		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                		               public void onClick(DialogInterface dialog, int id) {
                		            	   Intent intent = new Intent(SplashScreen.this, ReloadLogin.class);
                						   startActivity(intent);
                						   finish();
                		               }
                		           });
                		    AlertDialog alert = builder.create();
                		    alert.show();
						}
               			} catch (Exception e){               				
               			e.printStackTrace();               			
               			
               			AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                		    builder.setMessage(R.string.error_default)
                		           .setCancelable(false)
                		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                		               public void onClick(DialogInterface dialog, int id) {
                		            	   Intent intent = new Intent(SplashScreen.this, ReloadLogin.class);
                						   startActivity(intent);
                						   finish();
                		               }
                		           });
                		    AlertDialog alert = builder.create();
                		    alert.show();
	        		}
        		}}
           );
				
			} catch (Exception e) {
				e.printStackTrace();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        		    builder.setMessage(R.string.error_default)
        		           .setCancelable(false)
        		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		               public void onClick(DialogInterface dialog, int id) {
        		            	   Intent intent = new Intent(SplashScreen.this, ReloadLogin.class);
        		            	   startActivity(intent);        		            	   
								   finish();
        		               }
        		           });
        		    showOnUiThread(builder);
				System.out.println("ERROR IN requestCompletion: " + e.getMessage());
			}
	    // Reached right after the parse is posted, so the flag is already false while the UI
	    // thread may still be reading the reply.
	    requestPending = false;
    }
    
    /**
     * requestVersion and onVersionCompletion must stay paired, so the version reply is taken from
     * ResponseHolder before the next step begins polling.
     */
    private void checkVersion() {
    	requestVersion();
		onVersionCompletion();
    }
    
    private void requestVersion() {
		
	    try {
	    	// The version string is sent as given in a VERSION!#! message. requestPending is not
	    	// set here, though onVersionCompletion clears it.
	    	String message = String.format("VERSION!#!%s", "305");
	    	System.out.println("VERSION ---- " + message);
	    	sendRequestCustom(toHex(message), 5000);	    		    	
	    } catch (Exception e){
	    	e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(006)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	private void onVersionCompletion() {
		// Polls every 100 ms with no upper bound, then logs and resets the code and body whatever
		// the code was.
		while (ResponseHolder.getBody().equals("")){     		    
		    try {
		        System.out.println("============================== requestGetVersionCompletion");
		        Thread.sleep(100);
		    } catch(InterruptedException ex) {
		        ex.printStackTrace();
		    }
		}
		{
			try {
				String responseCode = ResponseHolder.getCode();
				String response = ResponseHolder.getBody();
				System.out.println("responseCode requestGetVersionCompletion=" + responseCode);
				System.out.println("response requestGetVersionCompletion=" + response);
				ResponseHolder.setCode("");
				ResponseHolder.setBody("");
				if (responseCode.startsWith("00")) {							
					response.contains("LATEST");
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR IN requestCompletion: " + e.getMessage());
				
				// A parse failure shows the default error dialog, whose OK button only closes it,
				// and start-up goes on.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		    builder.setMessage(R.string.error_default)
    		           .setCancelable(false)
    		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		               public void onClick(DialogInterface dialog, int id) {
    		               }
    		           });
    		    showOnUiThread(builder);
			} 
		}
		requestPending = false;
	}
	
	/**
	 * Replaces the login and home banners with built-in ones from string resources: two
	 * BANNER_LOGIN rows with seq "0" and "1", matching num_banner_login "2", and one BANNER_HOME
	 * row with seq "0". Each delete runs before its inserts, so running this again does not double
	 * the rows.
	 */
	private void loadDefaultBanners() {
		try {			
    		System.out.println("LOAD DEFAULT VALUE");
    		
			// BANNER LOGIN
    		database.deleteBanner("BANNER_LOGIN");
			Prefs.setPref(this, "num_banner_login", "2");
			
			BannerItem banner = new BannerItem();  
			banner.setKeyword("BANNER_LOGIN");
			banner.setName("DEFAULT");  
			banner.setSeq("0");  
			banner.setImgData(getString(R.string.img_banner_login_1));  
			banner.setImgUrl("");  			
			banner.setUrl("");
			long id = database.insertBanner(banner);
			System.out.println("Create BANNER_LOGIN SUCC with ID : " + id);
			
			BannerItem banner1 = new BannerItem();  
			banner1.setKeyword("BANNER_LOGIN");
			banner1.setName("DEFAULT");  
			banner1.setSeq("1");  
			banner1.setImgData(getString(R.string.img_banner_login_2));  
			banner1.setImgUrl("");  			
			banner1.setUrl("");
			long id1 = database.insertBanner(banner1);
			System.out.println("Create BANNER_LOGIN SUCC with ID : " + id1);
			
			// BANNER HOME
			database.deleteBanner("BANNER_HOME");
			
			BannerItem banner2 = new BannerItem();  
			banner2.setKeyword("BANNER_HOME");
			banner2.setName("DEFAULT");  
			banner2.setSeq("0");  
			banner2.setImgData(getString(R.string.img_banner_home));  
			banner2.setImgUrl("");  			
			banner2.setUrl("");
			long id2 = database.insertBanner(banner2);
			System.out.println("Create BANNER_HOME SUCC with ID : " + id2);
			
			// closeDatabase runs only when every insert succeeded; a failure jumps to the dialog
			// tagged (007) and skips it.
			database.closeDatabase();			 			
    	} catch (Exception e){
    		e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(007)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
    	}
	}
	
	/**
	 * Sends GETLISTPROPEKLAIM with a 5000 ms timeout. onPropinsiListCompletion fills
	 * list_kodepropinsi_key and list_namapropinsi_key from the reply.
	 */
	private void requestPropinsiList(){
		
	    try {
	    	String message = "GETLISTPROPEKLAIM";
	    	
	    	System.out.println("Message: " + message);
	    	String message_enc = toHex(message);
	    	System.out.println("Message Enc: " + message_enc);	    	
	    	requestPending = true;
	    	sendRequestCustom(message_enc, 5000);
	    	
	    } catch (Exception e){
	    	e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("2131099741(005)")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		               }
		           });
		    showOnUiThread(builder);
	    }
	}
	
	private void onPropinsiListCompletion() {
		while (ResponseHolder.getBody().equalsIgnoreCase("")) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		{			
			try {
				String response = ResponseHolder.getBody();
				String responseCode = ResponseHolder.getCode();
				ResponseHolder.setCode("");
				ResponseHolder.setBody("");
				if (responseCode.startsWith("00")) {
					// PARSING DATA
					String[] temp_response_split = response.split("\\|");				
					String kodepro = temp_response_split[0];
					
					String namapro = temp_response_split[1];					
					
					Prefs.setPref(this, "list_kodepropinsi_key", kodepro);	
					Prefs.setPref(this, "list_namapropinsi_key", namapro);	
				}			
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR IN requestCompletion: "
						+ e.getMessage());
			}
		}
		// Cleared after the body has been consumed, whether or not parsing succeeded.
		requestPending = false;
	}	
}
