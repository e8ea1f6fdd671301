/*
 * Runs the screen where the user enters the verification code sent by email or to the phone,
 * chosen by ResponseHolder.verificationChannel. Submitting builds a CONFIRMACT or CONFIRMKPJ
 * message and passes it through the inherited toHex and sendRequest. A background thread then
 * polls the shared ResponseHolder message every 100 ms until a reply appears. On the UI thread the
 * reply is cleared and either opens SubLoginSatuGantiPin with the entered code or is shown in an
 * alert. A message left in ResponseHolder from an earlier request would end the wait at once, so
 * each reply is reset to empty after it is read.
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

public class SubLoginSatuVerifikasiEmailHp extends ServerRequestActivity{
	ImageView backImage;
	FrameLayout resendFrame;
	FrameLayout submitFrame;
	TextView verifyInfoText;
	TextView hpEmailText;
	EditText pinEditText;
	/**
	 * Local form of ResponseHolder.msisdn from AppUtils.toLocalPhone, worked out once in onCreate
	 * and shown only on the phone channel.
	 */
	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_satu_verifikasi_email_hp);
		// Must run before initViews, which writes phoneNumber into hpEmailText.
		phoneNumber= AppUtils.toLocalPhone(ResponseHolder.msisdn);

		initViews();

	}
	private void initViews() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// setStatusBarColor exists only from Lollipop, and takes effect only when system bar
		// backgrounds are drawn and translucent status is off, hence the two flag changes first.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}

		backImage = findViewById(R.id.ivBack);
		backImage.setOnClickListener(clickListener);
		submitFrame = findViewById(R.id.framelVerifyS);
		submitFrame.setOnClickListener(clickListener);
		resendFrame = findViewById(R.id.framelVerifyR);
		resendFrame.setOnClickListener(clickListener);
		pinEditText = findViewById(R.id.etKodeVerify);

		hpEmailText = findViewById(R.id.txHpEmail);
		// Only the exact string "EMAIL" selects the email texts and any other value means phone; a
		// null channel throws here and onCreate fails.
		if(ResponseHolder.verificationChannel.equals("EMAIL")){
			getSupportActionBar().setTitle("        Verifikasi Email");
			hpEmailText.setText(ResponseHolder.email);
		}else{
			getSupportActionBar().setTitle("        Verifikasi Handphone");
			hpEmailText.setText(phoneNumber);
		}

		verifyInfoText = findViewById(R.id.lblVerifyHpEmail);
		if(ResponseHolder.verificationChannel.equals("EMAIL")){
			verifyInfoText.setText("Silahkan Input Kode Verifikasi yang kami kirimkan ke Email Anda");
		}else{
			verifyInfoText.setText("Silahkan Input Kode Verifikasi yang kami kirimkan ke Handphone Anda");
		}

		// Index 2 of the compound drawables is the right-hand slot, which the touch listener below
		// measures.
		pinEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
        // tapping the clear icon at the right edge empties the input
        pinEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: with getRight() at 1000 and an icon 48 px wide, a finger lifted at raw
                // x 952 or more clears the text. Returning true consumes that touch; false leaves
                // normal editing untouched.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= pinEditText.getRight()- pinEditText.getCompoundDrawables()[2].getBounds().width()) {
                    pinEditText.setText("");
                    return true;
                }
                return false;
            }
        });
	}

	@Override
	public void onBackPressed() {
		// Back always opens SubLoginSatuKonfirmasiAkun anew and closes this screen, rather than
		// returning to whatever is below it.
		startActivity(new Intent(SubLoginSatuVerifikasiEmailHp.this, SubLoginSatuKonfirmasiAkun.class));
		finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.ivBack:
					startActivity(new Intent(SubLoginSatuVerifikasiEmailHp.this, SubLoginSatuKonfirmasiAkun.class));
					finish();
					break;

				case R.id.framelVerifyR:
					// Resend reopens the confirmation screen without finish(), so this screen
					// stays in the back stack.
					intent = new Intent(SubLoginSatuVerifikasiEmailHp.this, SubLoginSatuKonfirmasiAkun.class);
					startActivity(intent);
					break;

				case R.id.framelVerifyS:
					String pin = pinEditText.getText().toString();
					// Only a truly empty entry is rejected; a code of spaces passes on to the send
					// methods.
					if(pin.equalsIgnoreCase("")){
						Toast.makeText(SubLoginSatuVerifikasiEmailHp.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
					}else{
						// The server checks the code (CONFIRMACT / CONFIRMKPJ) and answers
						if(ResponseHolder.verificationChannel.equals("EMAIL")){
							// Nothing sent: no reply to wait for
							if(!sendEmailPin()) break;
							// Disabled while waiting so a second tap can't start another request
							// and poller; it is re-enabled only when a reply is handled on the UI
							// thread.
							submitFrame.setEnabled(false);
							new Thread(){
								public void run(){
									// wait until the server response has arrived, or the screen is left
									while (ResponseHolder.getMessage().equalsIgnoreCase("") && !isFinishing()) {
										try {
											sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// The loop also ends when the screen is closing, and then no
									// UI work is done for a reply that no one will see.
									if (isFinishing()) return;
									try{
										// Views and dialogs must be touched on the main thread, so
										// the reply is handled there.
										runOnUiThread(new Runnable() {
											public void run() {
												submitFrame.setEnabled(true);
												try{
													String Message = ResponseHolder.getMessage();
													// Reset right after reading so the next submit waits
													// for a new reply instead of seeing this one.
													ResponseHolder.setMessage("");
													// On the email channel success is judged by the text
													// "Sukses" in any case; any other text becomes the
													// alert message.
													if(Message.equalsIgnoreCase("Sukses")){
														Intent intent = new Intent(SubLoginSatuVerifikasiEmailHp.this, SubLoginSatuGantiPin.class);
														intent.putExtra("flag", 1);
														// The entered code travels to SubLoginSatuGantiPin
														// as "pin_lama", together with flag 1.
														intent.putExtra("pin_lama", pinEditText.getText().toString());
														startActivity(intent);
														finish();
													}else{
														AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
														builder.setMessage(Message).setCancelable(false)
														.setPositiveButton("OK", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {

															}
														});
														builder.create().show();
													}
												}catch(Exception e){
													AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
													// Suffix (012) marks failures on the email path; the
													// phone path uses (013).
													builder.setMessage(getString(R.string.error_default)+"(012)").setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
														}
													});
													AlertDialog alert = builder.create();
													alert.show();
												}
											}
										});
									}catch(Exception e){
										e.printStackTrace();
										AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
										builder.setMessage(getString(R.string.error_default)+"(012)").setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									}
								}
							}.start();
						}else{
							if(!sendPhonePin()) break;
							submitFrame.setEnabled(false);
							new Thread(){
								public void run(){
									// wait until the server response has arrived, or the screen is left
									while ((ResponseHolder.getMessage() == null||ResponseHolder.getMessage().equalsIgnoreCase("")) && !isFinishing()) {
										try {
											sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									if (isFinishing()) return;
									try{
										runOnUiThread(new Runnable() {
											public void run() {
												submitFrame.setEnabled(true);
												try{
													String Message = ResponseHolder.getMessage();
													String code = ResponseHolder.getCode();
													ResponseHolder.setMessage("");
													ResponseHolder.setCode("");
													// The phone channel decides by the reply code, not
													// the text: a code starting with "00" is success; an
													// empty code fails, and a null one throws and ends
													// in the (013) alert.
													if(code.startsWith("00")){
														System.out.println("framelVerifyS response");
														Intent intent = new Intent(SubLoginSatuVerifikasiEmailHp.this, SubLoginSatuGantiPin.class);
														intent.putExtra("flag", 1);
														intent.putExtra("pin_lama", pinEditText.getText().toString());
														startActivity(intent);
														finish();
													}else{
														System.out.println("framelVerifyS else response");
														// The reply text is also kept in the shared
														// ResponseHolder.errorMessage; a null or blank value
														// falls back to the default error string.
														ResponseHolder.errorMessage = Message;
														if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
															AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
															builder.setMessage(R.string.error_default).setCancelable(false)
															.setPositiveButton("OK", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int id) {

																}
															});
															builder.create().show();
														}else{
															AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
															builder.setMessage(ResponseHolder.errorMessage).setCancelable(false)
															.setPositiveButton("OK", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int id) {

																}
															});
															builder.create().show();
														}
													}
												}catch(Exception e){
													AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
													builder.setMessage(getString(R.string.error_default)+"(013)").setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
														}
													});
													AlertDialog alert = builder.create();
													alert.show();
												}
											}
										});
									}catch(Exception e){
										e.printStackTrace();
										AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
										builder.setMessage(getString(R.string.error_default)+"(013)").setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									}
								}
							}.start();
						}
					}
					break;
			}
		}
	};

	/** Whether the request went out. */
	private boolean sendEmailPin(){
		try{
			String pin = pinEditText.getText().toString();
			String email = ResponseHolder.email;
			// Stored before the empty check below, so even an empty entry overwrites "pin_key".
			Prefs.setPref(this, "pin_key", pin);
			
			// The click handler already rejects empty input; on this path the method shows the
			// toast and returns false, so no poller starts.
			if(pin.equalsIgnoreCase("")){
				Toast.makeText(SubLoginSatuVerifikasiEmailHp.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
			}else{
				String message = String.format("%s!#!%s!#!%s", "CONFIRMACT", email, pin).replace("!#!EMAIL","!#!"+email).replace("!#!PIN","!#!"+pin);
				this.sendRequest(toHex(message));
				return true;
			}
		}catch(Exception e){
			AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
			builder.setMessage(getString(R.string.error_default)+"(012)").setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return false;
	}

	/** Whether the request went out. */
	private boolean sendPhonePin(){
		try{
			String pin = pinEditText.getText().toString();
			// "kpj_key" holds values separated by '#', and only the first is sent; a missing pref
			// makes split throw, which leads to the (013) alert and false.
			String kpj = Prefs.getPref(this, "kpj_key");
			String[] kpjs = kpj.split("#");
			System.out.println("kpj.length: "+kpjs.length);
			System.out.println("kpj.value: "+kpjs);
			System.out.println("kpj.array 0: "+kpjs[0]);
			// "".split gives one empty element: no JHT number stored, so the RSJHT one is sent
			if(!kpjs[0].equals("")){
				System.out.println("kpj: "+kpjs[0]);
				// Each placeholder is swapped in turn: SVC becomes 1, then MSISDN, NOKPJ and OTP.
				// Example: msisdn M, stored "111#222" and code 9999 give
				// "CONFIRMKPJ!#!1!#!M!#!111!#!9999".
				String message = "CONFIRMKPJ!#!SVC!#!MSISDN!#!NOKPJ!#!OTP".replace("!#!SVC","!#!"+1).replace("!#!MSISDN","!#!"+ResponseHolder.msisdn).replace("!#!NOKPJ","!#!"+kpjs[0]).replace("!#!OTP", "!#!"+pin);
				System.out.println("message checkValidationAndSendHP SVCHP");
				this.sendRequest(toHex(message));
			}else{
				// Same template, but the number comes from the first '#' field of "kpj_rsjht_key".
				String kpjRs = Prefs.getPref(this, "kpj_rsjht_key");
				String[] kpjs2 = kpjRs.split("#");
				System.out.println("kpj: "+kpjs2[0]);
				String message = "CONFIRMKPJ!#!SVC!#!MSISDN!#!NOKPJ!#!OTP".replace("!#!SVC","!#!"+1).replace("!#!MSISDN","!#!"+ResponseHolder.msisdn).replace("!#!NOKPJ","!#!"+kpjs2[0]).replace("!#!OTP", "!#!"+pin);
				System.out.println("message checkValidationAndSendHP SVCEMAIL");
				this.sendRequest(toHex(message));
			}
			// Reached after either branch sends; any exception from building or sending goes to
			// the catch and yields false.
			return true;
		}catch(Exception e){
			AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuVerifikasiEmailHp.this);
			builder.setMessage(getString(R.string.error_default)+"(013)").setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return false;
	}

	
}
