/*
 * Shows a screen whose reload button resends the stored email and PIN as a login request, then
 * routes the user by the server's reply. A click runs requestLogin, which joins the fields with
 * "!#!", hex-encodes them and passes them to sendLoginMessage from ServerRequestActivity.
 * waitForResponse then polls the shared ResponseHolder every 100 ms on a background thread. Once
 * ResponseHolder holds a reply, it switches to the UI thread, clears the holder, parses the
 * "|"-separated reply, stores the fields in Prefs and starts the next activity. ResponseHolder is
 * static state that other screens also use, so the order send, poll, clear, parse must be kept.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

public class ReloadLogin extends ServerRequestActivity {

	Button reloadButton;
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Apakah Anda ingin keluar aplikasi?")
		.setCancelable(false)
		.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ReloadLogin.this.finish();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ReloadLogin.this.startActivity(startMain);
			}
		})
		.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();                                
			}
		});

		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reaload_login);
		setupView();
	}
	
	private void setupView() {
		// Before JELLY_BEAN the window flag hides the status bar; from JELLY_BEAN on, the decor
		// view's system UI flag does it instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			// Hide the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
		
		reloadButton = (Button) findViewById(R.id.btnReload);
		reloadButton.setOnClickListener(reloadClickListener);
	}
	
	private View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is attached only to btnReload, so the switch has one case and any other
			// id does nothing.
			switch(v.getId()) {
			case R.id.btnReload:
				requestLogin();
				break;
			}
		}
	};
	
	private void requestLogin() {
		// The version field, sent last, is built from a fixed digit string by AppUtils.insertDots.
		String version = AppUtils.insertDots("305");
		// The ten fields are positional, with nothing naming them, so the order must stay as
		// shown: the command, the email and PIN last saved in Prefs, then fixed values and the
		// version.
		String sendData = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", "LOGINSSOBYEMAIL" , 
				Prefs.getPref(ReloadLogin.this, "email_key"), Prefs.getPref(ReloadLogin.this, "pin_key"), 
				"FALSE", "123456", 
				"0.0" , "0.0" , "0.0" , "EMPTY", version);
		// Polling starts right after sending and takes the first non-empty response, so
		// ResponseHolder must be empty beforehand; a reply left over from an earlier request would
		// be read at once.
		sendLoginMessage(toHex(sendData));
		waitForResponse();
	}
	
	private void waitForResponse() {
		// The loop has no timeout. It ends only when other code sets a non-empty response, and an
		// interrupt is only logged before the wait goes on.
		Thread t = new Thread() {
			public void run() {
				while(ResponseHolder.getResponse().equalsIgnoreCase("")) {
					try {
						sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							String response = ResponseHolder.getResponse();
							String status = ResponseHolder.getStatus();
							
							// Both holder fields are cleared before parsing, so the next request's
							// poll waits for a new reply instead of seeing this one again.
							ResponseHolder.setResponse("");
							ResponseHolder.setStatus("");
							
							// A status starting with "00" means the body is a "|" record whose
							// field 0 is the excode. Any other status shows the raw response as
							// the message.
							if(status.startsWith("00")){ 
								// -1 keeps empty fields at the end, e.g. the text of "99|"
								String [] arr = response.split("\\|", -1);
								String excode = arr[0];
								
								//EXCODE = 00, with fewer than its 17 fields: unusable
								if (excode.equals("00") && arr.length < 17) {
									AlertDialog.Builder builder = new AlertDialog.Builder(ReloadLogin.this);
									builder.setMessage(R.string.error_default)
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									});
									AlertDialog alert = builder.create();
									alert.show();
								}
								//EXCODE = 00
								else if (excode.equals("00")) {
									// Fields are read by fixed position, 1 to 16, and only nik is
									// trimmed.
									String nik = arr[1].trim();
									String pin = arr[2];
									String email = arr[3];
									String no_tlp = arr[4];
									String email_flag = arr[5];
									String status_verifikasi = arr[6];
									String momo_po = arr[7];
									String evc_str = arr[8];
									String isMsisdnVerified = arr[9];
									String svcHP =  arr[10];
									String svcEmail = arr[11];
									String alamat = arr[12];
									String disPic1 =  arr[13];
									String disPic2 =  arr[14];
									String picData =  arr[15];
									String imgBaseUrl = arr[16];
									
									System.out.println("PIC DATA---------->>>"+picData);
									
									//Splitting kpj string
									String listKpj = null;
									String dataSvr = "";
									String comma = "";
									
									System.out.println("requestCompletion:svcHP===> "+svcHP);
									if(!svcHP.equals("")) { //data kpj di db tidak kosong
										// svcHP holds records split by "!#!", each
										// "id#kpj#flag#date", and only the second part is kept.
										// For example, "1#A#x#d!#!2#B#y#e" gives dataSvr "A,B" and
										// listKpj "A#B".
										String [] kpjs = svcHP.split("!#!"); //delimiter dengan !#!
										
										for (int i = 0; i < kpjs.length; i++) {
											String [] datas = kpjs[i].split("#", -1); 
											@SuppressWarnings("unused")
											String recordId = datas[0];
											String strKpj = datas[1];
											@SuppressWarnings("unused")
											String flag = datas[2];
											@SuppressWarnings("unused")
											String tanggal = datas[3];
											
											// comma is empty for the first record and ","
											// afterwards, so dataSvr never starts with a
											// separator.
											dataSvr += comma;
											dataSvr += strKpj;
											comma = ",";
											
											if(listKpj==null)
												listKpj = strKpj;
											else listKpj += "#" + strKpj;											
										}
										
										//SET KPJ
										if(listKpj != null) {
											// listKpj stays null when the split yields no records,
											// for example when svcHP is just "!#!". In that case
											// neither key is written.
											Prefs.setPref(ReloadLogin.this, "reg_jht_key", "registered");
											Prefs.setPref(ReloadLogin.this, "kpj_key", listKpj);
										}
									}
									
									//Splitting email string
									String rsjhtKpj = null;
									String rsjhtKpjDataSvr = "";
									String rsjhtEmail = null;
									String commaEmailRsjht = "";
									
									if(!svcEmail.equals("")) { //data kpj di db tidak kosong
										// svcEmail records have the form "id#email#status". Only
										// status "A" entries go into the comma list
										// rsjhtKpjDataSvr, while rsjhtKpj joins every entry with
										// "#". For example, "1#a@x#A!#!2#b@y#N" gives "a@x" and
										// "a@x#b@y".
										String [] emails = svcEmail.split("!#!"); //delimiter dengan !#!
										for (int i = 0; i < emails.length; i++) {
											String [] datas = emails[i].split("#"); 
											@SuppressWarnings("unused")
											String recordId = datas[0];
											String strEmail = datas[1];
											String statusEmail = datas[2];
											
											if(statusEmail.equals("A")) {
												rsjhtKpjDataSvr += commaEmailRsjht;
												rsjhtKpjDataSvr += strEmail;
												commaEmailRsjht = ",";
											}
											
											if(rsjhtKpj==null)
												rsjhtKpj = strEmail;
											else rsjhtKpj += "#" + strEmail;
											
											// rsjhtEmail repeats the email from field 3 once per
											// record, joined by "#", so it has as many parts as
											// rsjhtKpj.
											if(rsjhtEmail==null)
												rsjhtEmail = email;
											else rsjhtEmail += "#" + email;
										}
										
										//SET KPJ RSJHT
										if(rsjhtKpj != null) {
											Prefs.setPref(ReloadLogin.this, "reg_rsjht_key", "registered");
											Prefs.setPref(ReloadLogin.this, "kpj_rsjht_key", rsjhtKpj);
											Prefs.setPref(ReloadLogin.this, "email_rsjht_key", rsjhtEmail);
										}
									}
									
									//Splitting alamat
									String kode_pos = "";
									String list_alamat = "";
									String list_kecamatan = "";
									String nama = "";
									String tgl_lahir = "";
									String list_propinsi = "";
									String list_kabupaten = "";
									String jenis_kelamin = "";
									String tempat_tgl_lahir = "";
									
									// alamat must split into exactly nine "#" parts. Because of
									// -1, empty parts are counted, so "1#a##…" can still match.
									// Any other count leaves every address variable as "".
									String [] alamatArr = alamat.split("#", -1);
									if(alamatArr.length == 9) {
										kode_pos = alamatArr[0];
										list_alamat = alamatArr[1];
										list_kecamatan = alamatArr[2];
										nama = alamatArr[3];
										tgl_lahir = alamatArr[4];
										list_propinsi = alamatArr[5];
										list_kabupaten = alamatArr[6];
										jenis_kelamin = alamatArr[7];
										tempat_tgl_lahir = alamatArr[8];
									} 
									
									//----- Simpan data
									Prefs.setPref(ReloadLogin.this, "nik_key", nik);
									// nik_key is written even when nik is empty, so the routing
									// below and later screens see the same value.
									Prefs.setPref(ReloadLogin.this, "msisdn_key", no_tlp);
									Prefs.setPref(ReloadLogin.this, "list_kpj_jht_key", dataSvr);
									Prefs.setPref(ReloadLogin.this, "list_kpj_rsjht_key", rsjhtKpjDataSvr);
									// disPic2 is written after disPic1, so when both are
									// non-empty, display_pic_path ends up holding disPic2.
									if(!disPic1.equals("")) {
										Prefs.setPref(ReloadLogin.this, "display_pic_path", disPic1);
									}
									if(!disPic2.equals("")) {
										Prefs.setPref(ReloadLogin.this, "display_pic_path", disPic2);
									}
									// The literal "EMPTY" is skipped, which leaves any earlier
									// pic_data in place.
									if(!picData.equals("EMPTY")) {
										Prefs.setPref(ReloadLogin.this, "pic_data", picData);
									}
									
									// The email and PIN from the reply replace the ones this
									// request was built from, so the next reload sends these.
									Prefs.setPref(ReloadLogin.this, "email_key", email);
									Prefs.setPref(ReloadLogin.this, "pin_key", pin);
									Prefs.setPref(ReloadLogin.this, "img_base_url_key", imgBaseUrl);
									
									if(!email_flag.equals("1")) {
									} 
									
									if(isMsisdnVerified.equals(" ")) {
									}
									
									//################# redirecting (STARTS) ##########//
									//if nik bernilai empty:
										if(nik.equalsIgnoreCase("")) {
											// An empty nik leads to MenuUtamaNonPeserta; otherwise
											// the branch below chooses between MenuUtamaPeserta
											// and SubLoginCekMsisdn.
											Intent intent = new Intent(ReloadLogin.this, MenuUtamaNonPeserta.class);
											startActivity(intent);
											ReloadLogin.this.finish();
										}
										else {
											System.out.println("ismsisdnverified2: " + isMsisdnVerified);
											System.out.println("svcHP2: " + svcHP);
											System.out.println("kodeverofikasi2: " + evc_str);
											// The condition comes down to isMsisdnVerified not
											// being a single space and svcHP being non-empty. Only
											// then are the address fields stored, and they may be
											// "" if alamat did not have nine parts.
											if (!isMsisdnVerified.equals(" ") && !svcHP.equals("") && (!isMsisdnVerified.equals(" ") || !svcHP.equals(""))) {
												Prefs.setPref(ReloadLogin.this, "name_key", nama);
												// userdata_key joins nik, tgl_lahir and
												// status_verifikasi with "#"; the rsjht variant adds
												// a trailing "#".
												Prefs.setPref(ReloadLogin.this, "userdata_key", nik +"#"+tgl_lahir+"#"+status_verifikasi);
												Prefs.setPref(ReloadLogin.this, "userdata_rsjht_key", nik +"#"+tgl_lahir+"#"+status_verifikasi+"#");
												Prefs.setPref(ReloadLogin.this, "tgl_lahir_key", tgl_lahir);
												Prefs.setPref(ReloadLogin.this, "tempat_tgl_lahir_key", tempat_tgl_lahir);
												Prefs.setPref(ReloadLogin.this, "list_jenis_kelamin_key", jenis_kelamin);
												Prefs.setPref(ReloadLogin.this, "list_alamat_key", list_alamat);
												Prefs.setPref(ReloadLogin.this, "list_kecamatan_key", list_kecamatan);
												Prefs.setPref(ReloadLogin.this, "list_kabupaten_key", list_kabupaten);
												Prefs.setPref(ReloadLogin.this, "list_propinsi_key", list_propinsi);
												Prefs.setPref(ReloadLogin.this, "list_kode_post_key", kode_pos);
												
												Intent intent = new Intent(ReloadLogin.this, MenuUtamaPeserta.class);
												startActivity(intent);
												ReloadLogin.this.finish();
											} else {
												System.out.println("ismsisdnverified3: " + isMsisdnVerified);
												System.out.println("svcHP3: " + svcHP);
												System.out.println("kodeverofikasi3: " + evc_str);
												Intent intent = new Intent(ReloadLogin.this, SubLoginCekMsisdn.class);
												startActivity(intent);
												ReloadLogin.this.finish();
											}
										}
									//################# redirecting (ENDS) ##########//
								}
								
								//50 = EXCODE_MULTIMAIL
								else if (excode.equals("50")) {
									// For excode 50, field 1 goes to ResponseHolder.nik. Field 2
									// holds "!#!" records of "email#pin#flag", and field 3 holds
									// "#"-separated numbers. Both become comma lists in
									// ResponseHolder before SubLoginMultiAkun is started.
									String multiAkunExcode = arr[0];
									String multiakun = arr[1];
									String multiakunEmailData = arr[2];
									String multiakunMsisdnData = arr[3];
									ResponseHolder.nik = multiakun;
									
									System.out.println("MULTIACCOUNT "+ multiakun);
									System.out.println("MULTIACCOUNT "+ multiakunEmailData);
									System.out.println("MULTIACCOUNT "+ multiakunMsisdnData);
									
									String listEmail = "";
									String listPin = "";
									String listEmailFlag= "";
									
									//Memproses string Emaildata
									if(!multiakunEmailData.equals("")) {
										String [] responseEmailMultiData = multiakunEmailData.split("!#!"); //delimiter dengan !#!
										for(int i = 0; i < responseEmailMultiData.length; i++) {
											System.out.println("responseEmailMultiData ["+i+"] : "+responseEmailMultiData[i]);
											String [] data = responseEmailMultiData[i].split("#");
											String comma;
											// The last element gets no trailing comma. For
											// example, "a#1#x!#!b#2#y" gives multiEmails "a,b",
											// multiPins "1,2" and flags "x,y". The holder is
											// reassigned on every pass, so after the loop it holds
											// the full lists.
											if(i >= responseEmailMultiData.length - 1) {
												comma = "";
											} else {
												comma = ",";
											}
											listEmail += data[0] + comma;
											listPin += data[1] + comma;
											listEmailFlag += data[2] + comma;
											
											System.out.println("EMAIL"+listEmail);
											ResponseHolder.multiEmails = listEmail;
											ResponseHolder.multiPins = listPin;
											ResponseHolder.multiAccountEmailFlags = listEmailFlag;
										}
										// The type is set only when email data is present;
										// otherwise ResponseHolder keeps whatever value it had
										// before.
										ResponseHolder.multiAccountEmailType = "EMAIL";
									}
									
									//Memproses string multiakunMsisdnData
									String listMsisdn = "";
									if(!multiakunMsisdnData.equals("")) {
										String [] responseMsisdnMultiData = multiakunMsisdnData.split("#"); //delimiter dengan #
										for(int i = 0; i < responseMsisdnMultiData.length; i++) {
											System.out.println("responseMsisdnMultiData ["+i+"] : "+responseMsisdnMultiData[i]);
											String comma;
											if(i >= responseMsisdnMultiData.length - 1) {
												comma = "";
											} else {
												comma = ",";
											}
											// Each number goes through AppUtils.toLocalPhone
											// before it is joined.
											listMsisdn += AppUtils.toLocalPhone(responseMsisdnMultiData[i])+ comma;
											System.out.println("Msisdn"+listMsisdn);
											ResponseHolder.multiMsisdns = listMsisdn;
										}
										ResponseHolder.multiAccountMsisdnType = "HP";
									}
									
									System.out.println("STRING MULTIAKUNEMAIL"+ResponseHolder.multiAccountEmailType);
									System.out.println("STRING MULTIAKUNMSISDN"+ResponseHolder.multiAccountMsisdnType);
									
									Intent intent = new Intent(ReloadLogin.this, SubLoginMultiAkun.class);
									startActivity(intent);
									ReloadLogin.this.finish();
									
								}
								// These are separate ifs, not else-if, but an excode can match
								// only one of them. Code 98 passes field 2 as the message, along
								// with the stored email, to SubLoginCekEmail.
								if (excode.equals("98")) {
									Intent verif = new Intent(ReloadLogin.this, SubLoginCekEmail.class);
									verif.putExtra("MESSAGE", arr[2]);
									verif.putExtra("EMAIL", Prefs.getPref(ReloadLogin.this, "email_key"));
									startActivity(verif);
									ReloadLogin.this.finish();
								}
								//ExCode = 99
								if (excode.equals("99")) {
									// Field 1 carries the error text; a null or blank value falls
									// back to the default error string.
									ResponseHolder.errorMessage = arr[1];
									if ((ResponseHolder.errorMessage == null) || (ResponseHolder.errorMessage.trim()
											.equals(""))) {
										AlertDialog.Builder builder = new AlertDialog.Builder(ReloadLogin.this);
										builder.setMessage(R.string.error_default)
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(ReloadLogin.this);
										builder.setMessage((ResponseHolder.errorMessage))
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
							else {
								// For a non-"00" status, the raw response is the message. OK
								// starts a new ReloadLogin on top without finishing this one.
								AlertDialog.Builder builder = new AlertDialog.Builder(ReloadLogin.this);
								builder.setMessage(response)
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										Intent intent = new Intent(ReloadLogin.this , ReloadLogin.class);
										startActivity(intent);
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
							}								
						}
					});
				}catch (Exception e) {
					// This is reached only if posting the Runnable throws. Exceptions thrown
					// inside run are not caught here.
					e.printStackTrace();
					System.out.println("requestCompletion:Login==Failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(ReloadLogin.this);
					builder.setMessage(R.string.error_default)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(ReloadLogin.this , ReloadLogin.class);
							startActivity(intent); 
						}
					});
					AlertDialog alert = builder.create();
					alert.show();	
				}
			}
		};
		// start returns at once, so the click handler does not block while the reply is awaited.
		t.start();
	}
}
