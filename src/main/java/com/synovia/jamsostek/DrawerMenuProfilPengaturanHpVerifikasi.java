/*
 * Checks the confirmation code for a phone number change, completes the change on the server, then
 * logs in again to refresh stored account data. onCreate takes the new number and the expected
 * code from the intent. verifyCode compares the typed code with it and sends the final change
 * request, and waitForOtpResponse polls the shared ResponseHolder until a reply arrives. On
 * success, sendLogin sends a login message and waitForLoginResponse parses the reply into many
 * preference entries before opening the profile or non-member menu. Each wait clears the
 * ResponseHolder fields after reading, so the next wait starts from empty.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

public class DrawerMenuProfilPengaturanHpVerifikasi extends ServerRequestActivity
{
	ImageView backButton;
	FrameLayout verifySmsFrame;
	FrameLayout verifyNewFrame;
	EditText codeInput;
	TextView hpText;
	/**
	 * Display form of ResponseHolder.phoneNumber as converted by AppUtils.toLocalPhone in
	 * initViews.
	 */
	String localHp;
	/**
	 * New number from the "noHpBaru" extra; it is sent in the change request and stored as
	 * msisdn_key on success.
	 */
	String newHp;
	/**
	 * Expected code from the "otp" extra, which holds the text of the previous screen's server
	 * reply.
	 */
	String confirmCode;
	
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
				case R.id.ivBack:
					finish();
					break;
				case R.id.framelVerifyS:
					verifyCode();
					break;
				case R.id.framelVerifyN:
					// Lets the user enter another number; this screen is closed after the entry
					// screen is started.
					Intent phoneIntent = new Intent(DrawerMenuProfilPengaturanHpVerifikasi.this, DrawerMenuProfilPengaturanHp.class);
					startActivity(phoneIntent);
					finish();
					break;
				default:
			}
		}
	};
	
	private void showDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(
			"OK",
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
				}
			}
		);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("        Masukkan Nomor Handphone");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		//button
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(clickListener);
		
		verifySmsFrame = (FrameLayout) findViewById(R.id.framelVerifyS);
		verifySmsFrame.setOnClickListener(clickListener);
		
		verifyNewFrame = (FrameLayout) findViewById(R.id.framelVerifyN);
		verifyNewFrame.setOnClickListener(clickListener);
		
		codeInput = (EditText) findViewById(R.id.etKodeVerify);
		codeInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
		
		// tapping the right-hand drawable clears the input
		codeInput.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean consumed = false;
				
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (event.getRawX() >= (codeInput.getRight() - codeInput.getCompoundDrawables()[2].getBounds().width()))
					{
						codeInput.setText("");
						consumed = true;
					}
				}
				return consumed;
			}
		});
		
		hpText = (TextView) findViewById(R.id.txHp1);
		// ResponseHolder.phoneNumber was set by the number entry screen before it sent its
		// request. An empty value shows a fixed placeholder instead of the converted number.
		localHp = AppUtils.toLocalPhone(ResponseHolder.phoneNumber);
		
		if(!ResponseHolder.phoneNumber.equals("")){
        	hpText.setText(localHp);
		}else{
        	hpText.setText("TEXT KOSONG");
		}
	}
	
	private void verifyCode()
	{
		String msisdn = Prefs.getPref(this, "msisdn_key");
       
        final String confirmCodeTxt = codeInput.getText().toString();
		
		if (confirmCodeTxt.equalsIgnoreCase(""))
        {
           	Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show(); 
        }
        else
        {
			// The comparison ignores case and runs locally before any request is sent. A missing
			// "otp" extra leaves confirmCode null, so equalsIgnoreCase returns false and every
			// code is rejected.
			if (!confirmCodeTxt.equalsIgnoreCase(confirmCode))
			{
				Toast.makeText(this, R.string.invalid_confirm_code, Toast.LENGTH_LONG).show();
			}
			else
			{
				// Same field layout as the first request, but the typed code takes the last field
				// instead of "0".
				String message = "CHANGEHP!#!HPLAMA!#!HPBARU!#!OTP".replace("HPLAMA", msisdn);
				message = message.replace("HPBARU", newHp);
				message = message.replace("OTP", confirmCodeTxt);
				
				System.out.println("Message: " + message);
				sendRequest(toHex(message));
				
				waitForOtpResponse();
			}
		}
	}
	
	/**
	 * Polls every 100 ms on a background thread until the shared response is non-empty. Only the
	 * runOnUiThread call sits inside the try, so the ReloadLogin branch runs only when posting to
	 * the UI thread throws.
	 */
	private void waitForOtpResponse()
	{
		System.out.println("requestOTPCompletion1");
		Thread checkResponseThread = new Thread()
		{
			public void run()
			{
				System.out.println("requestOTPCompletion6");
				// poll until a response has arrived
				while (ResponseHolder.getResponse().equalsIgnoreCase(""))
				{
					System.out.println("requestOTPCompletion4");
					try
					{
						System.out.println("requestOTPCompletion5");
						sleep(100);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
				}
				
				try
				{
					
					System.out.println("requestOTPCompletion2");
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							System.out
							.println("requestOTPCompletion3");
							System.out.println("Get Response..");
							
							String response = ResponseHolder.getResponse();
							String responseCode = ResponseHolder.getResponseCode();
							
							System.out.println("response="+response);
							System.out.println("responseCode="+responseCode);
							
							ResponseHolder.setResponse("");
							ResponseHolder.setResponseCode("");
							
							if (responseCode.startsWith("00"))
							{
								// Saved before login so the new number is stored; the login reply
								// later overwrites it with its own phoneNumber field.
								Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "msisdn_key", newHp);
								
								sendLogin();
							}
							else
							{
								if (responseCode.startsWith("98") ||
									responseCode.startsWith("50"))
								{
									showDialog(response);
								}
								else
								{
									showDialog(response);
								}
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("requestCompletion:Login==Failed");
					Intent intent = new Intent(DrawerMenuProfilPengaturanHpVerifikasi.this, ReloadLogin.class);
					startActivity(intent);
				}
			};
		};
		checkResponseThread.start();
	}
	
	/**
	 * Fields are joined with "!#!". Email and PIN come from preferences, the remaining values are
	 * fixed, and the last one is AppUtils.insertDots applied to "305". sendLoginMessage receives
	 * the toHex form.
	 */
	private void sendLogin()
	{
			String loginRequest = "LOGINSSOBYEMAIL";
			String versionName = AppUtils.insertDots("305");
			
			String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s",
			loginRequest,
			Prefs.getPref(this, "email_key"),
			Prefs.getPref(this, "pin_key"),
			"FALSE",
			"123456",
			"0.0",
			"0.0",
			"0.0",
			"EMPTY",
			versionName);
			
			sendLoginMessage(toHex(message));
			
			// enabled must be true before waitForLoginResponse, which starts its thread only in
			// that case. The UI runnable sets it back to false once a reply is handled.
			enabled = true;
			waitForLoginResponse();
	}
	
	private void waitForLoginResponse()
	{
		if ( enabled )
		{
			Thread checkResponseThread = new Thread()
			{
				public void run()
				{
					// poll until a response has arrived, or until the user has left this screen
					while (ResponseHolder.getResponse().equalsIgnoreCase("") && !isFinishing())
					{
						try
						{
							sleep(100);
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
					}
					// When the screen is finishing, the thread returns without reading or clearing
					// the shared response, so it stays for whichever poll runs next.
					if (isFinishing()) return;
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{					
								enabled = false;
									
								String response = ResponseHolder.getResponse();
								String responseCode = ResponseHolder.getResponseCode();
								
								ResponseHolder.setResponse("");
								ResponseHolder.setResponseCode("");
								
								// The reply is parsed only when responseCode starts with "00" and
								// the first "|" field is exactly "00". Otherwise it is printed and
								// no preference changes.
								if (responseCode.startsWith("00"))
								{						
									// All 17 fields (indices 0 to 16) are read before any
									// preference is written. A shorter reply therefore throws, is
									// caught below and leaves preferences untouched. String.split
									// drops trailing empty fields, so an empty last field also
									// makes the array too short.
									String[] splitStr = response.split("\\|");
									
									String responseStatus = splitStr[0];
									
									if (responseStatus.equals("00"))
									{
										String nik = splitStr[1].trim();
										String pin = splitStr[2];
										String email = splitStr[3];
										String phoneNumber = splitStr[4];
										String isGoogle = splitStr[5];
										String note = splitStr[6];
										String codeCabang = splitStr[7];
										String personalNote = splitStr[8];
										String constLang_Long = splitStr[9];
										String jhtAccountList = splitStr[10];
										String rsjhtAccountList = splitStr[11];
										String personalData = splitStr[12];
										String displayPicPath = splitStr[13];
										String altDisplayPicPath = splitStr[14];
										String picData = splitStr[15];
										String imgBaseUrl = splitStr[16];
										
										String kpjJht = "";
										String kpjJhtStatus = "";
										// Accounts are split by "!#!", and each one by "#" into
										// company code, number, status and flag, so each entry
										// needs four parts. For "A#111#1#X!#!B#222#0#Y" this gives
										// kpjJht "111,222", kpjJhtStatus "1,0" and kpj "111#222".
										if(!jhtAccountList.equals(""))
										{
											String[] jhtAccounts = jhtAccountList.split("!#!");
											
											String kpj = null;
											String delimeter = "";
											for(int i = 0; i < jhtAccounts.length; i++){
												String[] jhtDataSplit = jhtAccounts[i].split("#");
												String kpjCompanyCode = jhtDataSplit[0];
												String kpjNumber = jhtDataSplit[1];
												String kpjStatus = jhtDataSplit[2];
												String kpjFlag = jhtDataSplit[3];
												kpjJht += delimeter;
												kpjJht += kpjNumber;
												kpjJhtStatus += delimeter;
												kpjJhtStatus += kpjStatus;
												if(kpj != null){
													kpj += "#";
													kpj += kpjNumber;
												}
												else{
													kpj = kpjNumber;
												}
												delimeter = ",";
											}
											
											// Splitting a non-empty list always yields at least
											// one entry, so kpj is set whenever the list was
											// non-empty.
											if (kpj != null)
											{
												Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "reg_jht_key", "registered");
												Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "kpj_key", kpj);
											}
											
										}
										String activeKpjRsJht = "";
										String rsJhtDelimeter = "";
										
										// Entries split into company code, number and status. All
										// numbers are joined with "#" into kpjRsJht, and only
										// numbers with status "A" are comma-joined into
										// activeKpjRsJht. The account email is repeated once per
										// entry. For "C#333#A!#!D#444#N" with email e, this gives
										// "333", "333#444" and "e#e".
										if (!rsjhtAccountList.equals(""))
										{
											String rsjhtAccounts[] = rsjhtAccountList.split("!#!");
											String kpjRsJht = null;
											String emailRsJht = null;
											
											for (int i = 0; i < rsjhtAccounts.length; i++)
											{
												String[] data = rsjhtAccounts[i].split("#");
												
												String kpjComCode = data[0];
												String kpjNumber = data[1];
												String kpjRsJhtStatus = data[2];
												if(kpjRsJhtStatus.equals("A")){
												activeKpjRsJht += rsJhtDelimeter;
												activeKpjRsJht += kpjNumber;
												rsJhtDelimeter = ",";
												}
												
												if (kpjRsJht != null){
													kpjRsJht += "#";
												}
												else{
													kpjRsJht = "";
												}
												
												kpjRsJht += kpjNumber;
												if(emailRsJht == null)
												{
													emailRsJht = email;
													
												}
												else
												{
													emailRsJht += "#" + email;
												}
											}
											
											if (kpjRsJht != null)
											{
												Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "reg_rsjht_key", "registered");
												Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "kpj_rsjht_key", kpjRsJht);
												Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "email_rsjht_key", emailRsJht);
											}
										}
										String[] dataPersonal = null;
										String postalCode = "", 
												postalAddress = "", 
												kecamatan = "", 
												name = "", 
												tglLahir = "", 
												provinsi = "", 
												kabupaten  = "", 
												jenKelamin = "",
												tempatTglLahir = "";
										// Personal fields are taken only if the "#" split gives
										// exactly nine parts. Any other count leaves all nine as
										// empty strings, including when a trailing empty field is
										// dropped by split.
										if (!personalData.equals(""))
										{
										 
										 dataPersonal = personalData.split("#");
										 
										 if(dataPersonal.length == 9){
										 postalCode = dataPersonal[0]; 
										 postalAddress = dataPersonal[1]; 
										 kecamatan = dataPersonal[2]; 
										 name = dataPersonal[3]; 
										 tglLahir = dataPersonal[4]; 
										 provinsi = dataPersonal[5]; 
										 kabupaten = dataPersonal[6]; 
										 jenKelamin = dataPersonal[7];
										 tempatTglLahir = dataPersonal[8];
										 }
										}
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "nik_key", nik);
										// Overwrites the msisdn_key set after the change reply
										// with the number the server returns.
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "msisdn_key", phoneNumber);
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kpj_jht_key", kpjJht);
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kpj_jht_status_key", kpjJhtStatus);
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kpj_rsjht_key", activeKpjRsJht);
										System.out.println("MSISDN2------------>"+Prefs.getPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "msisdn_key"));

										//SHOW PROFILE PICTURE
										if(!displayPicPath.equals("")){
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "display_pic_path", displayPicPath);
										}
										// When both paths are non-empty, the alternative one wins
										// because it is written last.
										if(!altDisplayPicPath.equals("")){
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "display_pic_path", altDisplayPicPath);
										}
										// A picData value of "EMPTY" leaves the previously stored
										// picture data in place.
										if(!picData.equals("EMPTY")){
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "pic_data", picData);
										}
																		
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "email_key", email);
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "pin_key", pin);
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "is_google", "FALSE");
										Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "img_base_url_key", imgBaseUrl);
										
										if(!isGoogle.equals("1"))
										{
										}
										if(constLang_Long.equals("null"))
										{
										}
										
										// An empty NIK opens the non-member menu without storing
										// name or personal fields. Otherwise those fields and the
										// combined user data are stored and the profile screen
										// opens. Both branches finish this screen.
										if(nik.equalsIgnoreCase(""))
										{
											Intent intent = new Intent(DrawerMenuProfilPengaturanHpVerifikasi.this, MenuUtamaNonPeserta.class);
											startActivity(intent);
											finish();	
										}
										else
										{
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "name_key", name);
											
											// For example, nik "123", tglLahir "T" and note "x"
											// give "123#T#x", and the second form adds a trailing
											// separator: "123#T#x#".
											String userData = nik + "#" + tglLahir + "#" + note;
											String userData2 = nik + "#" + tglLahir + "#" + note + "#";
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "userdata_key", userData);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "userdata_rsjht_key", userData2);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "tgl_lahir_key", tglLahir);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "tempat_tgl_lahir_key", tempatTglLahir);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_jenis_kelamin_key", jenKelamin);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_alamat_key", postalAddress);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kecamatan_key", kecamatan);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kabupaten_key", kabupaten);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_propinsi_key", provinsi);
											Prefs.setPref(DrawerMenuProfilPengaturanHpVerifikasi.this, "list_kode_post_key", postalCode);
											Intent intent = new Intent(DrawerMenuProfilPengaturanHpVerifikasi.this, DrawerMenuProfil.class);
											startActivity(intent);
											finish();
										}
									}
									else
									{
										if (responseStatus.equals("99"))
										{
										}
										System.out.println();
									}
								}
								else
								{
									System.out.println("RESPONSE--->"+response);
								}
							}
							catch (Exception e)
							{
								// Any exception while parsing, such as a missing field or a short
								// account entry, is only printed. By then enabled is false and the
								// shared response is already cleared, so the screen stays open and
								// waits for the user.
								e.printStackTrace();
								System.out.println("ERROR IN requestCompletion: " + e.getMessage());
							}
						}
					});
				}
			};
			checkResponseThread.start();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its lookups read from it. newHp and
		// confirmCode are read here but used only when a button is clicked.
		setContentView(R.layout.pengaturan_hp_verifikasi);
		
		newHp = getIntent().getStringExtra("noHpBaru");
		confirmCode = getIntent().getStringExtra("otp");
		
		initViews();
	}
}
