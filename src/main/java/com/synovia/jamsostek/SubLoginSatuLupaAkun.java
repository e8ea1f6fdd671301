/*
 * Collects a name, e-KTP number and birth date, sends them as a "RESETPINSSO" request, and waits
 * for the reply by polling ResponseHolder on a background thread. A "00" reply supplies an email,
 * pin and msisdn, which are sent straight on as a "LOGINSSOBYEMAIL" request. That login reply is
 * parsed into many Prefs entries before moving to SubLoginSatuKonfirmasiAkun or
 * MenuUtamaNonPeserta. A "50" reply instead lists several matching accounts in ResponseHolder and
 * opens SubLoginMultiAkun. Both waiters share ResponseHolder: each spins until the response is
 * non-empty, then clears response and code so the next waiter starts from empty.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.Calendar;

/**
 * Acts as its own click listener only for the date field; the back icon and the next button use
 * clickListener instead.
 */
public class SubLoginSatuLupaAkun extends ServerRequestActivity implements
		View.OnClickListener {

	EditText nameInput;
	EditText ektpInput;
	EditText dateInput;
	TextView dateLabel;

	ImageView backIcon;
	FrameLayout nextFrame;
	TextView messageLabel;

	/**
	 * Form values captured by submitForgotForm just before the request is built.
	 */
	String inputName = "";
	String dateValue = "";
	String emailList = "";
	String msisdnList = "";
	/**
	 * Sent unchanged as the fourth field of the login message.
	 */
	String loginMode = "FALSE";

	/**
	 * Never updated here, so the login message always carries "0.0" for all three, via
	 * String.valueOf.
	 */
	Double latitude = 0.0D;
	Double longitude = 0.0D;
	Double accuracy = 0.0D;
	String deviceId2 = "";
	String picStatus = "EMPTY";

	/**
	 * Holds the typed e-KTP number after submit, and later the NIK from the login reply; the login
	 * waiter's branch on an empty value reads this field.
	 */
	String nik = "";
	String kpjNumber = "";
	String pinCode = "";
	/**
	 * Filled from a "00" reset reply; requestLogin reads userEmail and userPin to build the login
	 * message.
	 */
	String userMsisdn = "";
	String userEmail = "";
	String userPin = "";

	private DatePickerDialog datePickerDialog;

	/**
	 * The back icon returns to LoginScreen and finishes this screen, so it is not left on the back
	 * stack; the next button starts the reset request.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				startActivity(new Intent(SubLoginSatuLupaAkun.this,
						LoginScreen.class));
				finish();
				break;
			case R.id.framelNext:
				submitForgotForm();
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The leading spaces are part of the title string and shift the visible text right.
		getSupportActionBar().setTitle("        Cari Akun Anda");
		// Window.setStatusBarColor exists only from API 21, hence the version guard; older devices
		// keep the theme's status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}

		backIcon = (ImageView) findViewById(R.id.ivBack);
		backIcon.setOnClickListener(clickListener);

		nextFrame = (FrameLayout) findViewById(R.id.framelNext);
		nextFrame.setOnClickListener(clickListener);

		nameInput = (EditText) findViewById(R.id.etForgotName);
		// The AllCaps filter upper-cases typed text, so the name in the request is always upper
		// case.
		nameInput.setFilters(
				new InputFilter[] { new InputFilter.AllCaps() });
		messageLabel = (TextView) findViewById(R.id.labelMessage);

		nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_silang, 0);
		// Tapping the clear icon at the right edge empties the field
		nameInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Index 2 of getCompoundDrawables is the right drawable set just above. For
				// example, with getRight() at 1000 and an icon 48 wide, a release at raw X 952 or
				// more clears the text. getRawX is a screen coordinate, while getRight is relative
				// to the parent.
				if (event.getRawX() >= (nameInput.getRight() - nameInput
						.getCompoundDrawables()[2].getBounds().width())) {
					nameInput.setText("");
					return true;
				}
				return false;
			}
		});

		ektpInput = (EditText) findViewById(R.id.etForgotNomorEKTP);
		ektpInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_silang, 0);
		// Same right-edge clear-on-release rule as the name field, applied to the e-KTP field.
		ektpInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				if (event.getRawX() >= (ektpInput.getRight() - ektpInput
						.getCompoundDrawables()[2].getBounds().width())) {
					ektpInput.setText("");
					return true;
				}
				return false;
			}
		});
	}

	private void submitForgotForm() {
		try {
			inputName = nameInput.getText().toString();
			nik = ektpInput.getText().toString();
			// The date is read from the label that the date picker listener in onCreate fills, not
			// from an input field.
			dateValue = dateLabel.getText().toString();

			// All three values must be non-empty; otherwise a toast is shown and nothing is sent.
			if (!inputName.equalsIgnoreCase("")
					&& !nik.equalsIgnoreCase("") && !dateValue.equalsIgnoreCase("")) {
				// Fields are joined with "!#!". For example, name "ANA", nik "111" and date
				// "05-03-1990" give "RESETPINSSO!#!ANA!#!111!#!05-03-1990", which toHex converts
				// before sending.
				String message = String.format("%s!#!%s!#!%s!#!%s",
						new Object[] { "RESETPINSSO", inputName, nik, dateValue });

				System.out.println("Message: " + message);
				String messageEnc = toHex(message);
				System.out.println("Message Enc: " + messageEnc);

				// The watcher is started before sending and only waits for ResponseHolder's
				// response to become non-empty. Any response left over at this point would be
				// taken as the reply at once.
				awaitResetResponse();
				sendRequest(messageEnc);
			} else {
				Toast.makeText(this, R.string.no_input_data,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception exception) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setMessage("2131099741(009)").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
					});
			builder.create().show();
		}
	}

	private void awaitResetResponse() {
		// Polls every 100 ms with no timeout: the loop ends only when a response appears, and an
		// interrupt is printed while polling continues.
		new Thread() {
			public void run() {
				while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
					try {
						sleep(100L);
					} catch (InterruptedException interruptedException) {
						interruptedException.printStackTrace();
					}
				}
				try {
					// Dialogs, field reads and startActivity must run on the main thread, so
					// handling is posted there once a reply exists.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								System.out.println("Get Response..");
								String response = ResponseHolder.getResponse();
								String responseCode = ResponseHolder.getResponseCode();

								System.out.println("requestResetCompletion responseCode="
										+ responseCode);

								// Clearing before dispatch matters. requestLogin below starts a
								// second waiter on the same holder, and without this reset it
								// would immediately consume the reset reply.
								ResponseHolder.setResponse("");
								ResponseHolder.setResponseCode("");

								// A code starting with "00" carries "email|pin|msisdn", for
								// example "a@x|123456|0812"; fewer than three parts throws into
								// the catch below.
								if (responseCode.startsWith("00")) {
									String[] responseData = response.split("\\|");
									userEmail = responseData[0];
									userPin = responseData[1];
									userMsisdn = responseData[2];

									// These are prepared for the login that follows: msisdn is
									// forced to "0" and picData to "", and the email and pin come
									// from this reply.
									ResponseHolder.email = userEmail;
									ResponseHolder.msisdn = "0";
									ResponseHolder.picData = "";
									ResponseHolder.pin = userPin;

									requestLogin();
								} else if (responseCode.equals("50")) {
									// Several accounts match the given data
									ResponseHolder.picData = "";
									ResponseHolder.msisdn = "";
									String[] responseData = response.split("\\|");
									String multiEmailData = responseData[0];
									System.out.println("MULTIACCOUNT multi_email" + multiEmailData);
									String multiMsisdnData = responseData[1];
									System.out.println("MULTIACCOUNT multi_msisdn" + multiMsisdnData);

									ResponseHolder.nik = ektpInput.getText().toString().trim();
									System.out.println("MULTIACCOUNT NIK"
											+ ektpInput.getText().toString().trim());
									System.out.println("MULTIACCOUNT multi_email" + multiEmailData);
									System.out.println("MULTIACCOUNT multi_msisdn" + multiMsisdnData);

									String email = "";
									String namesplit = "";
									String statussplit = "";
									// This local nik shadows the field, so the field keeps the
									// typed e-KTP value.
									String nik = "";

									// Each "!#!" record is "email#x#nik". For example,
									// "a@x#P1#111!#!b@x#P2#222" gives multiEmails "a@x,b@x",
									// multiPins "P1,P2" and multiNiks "111,222", with commas
									// between entries only. The holder fields are rewritten every
									// pass, so the final values hold the full lists.
									if (!multiEmailData.equals("")) {
										String[] emailRecords = multiEmailData.split("!#!");
										for (int j = 0; j < emailRecords.length; ++j) {
											System.out.println("responseEmailMultiData ["
													+ j + "] : "
													+ emailRecords[j]);

											String[] parts = emailRecords[j].split("#");
											email = email + parts[0]
													+ ((j < emailRecords.length - 1) ? "," : "");
											namesplit = namesplit + parts[1]
													+ ((j < emailRecords.length - 1) ? "," : "");
											nik = nik + parts[2]
													+ ((j < emailRecords.length - 1) ? "," : "");

											System.out.println("EMAIL" + email);

											ResponseHolder.multiEmails = email;
											ResponseHolder.multiPins = namesplit;
											ResponseHolder.multiNiks = nik;
										}
										// Set only when the email part is non-empty, so it stays
										// as before when no email accounts came back.
										ResponseHolder.multiAccountEmail = "EMAIL";
									}
									String localMsisdn;
									// The msisdn part is "#"-separated. Each number goes through
									// AppUtils.toLocalPhone and is comma-joined into multiMsisdns;
									// multiAccountMsisdn becomes "HP" only when this part is
									// non-empty.
									if (!multiMsisdnData.equals("")) {
										String[] msisdnRecords = multiMsisdnData.split("#");
										String msisdnSplit = "";
										for (int k = 0; k < msisdnRecords.length; ++k) {
											System.out.println("responseMsisdnMultiData ["
													+ k + "] : "
													+ msisdnRecords[k]);

											String separator = (k < msisdnRecords.length - 1) ? "," : "";
											String msisdnValue = msisdnRecords[k];
											localMsisdn = AppUtils.toLocalPhone(msisdnValue);
											msisdnSplit = msisdnSplit + localMsisdn + separator;
											System.out.println("Msisdn" + msisdnSplit);

											ResponseHolder.multiMsisdns = msisdnSplit;
										}
										ResponseHolder.multiAccountMsisdn = "HP";
									}

									System.out.println("STRING MULTIAKUNEMAIL"
											+ ResponseHolder.multiAccountEmail);
									System.out.println("STRING MULTIAKUNMSISDN"
											+ ResponseHolder.multiAccountMsisdn);
									ResponseHolder.loginSource = "LUPAAKUN";

									// Hands the account choice to SubLoginMultiAkun and finishes
									// this screen.
									Intent intentemail = new Intent(
											SubLoginSatuLupaAkun.this,
											SubLoginMultiAkun.class);
									startActivity(intentemail);
									finish();
								} else {
									// Any other code shows the raw response text as the dialog
									// message.
									AlertDialog.Builder builder = new AlertDialog.Builder(
											SubLoginSatuLupaAkun.this);
									builder.setMessage(response).setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {}
											});
									builder.create().show();
								}
							} catch (Exception exception) {
								exception.printStackTrace();
								AlertDialog.Builder builder = new AlertDialog.Builder(
										SubLoginSatuLupaAkun.this);
								builder.setMessage("2131099741(009)").setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {}
										});
								builder.create().show();
							}
						}
					});
				} catch (Exception exception) {
					exception.printStackTrace();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SubLoginSatuLupaAkun.this);
					builder.setMessage("2131099741(009)").setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {}
							});
					builder.create().show();
				}
			}
		}
				.start();
	}

	/**
	 * Runs on the main thread, called from the reset handler after ResponseHolder has been
	 * cleared.
	 */
	private void requestLogin() {
		try {
			String version = AppUtils.insertDots("305");

			// The ten fields are joined with "!#!". With an empty deviceId2 this gives, for
			// example, "LOGINSSOBYEMAIL!#!a@x!#!123456!#!FALSE!#!!#!0.0!#!0.0!#!0.0!#!EMPTY!#!"
			// followed by the dotted version.
			String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s",
					new Object[] { "LOGINSSOBYEMAIL", userEmail, userPin,
							loginMode, deviceId2, String.valueOf(latitude),
							String.valueOf(longitude), String.valueOf(accuracy),
							"EMPTY", version });

			sendLoginMessage(toHex(message));
			// awaitLoginResponse starts its waiter only while enabled is true; the waiter's UI
			// handler sets it back to false.
			enabled = true;
			awaitLoginResponse();
		} catch (Exception exception) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("2131099741(010)").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
					});
			builder.create().show();
		}
	}

	private void awaitLoginResponse() {
		if (enabled) {
			new Thread() {
				public void run() {
					// Same 100 ms polling with no timeout as the reset waiter.
					while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
						try {
							sleep(100L);
						} catch (InterruptedException interruptedException) {
							interruptedException.printStackTrace();
						}
					}
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									enabled = false;
									String response = ResponseHolder.getResponse();

									String responseCode = ResponseHolder.getResponseCode();
									System.out.println("responseCode+" + responseCode);

									ResponseHolder.setResponse("");
									ResponseHolder.setResponseCode("");

									// Success needs both a code starting with "00" and a first
									// reply field equal to "00". The reply must have at least 17
									// "|" fields; trailing empty ones are dropped by split, and a
									// missing index throws into the catch.
									if (responseCode.startsWith("00")) {
										String[] responseData = response.split("\\|");
										if (responseData[0].equals("00")) {
											// Assigns the nik field, which later decides which
											// screen opens.
											nik = responseData[1].trim();
											String pin = responseData[2];
											String email = responseData[3];
											String msisdn = responseData[4];
											String accountStatus = responseData[5];
											String name = responseData[6];
											String reservedField1 = responseData[7];
											String reservedField2 = responseData[8];
											String msisdnVerified = responseData[9];
											String jhtData = responseData[10];
											String rsjhtData = responseData[11];
											String pesertaData = responseData[12];
											String displayPicPath = responseData[13];
											String altDisplayPicPath = responseData[14];
											String picData = responseData[15];
											String imgBaseUrl = responseData[16];

											ResponseHolder.email = email;
											ResponseHolder.userName = name;
											ResponseHolder.picData = picData;
											System.out.println("masukin");
											ResponseHolder.msisdn = msisdn;
											System.out.println("masuk nih" + ResponseHolder.msisdn
													+ "nih" + msisdn);

											String statussplit;
											String kpjsplit;

											// JHT records: "!#!"-separated, fields "#"-separated
											if (!jhtData.equals("")) {
												// split("#", -1) keeps empty trailing fields, so
												// parts[3] exists whenever a record has three "#".
												// For example, "1#K1#A#x!#!2#K2#N#y" gives kpjsplit
												// "K1,K2", statussplit "A,N" and svcHP "K1#K2".
												String[] jhtRecords = jhtData
														.split("!#!");
												String svcHP = null;
												String separator = "";
												int i = 0;
												kpjsplit = "";
												statussplit = "";
												while (i < jhtRecords.length) {
													String[] parts = jhtRecords[i]
															.split("#", -1);
													String recordId = parts[0];
													String kpj = parts[1];
													String recordStatus = parts[2];
													String recordInfo = parts[3];
													kpjsplit = kpjsplit + separator + kpj;
													statussplit = statussplit + separator + recordStatus;
													if (svcHP != null) {
														kpj = svcHP + "#" + kpj;
													}
													i++;
													svcHP = kpj;
													separator = ",";
												}

												// A non-empty string splits into at least one
												// record, so svcHP is set here and kpj_key receives
												// the "#"-joined KPJ list; the read-backs below only
												// log it.
												if (svcHP != null) {
													Prefs.setPref(SubLoginSatuLupaAkun.this,
															"reg_jht_key", "registered");
													Prefs.setPref(SubLoginSatuLupaAkun.this,
															"kpj_key", svcHP);

													String[] kpjByHash = Prefs
															.getPref(SubLoginSatuLupaAkun.this, "kpj_key")
															.split("#");
													System.out.println("kpj.length: "
															+ kpjByHash.length);
													System.out.println("kpj.value: "
															+ kpjByHash);
													System.out.println("kpj.array 0: "
															+ kpjByHash[0]);

													String[] kpjByComma = Prefs.getPref(
															SubLoginSatuLupaAkun.this,
															"kpj_key").split(",");
													System.out.println("2 kpj.length: "
															+ kpjByComma.length);
													System.out.println("2 kpj.value: "
															+ kpjByComma);
													System.out.println("2 kpj.array 0: "
															+ kpjByComma[0]);
												}
											} else {
												// Both lists are reset to "" so the Prefs writes
												// below store empty values when there is no JHT
												// data.
												statussplit = "";
												kpjsplit = "";
											}

											if (jhtData.equals(" ")) {
												System.out.println("svcHP kosong ' '= "
														+ jhtData);
											}

											// Declared outside the branch so list_kpj_rsjht_key is
											// still written, as "", when there is no RSJHT data.
											String rsjhtKpjList = "";
											String rsjhtSeparator = "";

											// Records need at least three "#" fields. For example,
											// "1#R1#A!#!2#R2#N" with email "a@x" gives
											// rsjhtKpjList "R1", kpj_rsjht_key "R1#R2" and
											// email_rsjht_key "a@x#a@x", because the login email
											// is repeated once per record.
											if (!rsjhtData.equals("")) {
												String[] rsjhtRecords = rsjhtData
														.split("!#!");
												String rsjhtEmailList = null;
												String rsjhtKpjJoined = null;
												int j = 0;
												while (j < rsjhtRecords.length) {
													String[] rsjhtParts = rsjhtRecords[j]
															.split("#");
													String rsjhtId = rsjhtParts[0];
													String rsjhtKpj = rsjhtParts[1];

													// Only active ("A") records go into the list
													if (rsjhtParts[2].equals("A"))
													{
														rsjhtKpjList = rsjhtKpjList
																+ rsjhtSeparator
																+ rsjhtKpj;
														rsjhtSeparator = ",";
													}
													if (rsjhtKpjJoined != null) {
														rsjhtKpj = rsjhtKpjJoined + "#" + rsjhtKpj;
													}
													rsjhtEmailList = rsjhtEmailList == null ? email
															: rsjhtEmailList + "#" + email;
													j++;
													rsjhtKpjJoined = rsjhtKpj;
												}

												if (rsjhtKpjJoined != null) {
													Prefs.setPref(SubLoginSatuLupaAkun.this,
															"reg_rsjht_key", "registered");
													Prefs.setPref(SubLoginSatuLupaAkun.this,
															"kpj_rsjht_key", rsjhtKpjJoined);
													Prefs.setPref(SubLoginSatuLupaAkun.this,
															"email_rsjht_key", rsjhtEmailList);
												}
											}

											String postalCode = "";
											String address = "";
											String subdistrict = "";
											String birthDate = "";
											String province = "";
											String district = "";
											String gender = "";
											String birthPlace = "";

											// Only exactly nine "#" fields, empties included, are
											// used. Any other count leaves every address value ""
											// and keeps ResponseHolder.userName as the name field.
											String[] addressParts = pesertaData.split("#", -1);

											if (addressParts.length == 9) {
												postalCode = addressParts[0];
												address = addressParts[1];
												subdistrict = addressParts[2];
												ResponseHolder.userName = addressParts[3];
												birthDate = addressParts[4];
												province = addressParts[5];
												district = addressParts[6];
												gender = addressParts[7];
												birthPlace = addressParts[8];
											}

											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"nik_key", nik);
											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"msisdn_key", msisdn);

											// The comma-joined JHT list is stored; the read-backs
											// that follow only print it.
											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"list_kpj_jht_key", kpjsplit);
											String[] jhtKpjByHash = Prefs.getPref(
													SubLoginSatuLupaAkun.this,
													"list_kpj_jht_key").split("#");

											System.out.println("3 kpj.length: "
													+ jhtKpjByHash.length);
											System.out.println("3 kpj.value: "
													+ jhtKpjByHash);
											System.out.println("3 kpj.array 0: "
													+ jhtKpjByHash[0]);

											String[] jhtKpjByComma = Prefs.getPref(
													SubLoginSatuLupaAkun.this,
													"list_kpj_jht_key").split(",");
											System.out.println("4 kpj.length: "
													+ jhtKpjByComma.length);
											System.out.println("4 kpj.value: "
													+ jhtKpjByComma);
											System.out.println("4 kpj.array 0: "
													+ jhtKpjByComma[0]);

											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"list_kpj_jht_status_key",
													statussplit);
											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"list_kpj_rsjht_key",
													rsjhtKpjList);

											System.out.println("MSISDN2------------>"
													+ Prefs.getPref(
													SubLoginSatuLupaAkun.this,
													"msisdn_key"));

											// Both paths write the same key, and the alternate
											// path is checked second, so it wins when both are
											// non-empty.
											if (!displayPicPath.equals("")) {

												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"display_pic_path", displayPicPath);
											}
											if (!altDisplayPicPath.equals("")) {

												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"display_pic_path", altDisplayPicPath);
											}
											// "EMPTY" means no picture came back, and any
											// previously stored pic_data is kept.
											if (!picData.equals("EMPTY")) {

												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"pic_data", picData);
											}

											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"email_key", email);
											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"pin_key", pin);

											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"is_google", "FALSE");
											Prefs.setPref(SubLoginSatuLupaAkun.this,
													"img_base_url_key", imgBaseUrl);
											if (!accountStatus.equals("1")) {
											}

											if (msisdn.equals(" ")) {
												System.out.print("msisdn kosong="
														+ msisdnVerified);
											}

											if (msisdnVerified.equals("")) {
												System.out.print("ismsisdnverified kosong="
														+ msisdnVerified);
											}

											// An empty NIK opens MenuUtamaNonPeserta. A blank
											// msisdn opens the confirmation screen marked
											// LOGINFAILED/FLAG without storing the profile.
											// Otherwise the profile is stored before opening the
											// same confirmation screen.
											if (nik.equalsIgnoreCase("")) {
												Intent mainMenuNonPeserta = new Intent(
														SubLoginSatuLupaAkun.this,
														MenuUtamaNonPeserta.class);
												startActivity(mainMenuNonPeserta);
												finish();
											} else if (msisdn.trim().equals("")) {

												ResponseHolder.loginStatus = "LOGINFAILED";
												ResponseHolder.itemClickedMsisdn = "FLAG";

												System.out.println("masuk nih");
												Intent intent = new Intent(
														SubLoginSatuLupaAkun.this,
														SubLoginSatuKonfirmasiAkun.class);
												startActivity(intent);
												finish();
											} else {
												// userName is the peserta name when the nine-field
												// record was present, else the reply's name field.
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"name_key", ResponseHolder.userName);

												// For nik "111", birthDate "01-01-1990" and name
												// "ANA" this stores "111#01-01-1990#ANA"; the RSJHT
												// variant below adds a trailing "#".
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"userdata_key", nik + "#" + birthDate
																+ "#" + name);

												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"userdata_rsjht_key", nik + "#"
																+ birthDate + "#" + name + "#");

												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"tgl_lahir_key", birthDate);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"tempat_tgl_lahir_key", birthPlace);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_jenis_kelamin_key", gender);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_alamat_key", address);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_kecamatan_key", subdistrict);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_kabupaten_key", district);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_propinsi_key", province);
												Prefs.setPref(SubLoginSatuLupaAkun.this,
														"list_kode_post_key", postalCode);

												Intent intent = new Intent(
														SubLoginSatuLupaAkun.this,
														SubLoginSatuKonfirmasiAkun.class);
												startActivity(intent);
												finish();
											}
										} else {
											// A code starting with "00" whose first field is not
											// "00" is treated as a failed login and still routed
											// to the confirmation screen.
											ResponseHolder.loginStatus = "LOGINFAILED";
											ResponseHolder.itemClickedMsisdn = "FLAG";
											Intent intent = new Intent(
													SubLoginSatuLupaAkun.this,
													SubLoginSatuKonfirmasiAkun.class);
											startActivity(intent);
											finish();
										}
									} else {
										// Any non-"00" code shows the server text, or the default
										// error string when that text is blank.
										ResponseHolder.errorMessage = response;
										if ((ResponseHolder.errorMessage == null)
												|| (ResponseHolder.errorMessage.trim()
												.equals(""))) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													SubLoginSatuLupaAkun.this);
											builder.setMessage(R.string.error_default).setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {}
													});
											builder.create().show();
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													SubLoginSatuLupaAkun.this);
											builder.setMessage(ResponseHolder.errorMessage).setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {}
													});
											builder.create().show();
										}
									}
								} catch (Exception exception) {
									exception.printStackTrace();
									System.out.println("ERROR IN requestCompletion: "
											+ exception.getMessage());
									AlertDialog.Builder builder = new AlertDialog.Builder(
											SubLoginSatuLupaAkun.this);
									builder.setMessage("2131099741(010)").setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {}
											});
									builder.create().show();
								}
							}
						});
					} catch (Exception exception) {
						exception.printStackTrace();
						System.out.println("requestCompletion:Login==Failed");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SubLoginSatuLupaAkun.this);
						builder.setMessage("2131099741(010)").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {}
								});
						builder.create().show();
					}
				}
			}
					.start();
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(SubLoginSatuLupaAkun.this, LoginScreen.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		// Shows the picker only for the date input view; all other clicks are ignored here.
		if (v == dateInput) {
			datePickerDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_satu_lupa_akun);

		initViews();
		// Clears login and session values from an earlier flow, such as a loginSource of
		// "LUPAAKUN", so later screens do not see stale data.
		ResponseHolder.loginStatus = "";
		ResponseHolder.loginSource = "";
		ResponseHolder.userName = "";
		ResponseHolder.email = "";
		ResponseHolder.sessionState = "";
		ResponseHolder.itemClickedMsisdn = "";
		ResponseHolder.sessionFlag = "";
		dateLabel = (TextView) findViewById(R.id.tvForgotDate);

		// The inline picker starts at today's date, and the label changes only when the user
		// changes the date.
		final Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		final DatePicker datePicker = (DatePicker) findViewById(R.id.etForgotDate);

		// Shows the picked date as dd-MM-yyyy
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so 1 is added, and single digits are
						// zero-padded. For example, year 1990, monthOfYear 2 and dayOfMonth 5 give
						// "05-03-1990".
						String sMonth = String.valueOf(monthOfYear + 1);
						String sDay = String.valueOf(dayOfMonth);
						if (sMonth.length()<2){
							sMonth = "0"+sMonth;
						}
						if (sDay.length()<2){
							sDay = "0"+sDay;
						}
						dateLabel.setText(sDay+"-"+sMonth+"-"+year);
					}
				});
	}
}
