/*
 * Runs the phone-verification step of a two-step login. The screen shows the saved phone number in
 * local form, takes a verification code, and sends it to the server as a CONFIRMKPJ message.
 * Replies come back through the static ResponseHolder: a background thread checks it every 100 ms,
 * then hands the reply to the UI thread, which reads it and clears the response and its code. A
 * code starting with "00" leads to a LOGINSSOBYEMAIL request built from the saved email and pin
 * preferences. The login reply is parsed into preferences, and then the member or non-member main
 * menu opens; any failure shows an alert with a single OK button.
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

public class SubLoginDuaPesertaVerifikasiHp extends ServerRequestActivity{
	
	TextView				phoneText;
	ImageView				backButton;
	FrameLayout				sendVerifyLayout,
							noVerifyLayout;
	EditText				verifyCodeInput;
	/**
	 * Set once in initViews from ResponseHolder.phoneNumber and used only for display; the
	 * CONFIRMKPJ message uses the international form of the same number instead.
	 */
	String 					localPhone;
	
	@Override
	public void onBackPressed()
	{
		// Closes this screen the same way the ivBack button does.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_dua_peserta_verifikasi_hp);
		// Must run after setContentView, because every findViewById call inside resolves against
		// the inflated layout.
		initViews();
	}

	private void initViews()
	{
		localPhone			= AppUtils.toLocalPhone(ResponseHolder.phoneNumber);
		Toolbar toolbar		= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("        Verifikasi Handphone");
		// On Lollipop and later, the status bar color applies only when the window draws its own
		// system bar backgrounds and the translucent status flag is off, so both flags are set
		// before the color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		backButton		= (ImageView)	findViewById(R.id.ivBack);
		backButton.setOnClickListener		(buttonClickListener);
		phoneText		= (TextView)	findViewById(R.id.txHp1);
		phoneText.setText					(localPhone);
		sendVerifyLayout= (FrameLayout)	findViewById(R.id.framelVerifyS);
		sendVerifyLayout.setOnClickListener	(buttonClickListener);
		noVerifyLayout	= (FrameLayout)	findViewById(R.id.framelVerifyN);
		noVerifyLayout.setOnClickListener	(buttonClickListener);
		verifyCodeInput	= (EditText) 	findViewById(R.id.etKodeVerify);
		// Puts the clear icon in the third slot of the compound drawables (left, top, right,
		// bottom), which is the slot the touch listener below reads as DRAWABLE_RIGHT.
		verifyCodeInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
		// Tapping the icon on the right clears the input
		verifyCodeInput.setOnTouchListener(new View.OnTouchListener()	{
			@Override
			public boolean onTouch(View v, MotionEvent event)	{
				final int DRAWABLE_RIGHT = 2;

				// Only finger-up events are tested. A hit on the icon empties the field and
				// returns true, which consumes the event. Every other touch returns false, so
				// normal focus and cursor handling still run.
				if (event.getAction() == MotionEvent.ACTION_UP)	{
					// Counts a tap as hitting the icon when its x position lies within one icon
					// width of the field's right edge.
					if (event.getRawX() >= (verifyCodeInput.getRight() 
							- (verifyCodeInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
							.width())))	{
						verifyCodeInput.setText("");
						return true;
					}
				}	return false;
			}
		});
	}

	/**
	 * One listener serves the three views registered in initViews and picks the action from the
	 * clicked view's id.
	 */
	private View.OnClickListener buttonClickListener	= new View.OnClickListener() {
		@Override	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.framelVerifyN:
				// Starts SubLoginDuaPesertaMasukkanNoHp without finishing this activity, so
				// pressing back returns here.
				Intent nohp = new Intent(SubLoginDuaPesertaVerifikasiHp.this, SubLoginDuaPesertaMasukkanNoHp.class);
				startActivity(nohp);
				break;
			case R.id.framelVerifyS:
				String inputCode = verifyCodeInput.getText()
								 .toString();
				// Empty input shows a toast and sends nothing. The text is not trimmed, so input
				// made only of spaces still goes to the server.
				if(inputCode.equalsIgnoreCase(""))	{
					Toast.makeText(SubLoginDuaPesertaVerifikasiHp.this, R.string.no_input_data,
								   Toast.LENGTH_LONG).show();
					break;
				}
				// The server checks the code (CONFIRMKPJ) and answers
				sendVerificationRequest();
				// Polls the shared ResponseHolder every 100 ms and keeps looping while the
				// response is null or empty. Handling starts only once a reply has been stored
				// there.
				new Thread(){	
					@Override
					public void run()	{
						while(ResponseHolder.getResponse() == null || ResponseHolder.getResponse()
							  .equalsIgnoreCase(""))	{
							try	{	
								sleep(100);	
							}	catch(InterruptedException e){	
								e.printStackTrace();
							}
						}
						// Dialogs and later requests must run on the UI thread, so all handling of
						// the reply is posted there.
						try	{runOnUiThread(new Runnable(){
							@Override	public void run(){
								String serverResponse = ResponseHolder.getResponse(),
									   responseCode = ResponseHolder.getResponseCode();
								// Both values are cleared before branching. Otherwise the login
								// poll started by sendLoginRequest would see this confirmation
								// reply as non-empty at once and parse it as the login reply.
								ResponseHolder.setResponse("");	ResponseHolder.setResponseCode("");
								// The prefix test accepts "00" and any longer code that begins
								// with it. Any other code, including an empty one, goes to the
								// error branch.
								if(responseCode.startsWith("00"))	{
									sendLoginRequest();
								}	else	{
									// The server's text becomes the alert message. A null or blank
									// reply falls back to the error_default string resource.
									ResponseHolder.errorMessage	= serverResponse;
									if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))	{
										AlertDialog.Builder builder = 
											new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
										builder.setMessage(R.string.error_default).setCancelable(false).
											setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override	public void onClick(DialogInterface dialog,	int which)	{
											}
										});
										builder.create().show();
									}	else	{
										AlertDialog.Builder builder = 
											new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
										builder.setMessage(ResponseHolder.errorMessage).setCancelable(false)
											   .setPositiveButton(
												"OK", new DialogInterface.OnClickListener() {
													@Override public void onClick(DialogInterface dialog, int which)	{
													}
										});
										builder.create().show();
									}
								}
							}
						});	
						}	catch(Exception e)	{
							// Catches failures that happen while posting to the UI thread.
							e.printStackTrace(); 
							AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
							builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)	{
								}
							});		builder.create().show();
						}
					}
				}.start();
				break;
			case R.id.ivBack:
				finish();
				break;
			}
		}
	};

	/**
	 * Builds the fields joined by "!#!": CONFIRMKPJ, 1, international phone,
	 * ResponseHolder.kpjNumber, typed code. For example, code 4321 ends the message with
	 * "!#!4321". The whole string passes through the inherited toHex before sendRequest.
	 */
	private void sendVerificationRequest()
	{
		String inputCode	= verifyCodeInput.getText()
							.toString();
		String message		= "CONFIRMKPJ" + "!#!" + "1" + "!#!" + AppUtils.toInternationalPhone(ResponseHolder.phoneNumber)
							+ "!#!" + ResponseHolder.kpjNumber + "!#!" + inputCode;
		sendRequest(toHex(message));
	}
	
	/**
	 * Takes the email and pin saved in preferences. A successful login reply below overwrites both
	 * with the server's values. The version field comes from AppUtils.insertDots applied to "305".
	 */
	private void sendLoginRequest()
	{
		String version		= AppUtils.insertDots("305");
		String message 		= "LOGINSSOBYEMAIL" + "!#!" +
		Prefs.getPref(SubLoginDuaPesertaVerifikasiHp.this, "email_key") + "!#!" +
		Prefs.getPref(SubLoginDuaPesertaVerifikasiHp.this, "pin_key") + "!#!" + "FALSE" + "!#!" + "123456"
							+ "!#!" + "0.0" + "!#!" + "0.0" + "!#!" + "0.0"
							+ "!#!" + "EMPTY" + "!#!" + version;
		sendLoginMessage(toHex(message));
		// awaitLoginResponse starts its thread only while enabled is true, so the flag has to be
		// set before the call. The UI-thread handler sets it back to false as soon as it takes the
		// reply.
		enabled		=true;
		awaitLoginResponse();
	}
	
	// Waits for the login response, stores the user data and opens the main menu
	private void awaitLoginResponse()
	{
		if(enabled)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					while (true)
					{
						// Unlike the confirmation poll, this loop tests only for a non-empty
						// response.
						if (!ResponseHolder.getResponse().equalsIgnoreCase(""))
						{
							break;
						}
						try
						{
							sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					try
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									enabled							= false;
									String serverResponse			= ResponseHolder.getResponse();
									String responseCode			= ResponseHolder.getResponseCode();
									ResponseHolder.setResponse("");
									ResponseHolder.setResponseCode("");
									if(responseCode.startsWith("00"))
									{
										// split takes a regex, so the pipe is escaped. A "00"
										// status needs at least 17 pipe fields (indices 0 to 16).
										// A shorter reply throws, and the catch at the end of this
										// handler shows the default error.
										String[]	subString	= serverResponse.split("\\|");
										String statusCode			= subString[0]; 
										if(statusCode.equals("00"))
										{
											String customerId		= subString[1].trim();
											String pinNumb			= subString[2];
											String eMail			= subString[3];
											String msisdn			= subString[4];
											String flag				= subString[5];
											String regDate			= subString[6];
											String registerDtbJht	= subString[7];
											String registerDsjht	= subString[8];
											String registerDtlp		= subString[9];
											String jhtData			= subString[10];
											String rsjhtData			= subString[11];
											String detailInfo		= subString[12];
											String displayPicPath1		= subString[13];
											String displayPicPath2		= subString[14];
											String pic_data			= subString[15];
											String img_base_url		= subString[16];
											String list_kpj_jht="";
											String list_kpj_jht_status = "";

											// Each "!#!" entry holds item#kpj#status#epl. For
											// example, "1#K1#A#x!#!2#K2#N#y" gives list_kpj_jht
											// "K1,K2", list_kpj_jht_status "A,N" and kpj_jht
											// "K1#K2".
											if(!jhtData.equals(""))
											{
												String[] zItem			= jhtData.split("!#!");
												String kpj_jht			= null;
												String separator		= "";
												int intCounter			= 0;
												for	(intCounter=0;intCounter<zItem.length;intCounter++)
												{
												// The -1 limit keeps trailing empty fields, so an
												// entry such as "1#K1#A#" still splits into four
												// parts and index 3 exists.
												String[] subItem	= zItem[intCounter].split("#", -1);
													String item			= subItem[0];
													String kpj			= subItem[1];
													String status		= subItem[2];
												String epl			= subItem[3];
													list_kpj_jht		= list_kpj_jht + separator + kpj;
													list_kpj_jht_status	= list_kpj_jht_status + separator + status;
													kpj_jht				= kpj_jht == null ? kpj : kpj_jht + "#" + kpj;
													separator			= ",";
												}
												// kpj_jht stays null only when the entry loop never
												// ran, so the registered flag is stored whenever at
												// least one entry was parsed.
												if(kpj_jht!=null)
												{
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "reg_jht_key", "registered");
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "kpj_key", kpj_jht);
												}
											}
											String list_kpj_rsjht="";
											String rsjhtSeparator="";
											// All entries go into kpj_rsjht, but only those with
											// status "A" go into list_kpj_rsjht. For example,
											// "1#K1#A!#!2#K2#N" gives list "K1", kpj_rsjht "K1#K2"
											// and an email value made of the reply's email
											// repeated once per entry, joined by "#".
											if(!rsjhtData.equals(""))
											{
												String[] zItem			= rsjhtData.split("!#!");
												String email			= null;
												String kpj_rsjht		= null;
												int intCounter			= 0;
												for	(intCounter=0;intCounter<zItem.length;intCounter++)
												{
												// Without the -1 limit, trailing empty fields are
												// dropped, so every entry needs a non-empty status
												// in its third field.
												String[] subItem	= zItem[intCounter].split("#");
													String item			= subItem[0];
													String kpj			= subItem[1];
													String status		= subItem[2];
													if(status.equals("A"))
													{
													list_kpj_rsjht	= list_kpj_rsjht + rsjhtSeparator + kpj;
													rsjhtSeparator	= ",";
													}
													kpj_rsjht	= kpj_rsjht == null ? kpj : kpj_rsjht + "#" + kpj;
													email		= email == null ? eMail : email + "#" + eMail;
												}
												if(kpj_rsjht!=null)
												{
													Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "reg_rsjht_key", "registered");
													Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "kpj_rsjht_key", kpj_rsjht);
													Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "email_rsjht_key", email);
												}
											}
											// These defaults stay empty unless detailInfo has
											// exactly the expected shape, so the profile keys are
											// then saved as empty strings.
											String strPostCode = "",
													strAlamat = "",
													strKecamatan = "",
													name = "",
													strDob = "",
													strPropinsiName = "",
													strKabupatenName = "",
													strGender = "",
													strPob = "";
											String[] detail = detailInfo.split("#", -1);

											// detailInfo must split into exactly nine "#" fields,
											// in the order postcode, address, kecamatan, name,
											// date of birth, propinsi, kabupaten, gender, place of
											// birth. Any other count leaves every field empty.
											if(detail.length==9)
											{
												strPostCode = detail[0];
												strAlamat = detail[1];
												strKecamatan = detail[2];
												name	= detail[3];
												strDob = detail[4];
												strPropinsiName = detail[5];
												strKabupatenName = detail[6];
												strGender = detail[7];
												strPob = detail[8];
											}
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "nik_key", customerId);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "msisdn_key", msisdn);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kpj_jht_key", list_kpj_jht);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kpj_jht_status_key", list_kpj_jht_status);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kpj_rsjht_key", list_kpj_rsjht);
											System.out.println("MSISDN2------------>" + Prefs.getPref(SubLoginDuaPesertaVerifikasiHp.this, "msisdn_key"));
											// When both paths are non-empty the second write wins,
											// so displayPicPath2 takes priority over
											// displayPicPath1.
											if(!displayPicPath1.equals(""))
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "display_pic_path", displayPicPath1);
											if(!displayPicPath2.equals(""))
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "display_pic_path", displayPicPath2);
											// The literal "EMPTY" marks missing picture data, and
											// the earlier stored pic_data is then kept.
											if(!pic_data.equals("EMPTY"))
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "pic_data", pic_data);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "email_key", eMail);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "pin_key", pinNumb);
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "is_google", "FALSE");
											Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "img_base_url_key", img_base_url);
											if(!flag.equals("1"))
											{
											}
											if(registerDtlp.equals("null"))
											{
											}
											// An empty customer id sends the user to the
											// non-member menu without saving the personal profile
											// keys. Both branches finish this activity, so
											// pressing back does not return to verification.
											if(customerId.equalsIgnoreCase(""))
											{
												Intent intent = new Intent(SubLoginDuaPesertaVerifikasiHp.this,
												MenuUtamaNonPeserta.class);
												startActivity(intent);
												finish();
											}
											else
											{
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "name_key", name);
												// Saved as "<id>#<dob>#<regDate>". The rsjht variant
												// adds a trailing "#", as in
												// "123#01-01-1990#2015-01-01#".
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "userdata_key", customerId + "#" + strDob + "#" + regDate);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "userdata_rsjht_key", customerId + "#" + strDob + "#" + regDate + "#");
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "tgl_lahir_key", strDob);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "tempat_tgl_lahir_key", strPob);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_jenis_kelamin_key", strGender);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_alamat_key", strAlamat);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kecamatan_key", strKecamatan);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kabupaten_key", strKabupatenName);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_propinsi_key", strPropinsiName);
												Prefs.setPref(SubLoginDuaPesertaVerifikasiHp.this, "list_kode_post_key", strPostCode);
												Intent intent = new Intent(SubLoginDuaPesertaVerifikasiHp.this,
												MenuUtamaPeserta.class);
												startActivity(intent);
												finish();
											}
										}
										else if(statusCode.equals("98"))
										{
											ResponseHolder.errorMessage	= subString[1];
											if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
												builder.setMessage(R.string.error_default).setCancelable(false).
												setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
												int which)
												{
												}
												});
												builder.create().show();
											}
											else
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
												builder.setMessage(ResponseHolder.errorMessage)
												.setCancelable(false)
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
												int which)
												{
												}
												});
												builder.create().show();
											}
										}
										else if(statusCode.equals("99"))
										{
											ResponseHolder.errorMessage	= subString[1];
											if(ResponseHolder.errorMessage == null ||
											ResponseHolder.errorMessage.trim().equals(""))
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
												builder.setMessage(R.string.error_default).setCancelable(false).
												setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
												int which)
												{
												}
												});
												builder.create().show();
											}
											else
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
												builder.setMessage(ResponseHolder.errorMessage)
												.setCancelable(false)
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
												int which)
												{
												}
												});
												builder.create().show();
											}
										}
									}
									else
									{
										// A response code not starting with "00" shows the whole
										// raw reply as the message.
										System.out.println("RESPONSE--->"+serverResponse);
										ResponseHolder.errorMessage	= serverResponse;
										if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals(""))
										{
											AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
											builder.setMessage(R.string.error_default).setCancelable(false).
											setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
											int which)
											{
											}
											});
											builder.create().show();
										}
										else
										{
											AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
											builder.setMessage(ResponseHolder.errorMessage)
											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
											}
											});
											builder.create().show();
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									System.out.println("ERROR IN requestCompletion: " + e.getMessage());
									AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
									builder.setMessage(R.string.error_default).setCancelable(false).
									setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,	int which)
										{
										}
									});
									builder.create().show();
								}
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace(); 
						System.out.println("requestCompletion:Login==Failed");
						AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginDuaPesertaVerifikasiHp.this);
						builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
							int which)
							{
								   Intent intent = new Intent
								   (SubLoginDuaPesertaVerifikasiHp.this, ReloadLogin.class);
								   startActivity(intent);
							}
						});
						builder.create().show();
					}
				}
			}.start();
		}
	}
}
