/*
 * Lets a user with several linked e-mail addresses and phone numbers pick one of each from two
 * spinners. The choice is then either passed on to SubLoginMultiAkunKonfirmasi, or sent to the
 * server as a single-account request followed by a login with it. setupViews fills the spinners
 * from comma lists in ResponseHolder and copies each selection back into ResponseHolder.
 * submitSingleAccount sends MAKESINGLEAKUNSSO, and waitForSingleAccountResponse polls
 * ResponseHolder on a worker thread; a code starting with "00" leads to loginWithSelectedAccount,
 * whose reply waitForLoginResponse stores in Prefs before opening a menu screen. Both waits share
 * ResponseHolder's response and code, and each clears them after reading so the next wait starts
 * from empty.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubLoginMultiAkun extends ServerRequestActivity {

	ImageView backButton;
	TextView nameText;
	ImageView accountImage;
	FrameLayout nextFrame;
	String loginType = "EMAIL"; 
	ArrayAdapter<String> emailAdapter;
	ArrayAdapter<String> phoneAdapter;
	
	/**
	 * Set just before waitForLoginResponse, which starts its polling thread only while this is
	 * true; cleared on the UI thread as soon as the login reply is handled.
	 */
	boolean loginPending = false;
	boolean isBusy = false;
	
	/**
	 * Current spinner choices; the listeners also copy them into ResponseHolder, which is where
	 * submitSingleAccount and loginWithSelectedAccount read them from.
	 */
	String selectedEmail;
	String selectedPhone;
	String selectedEmailDescription;
	
	Spinner emailSpinner = null;
	Spinner phoneSpinner = null;
	
	/**
	 * Parallel to emails by index: emailDescriptions[i] belongs to emails[i] and is looked up with
	 * the spinner position.
	 */
	String[] emailDescriptions = null;
	String[] emails = null;
	String[] extraValues = null;
	
	/**
	 * One listener serves both the back icon and the next frame, dispatching on the clicked view's
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
			
			case R.id.ivBack:
				
				// Opens LoginScreen on top; this activity is not finished here.
				Intent intent = new Intent(SubLoginMultiAkun.this, LoginScreen.class);
				startActivity(intent);
				break;
				
			case R.id.framelNext:
				submitSingleAccount();
				break;
			}
		}
	};
	
	
	/**
	 * Runs from onCreate after setContentView, because every findViewById below needs that layout
	 * in place.
	 */
	private void setupViews() {
		
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("        Update Akun");

		// setStatusBarColor exists only from API 21, hence the version check around the window
		// changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		    Window window = getWindow();
		    // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(clickListener);
		
		// Selecting a TextView is what lets a marquee-ellipsized label scroll, so only texts
		// longer than 30 characters are selected.
		nameText = (TextView) findViewById(R.id.txNameConAcc);if(nameText.length()>30){	nameText.setSelected(true);}
		accountImage = (ImageView) findViewById(R.id.imgConAcc);

		
		nextFrame = (FrameLayout) findViewById(R.id.framelNext);
		nextFrame.setOnClickListener(clickListener);
		
		// Both "EMPTY" and "" mean no stored picture; "EMPTY" is the same marker the login reply
		// is checked against before pic_data is saved.
		if(!Prefs.getPref(this, "pic_data").equals("EMPTY") && !Prefs.getPref(this,"pic_data").equals(""))
		{
			// The decoded picture is scaled to 960x730 once and cached in
			// ResponseHolder.profileBitmap; later calls reuse the cache instead of decoding again.
			if(ResponseHolder.profileBitmap==null)
			{
				
				Bitmap bmp = AppUtils.decodeBase64Image(Prefs.getPref(this, "pic_data"));
				ResponseHolder.profileBitmap=Bitmap.createScaledBitmap(bmp, 960, 730, false);
				accountImage.setImageBitmap(ResponseHolder.profileBitmap);
				
			}
			else
			{
				
				accountImage.setImageBitmap(ResponseHolder.profileBitmap);
				System.out.println("BITBIT4="+ResponseHolder.profileBitmap);
				
			}
		}
		else
		{

			accountImage.setImageResource(R.drawable.default_picture);

		}

		
		
		// -1 keeps empty entries at the end, so each e-mail has its own
		emailDescriptions = ResponseHolder.multiPins.split(",", -1);
		// Without the -1 limit, trailing empty entries are dropped here. For example, multiEmails
		// "a@x,b@y," gives two emails, while multiPins "p1,p2," gives three descriptions. The loop
		// below runs over emails.length, so a surplus description is simply ignored.
		emails = ResponseHolder.multiEmails.split(",");
		 
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		
		 for(int i=0; i< emails.length; i++)
		 {
			  HashMap<String, String> hm = new HashMap<String,String>();
			  hm.put("listview_title", emails[i]);
			  hm.put("listview_discription", emailDescriptions[i]);
			  aList.add(hm);
		 }
		 
		emailSpinner = (Spinner) findViewById(R.id.spinEmail);
		emailAdapter = new ArrayAdapter<String>(this, R.layout.multi_akun_pilih_email_item, R.id.pilih_email_spinner_item, emails);
		emailSpinner.setAdapter(emailAdapter);
		// Each selection is mirrored into ResponseHolder, since the submit and login steps read
		// only the ResponseHolder copies.
		emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				// With nothing selected, the first entry and first description are taken as the
				// choice.
				selectedEmail = (String) parent.getItemAtPosition(0);
				selectedEmailDescription = emailDescriptions[0];
				
				ResponseHolder.selectedEmail = selectedEmail;
				ResponseHolder.selectedEmailDescription = selectedEmailDescription;
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				selectedEmail = (String) parent.getItemAtPosition(position);
				selectedEmailDescription = emailDescriptions[position];
				
				ResponseHolder.selectedEmail = selectedEmail;
				ResponseHolder.selectedEmailDescription = selectedEmailDescription;
			}
		});
		
		
		// Phone numbers are split the same way but have no matching description list.
		String[] phoneNumbers = ResponseHolder.multiMsisdns.split(",");

		phoneSpinner = (Spinner) findViewById(R.id.spinPhone);
		phoneAdapter = new ArrayAdapter<String>(this, R.layout.multi_akun_pilih_email_item, R.id.pilih_email_spinner_item, phoneNumbers);
		phoneSpinner.setAdapter(phoneAdapter);
		phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedPhone = (String) parent.getItemAtPosition(0);
				ResponseHolder.selectedPhone = selectedPhone;
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPhone = (String) parent.getItemAtPosition(position);
				ResponseHolder.selectedPhone = selectedPhone;
			}
		});
		 

	}
	
	/**
	 * Builds and sends the single-account request, then starts the wait that reacts to its reply.
	 * The LUPAAKUN path skips the server call.
	 */
	private void submitSingleAccount() {
		
		// Forgot-account search: no PIN is known, so the choice is confirmed (and merged) there
		if (ResponseHolder.loginSource.equals("LUPAAKUN")) {
			// The chosen values are copied into the general ResponseHolder fields that the next
			// screen reads. This screen is finished so back does not return to it.
			ResponseHolder.email = ResponseHolder.selectedEmail;
			ResponseHolder.userName = ResponseHolder.selectedEmailDescription;
			ResponseHolder.msisdn = ResponseHolder.selectedPhone;
			startActivity(new Intent(this, SubLoginMultiAkunKonfirmasi.class));
			finish();
			return;
		}
		//	MAKESINGLEAKUNSSO!#![NIK]!#![EMAIL]!#![MSISDN]
		
		String message = "MAKESINGLEAKUNSSO!#!NIK!#!EMAIL!#!MSISDN";
		
		// Each placeholder is replaced in turn. For example, nik "123", email "a@b" and phone
		// "0812" give "MAKESINGLEAKUNSSO!#!123!#!a@b!#!0812".
		message = message.replace("NIK", ResponseHolder.nik);
		message = message.replace("EMAIL", ResponseHolder.selectedEmail);
		message = message.replace("MSISDN", ResponseHolder.selectedPhone);
		
		
		// The message is hex-encoded by toHex before sending; the wait is started right after so
		// it catches the reply.
		sendRequest(toHex(message));
		
		waitForSingleAccountResponse();	
	}
	
	/**
	 * Polls on a worker thread so the UI stays responsive, then hands the reply to the UI thread.
	 */
	private void waitForSingleAccountResponse() {
		
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				
				// Checks every 100 ms and leaves the loop only once ResponseHolder holds a
				// non-empty response.
				while(ResponseHolder.getResponse().equalsIgnoreCase("")){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				try
				{
				
					// Dialogs and starting activities must happen on the UI thread, so the reply
					// is handled inside runOnUiThread.
					runOnUiThread(new Runnable() {
					
					
					@Override
					public void run() {
						
						String completionSingleAccountResponse = ResponseHolder.getResponse();

						String completionSingleAccountResponseCode = ResponseHolder.getResponseCode();
						// Both fields are cleared before acting. This matters because
						// loginWithSelectedAccount starts a new wait at once, and it would
						// otherwise see this same reply.
						ResponseHolder.setResponse("");
						ResponseHolder.setResponseCode("");
						
						System.out.println("completionSingleAccountResponse "+ completionSingleAccountResponse);
						System.out.println("completionSingleAccountResponseCode "+ completionSingleAccountResponseCode);
						
						// startsWith accepts any code beginning with "00", such as "00" or "0001".
						if(completionSingleAccountResponseCode.startsWith("00"))
						{
							loginWithSelectedAccount();
						}
						else
						{
							
							AlertDialog.Builder builder;
							
							//	SHOW ERROR MESSAGE
							System.out.println("Response [unknown]: "+completionSingleAccountResponse);
							
							ResponseHolder.errorMessage = completionSingleAccountResponse;
							
							// A blank or null server text falls back to the default error string;
							// otherwise the server's own text is shown.
							if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))
							{
								
								builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
								
								builder.setMessage(R.string.error_default)
								       .setCancelable(false)
								       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								                
								           }
								       });
								   
								AlertDialog alert = builder.create();
								alert.show();
					
							}
							else
							{
								
								builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
								
								builder.setMessage(ResponseHolder.errorMessage)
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
				}
				catch(Exception ex) {
					ex.printStackTrace();
					
					AlertDialog.Builder builder;
					
					//	SHOW SOMETHING IS WRONG
					builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
					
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
		};
		
		thread.start();
	}
	
	/**
	 * Sends the login for the chosen e-mail and its description, marks the login as pending, and
	 * starts the wait for the reply.
	 */
	private void loginWithSelectedAccount()
	{
		
		String version = AppUtils.insertDots("305");
	
		
		//	LOGINSSOBYEMAIL!#![EMAIL]!#![EMAILDESCRIPTION]!#![EMAILFLAG]!#![IMEI]!#![LATITUDE]!#![LONGITUDE]!#![BATTERYLEVEL]!#![SIGNALSTRENGTH]!#![TIMESTAMP]
		String message = String.format(	"%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", 
			
										"LOGINSSOBYEMAIL",
										ResponseHolder.selectedEmail,
										ResponseHolder.selectedEmailDescription,
										"FALSE",
										"123456",
										0.0+"",
										
										0.0+"",
										0.0+"",
										"EMPTY",
										version
									);
		
		//  SEND THE REQUEST
		sendLoginMessage(toHex(message));
		
		// Set before the call so waitForLoginResponse actually starts its thread on this path.
		this.loginPending = true;
		
		waitForLoginResponse();
		
	}
	
	/**
	 * Waits for the login reply like the single-account wait, then parses it into Prefs and opens
	 * a menu, or shows an error.
	 */
	private void waitForLoginResponse() 
	{
		if (loginPending)
		{
			
			
			Thread thread = new Thread()
			{
				@Override
				public void run() {
					
					while(ResponseHolder.getResponse().equalsIgnoreCase("")){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					try
					{
					
						runOnUiThread(new Runnable() {
						
						
						@Override
						public void run() {
							// A reply with too few fields throws, for example
							// ArrayIndexOutOfBounds when fewer than 17 parts are present. The
							// catch below turns that into the default error dialog.
							try
							{
								// Cleared first so the pending flag is reset whichever branch
								// follows.
								loginPending = false; 
							
							String responseMessage = ResponseHolder.getResponse();
							String responseCode = ResponseHolder.getResponseCode();
							ResponseHolder.setResponse("");
							ResponseHolder.setResponseCode("");
								
							AlertDialog.Builder builder;
							
							if(responseCode.startsWith("00"))
							{
								
								// The pipe is escaped because split takes a regex. "00|123|..."
								// gives parts[0] "00", parts[1] "123", and so on.
								String[] responseParts = responseMessage.split("\\|");
								String accountResult = responseParts[0];
								
								// Only "00" and "99" are acted on; any other first field leaves
								// the screen unchanged after the reply has been cleared.
								if(accountResult.equals("00"))
								{
									
									
								//	00|[NIK]|[PIN]|[EMAIL]|[MSISDN]|[IMEI]|[FLAGMSISDNVERIFICATION]|[FLAGACTIVE]|[FLAGSINGLEACCOUNT]|[FLAGPRIMARYACCOUNT]|[JHTARRAY]|[RSJHTARRAY]|[NAMEARRAY]|[PICPATH1]|[PICPATH2]|[PICDATA]|[IMGBASEURL]             
									
									String NIK = responseParts[1].trim();
									String PIN = responseParts[2];
									String Email = responseParts[3];
									String MSISDN= responseParts[4];
									String IMEI = responseParts[5];
									String flagMSISDNVerification = responseParts[6];
									String flagActive = responseParts[7];
									String flagSingleAccount = responseParts[8];
									String flagPrimaryAccount = responseParts[9];
									String jhtArray = responseParts[10];
									String rsjhtArray = responseParts[11];
									String nameArray = responseParts[12];
									String picpath = responseParts[13];
									String picpath2 = responseParts[14];
									String encodedImage = responseParts[15];
									String imgBaseUrl = responseParts[16];
									
									
									// Accumulators for the JHT and RSJHT lists: comma-joined lists
									// for display keys and #-joined lists for the matching Prefs
									// keys.
									String kpj = "", tempKPJ="", status = "", listKPJRSJHT="", tempKPJRSJHT;
									String currentEmailRSJHTKey=null, currentKPJ =null, currentKPJRSJHT=null;
									String listKPJ="", listKPJStatus="", separator="";

									String KPJPersonalRSJHT="";
									
									
									//	Handle JHT KPJ Key
									if(!jhtArray.equals(""))
									{
										
										// Entries are separated by !#! and fields within an entry
										// by #. For example, "A#K1#S1#X!#!B#K2#S2#Y" gives listKPJ
										// "K1,K2", listKPJStatus "S1,S2" and currentKPJ "K1#K2".
										String[] jhtParts = jhtArray.split("!#!");
										
										for(int i=0; i<jhtParts.length; i++)
										{
											
											// The -1 keeps a trailing empty fourth field, so
											// "A#K1#S1#" still yields four parts and index 3 is
											// valid.
											String[] jhtAccount = jhtParts[i].split("#", -1);
											
											kpj = jhtAccount[0];
											tempKPJ = jhtAccount[1];
											status = jhtAccount[2];
											KPJPersonalRSJHT = jhtAccount[3];

											listKPJ += separator + tempKPJ;
											listKPJStatus += separator + status;
											
											if(currentKPJ!=null)
											{
												currentKPJ = currentKPJ + "#" + tempKPJ;
											}
											else
											{
												currentKPJ = tempKPJ;
											}
											
											separator = ",";
										}
										
										// A non-empty jhtArray always yields at least one entry,
										// so the keys are written whenever any JHT data arrived.
										if (currentKPJ!=null)
										{
											Prefs.setPref(SubLoginMultiAkun.this, "reg_jht_key", "registered");
											Prefs.setPref(SubLoginMultiAkun.this, "kpj_key", currentKPJ);
										}
										
									}
									
									// Reset so the RSJHT list does not start with a leftover comma
									// from the JHT loop.
									separator = "";
									
									//	Handle RSJHT
									if(!rsjhtArray.equals(""))
									{
										String[] rsjhtParts = rsjhtArray.split("!#!");
										
										for(int i=0; i<rsjhtParts.length; i++)
										{
											// This split has no -1 limit, so each entry needs
											// three fields with a non-empty third one for index 2
											// to exist.
											String[] rsjhtAccount = rsjhtParts[i].split("#");
											
											kpj = rsjhtAccount[0];
											tempKPJRSJHT = rsjhtAccount[1];
											status = rsjhtAccount[2];
											
											
											// Only status "A" entries go into the display list,
											// but every entry goes into currentKPJRSJHT. For
											// example, "x#R1#A!#!y#R2#N" gives listKPJRSJHT "R1"
											// and currentKPJRSJHT "R1#R2".
											if(status.equals("A"))
											{
												listKPJRSJHT += separator + tempKPJRSJHT;
												separator = ",";
											}
											
											if(currentKPJRSJHT!=null)
											{
												currentKPJRSJHT = currentKPJRSJHT + "#" + tempKPJRSJHT;
											}
											else
											{
												currentKPJRSJHT = tempKPJRSJHT;												
											}
											
											
											// The e-mail is repeated once per entry, so
											// email_rsjht_key has as many #-parts as
											// kpj_rsjht_key, for example "e#e" for two entries.
											if(currentEmailRSJHTKey!=null)
											{
												currentEmailRSJHTKey = currentEmailRSJHTKey + "#" + Email;
											}
											else
											{
												currentEmailRSJHTKey = Email;
											}
										}
										
										if (currentKPJRSJHT!=null)
										{	
											Prefs.setPref(SubLoginMultiAkun.this, "reg_rsjht_key", "registered");
											Prefs.setPref(SubLoginMultiAkun.this, "kpj_rsjht_key", currentKPJRSJHT);
											Prefs.setPref(SubLoginMultiAkun.this, "email_rsjht_key", currentEmailRSJHTKey);
										}
										
									}

									String name="";
									String birthPlace = "";
									String birthDate = "";
									
									String province="";
									String district="";
									String gender="";
									String postalCode="";
									String address="";
									String subDistrict="";									
									
									if(!nameArray.equals(""))
									{
										String[] nameParts = nameArray.split("#", -1);
										
										// Only an exact nine-field record is used; any other count
										// leaves all personal fields as empty strings.
										if(nameParts.length==9)
										{	
											postalCode = nameParts[0];
											address = nameParts[1];
											subDistrict = nameParts[2];
											name = nameParts[3];
											birthDate = nameParts[4];
											province = nameParts[5];
											district = nameParts[6];
											gender = nameParts[7];
											birthPlace=nameParts[8]; 
										}
											   
									}
									
									// INITIALIZING THE KEYS
									Prefs.setPref(SubLoginMultiAkun.this, "nik_key", NIK);
									Prefs.setPref(SubLoginMultiAkun.this, "msisdn_key", MSISDN);
									Prefs.setPref(SubLoginMultiAkun.this, "list_kpj_jht_key", listKPJ);
									Prefs.setPref(SubLoginMultiAkun.this, "list_kpj_jht_status_key", listKPJStatus);
									Prefs.setPref(SubLoginMultiAkun.this, "list_kpj_rsjht_key", listKPJRSJHT);	
									

									
									// Both paths go under the same key, so a non-empty picpath2
									// overwrites picpath.
									if(!picpath.equals(""))
										Prefs.setPref(SubLoginMultiAkun.this, "display_pic_path",picpath);
									if(!picpath2.equals(""))
										Prefs.setPref(SubLoginMultiAkun.this, "display_pic_path",picpath2);
									// "EMPTY" is the no-picture marker; in that case the
									// previously stored pic_data is kept.
									if(!encodedImage.equals("EMPTY"))
										Prefs.setPref(SubLoginMultiAkun.this, "pic_data",encodedImage);
									
									Prefs.setPref(SubLoginMultiAkun.this, "email_key", Email);
									Prefs.setPref(SubLoginMultiAkun.this, "pin_key", PIN);
									Prefs.setPref(SubLoginMultiAkun.this, "is_google", "FALSE");
									Prefs.setPref(SubLoginMultiAkun.this, "img_base_url_key", imgBaseUrl);
									
									if(!IMEI.equals("1")){
									}
									
									if(flagPrimaryAccount.equals("null"))
									{
									}
									
									// An empty NIK opens MenuUtamaNonPeserta without storing the
									// personal fields below.
									if(NIK.equalsIgnoreCase(""))
									{
										Intent intent = new Intent(SubLoginMultiAkun.this, MenuUtamaNonPeserta.class);
										startActivity(intent);
										finish();									
									}
									else
									{
										Prefs.setPref(SubLoginMultiAkun.this, 
														"name_key", name);
										
										// For example, NIK "123", birthDate "B" and flag "1" give
										// "123#B#1"; the RSJHT variant below adds a trailing "#".
										Prefs.setPref(SubLoginMultiAkun.this, 
													"userdata_key", NIK + "#" + birthDate + "#" + flagMSISDNVerification);
										
										
										Prefs.setPref(SubLoginMultiAkun.this, "userdata_rsjht_key", NIK + "#" + birthDate + "#" + flagMSISDNVerification + "#");
										
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"tgl_lahir_key", birthDate);
										
										Prefs.setPref(SubLoginMultiAkun.this, "tempat_tgl_lahir_key", birthPlace); 
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_jenis_kelamin_key", gender);
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_alamat_key", address);
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_kecamatan_key", subDistrict);
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_kabupaten_key", district);
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_propinsi_key", province);
										
										Prefs.setPref(SubLoginMultiAkun.this, 
												"list_kode_post_key", postalCode);
										
										
										// finish removes this screen so back from the menu does
										// not return here.
										Intent intent = new Intent(SubLoginMultiAkun.this, MenuUtamaPeserta.class);
										startActivity(intent);
										finish();
									}
									
								}
								else if(accountResult.equals("99"))
								{
									
									//	SHOW ERROR MESSAGE
									
									ResponseHolder.errorMessage = responseParts[1];
									
									// The "99" text comes from the second field. A bare "99" with
									// no second field throws, and the catch shows the default
									// message.
									if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))
									{
										
										builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
										
										builder.setMessage(R.string.error_default)
										       .setCancelable(false)
										       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
										           public void onClick(DialogInterface dialog, int id) {
										                
										           }
										       });
										   
										AlertDialog alert = builder.create();
										alert.show();
								
									}
									else
									{
										
										
										builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
										
										builder.setMessage(ResponseHolder.errorMessage)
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
							
							else
							{
								//	SHOW ERROR MESSAGE
								System.out.println("RESPONSE--->"+responseMessage);
								
								// For a code not starting with "00", the whole response text
								// becomes the error shown.
								ResponseHolder.errorMessage = responseMessage;
								
								
								if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))
								{
									
									builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
									
									builder.setMessage(R.string.error_default)
									       .setCancelable(false)
									       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									           public void onClick(DialogInterface dialog, int id) {
									                
									           }
									       });
									   
									AlertDialog alert = builder.create();
									alert.show();
						
								}
								else
								{
									
									
									builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
									
									builder.setMessage(ResponseHolder.errorMessage)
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
							catch(Exception ex) {
															
								// Any parsing or Prefs failure in the handler ends here and shows
								// the default error.
								ex.printStackTrace();
								System.out.println("ERROR IN requestCompletion: "+ex.getMessage());
																
								
								AlertDialog.Builder builder;
								   
								builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
								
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
					  });
					}
					catch(Exception ex) {
						ex.printStackTrace();
						
						AlertDialog.Builder builder;
						
						//	SHOW SOMETHING IS WRONG
						builder = new AlertDialog.Builder(SubLoginMultiAkun.this);
						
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
			};
			
			thread.start();
			
		}
		
	}
	
	/**
	 * super is not called, so back opens LoginScreen instead of the default behaviour, and this
	 * activity stays in the stack.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent(this, LoginScreen.class);
		startActivity(intent);
	}
	
	/**
	 * The layout must be set before setupViews, because every view lookup depends on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_make_single_akun);
		
		setupViews();
	}

}
