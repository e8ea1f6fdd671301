/*
 * Takes a code typed for the email passed in by the caller, checks it with the server and, on
 * "Sukses", moves on to SubLoginSatuGantiPin. Submitting stores the code as pin_key and sends a
 * hex-encoded CONFIRMACT request. A background thread then polls ResponseHolder every 100 ms and
 * handles the reply on the UI thread. Back and the resend frame both lead to LoginScreen.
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

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

public class SubLoginCekEmail extends ServerRequestActivity {

	TextView titleView;
	TextView mailView;
	ImageView backImage;
	EditText pinInput;
	FrameLayout verifySubmitFrame, verifyResendFrame;
	TextView verifyLabel;
	String message = "", email = "";
	/**
	 * Never changes here; it is copied to ResponseHolder.verificationChannel on success.
	 */
	String verifyType = "EMAIL";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_cek_email);
		// getStringExtra gives null when the caller omits an extra. The email is shown in mailView
		// and inserted into the request.
		message = this.getIntent().getStringExtra("MESSAGE");
		email = this.getIntent().getStringExtra("EMAIL");
		initViews();
	}
	
	private void initViews() {
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		getSupportActionBar().setTitle("        Verifikasi Email");

		// setStatusBarColor exists only from LOLLIPOP on, and the translucent flag is cleared so
		// the colour shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}

		backImage = (ImageView) findViewById(R.id.ivBack);
		backImage.setOnClickListener(clickListener);
		
		verifySubmitFrame = (FrameLayout) findViewById(R.id.framelVerifyS);
		verifySubmitFrame.setOnClickListener(clickListener);
		
		verifyResendFrame = (FrameLayout) findViewById(R.id.framelVerifyR);
		verifyResendFrame.setOnClickListener(clickListener);
		
		mailView = (TextView) findViewById(R.id.txMail);
		mailView.setText(email);
		
		titleView = (TextView) findViewById(R.id.lblTitleVerifyMail);
		verifyLabel = (TextView) findViewById(R.id.lblVerifyMail);
		pinInput = (EditText) findViewById(R.id.etKodeVerify);
		pinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
        // The right-hand drawable works as a clear button. A touch released at or right of its
        // left edge, found by comparing raw screen X with the view's right edge, empties the field
        // and consumes the event.
        pinInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (pinInput.getRight() - pinInput.getCompoundDrawables()[2].getBounds().width())) {
                        pinInput.setText("");
                        return true;
                    }
                }
                return false;
            }
		});
        
        System.out.println("m_message="+message);
        System.out.println("m_mail="+email);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.ivBack:
				Intent intent = new Intent(SubLoginCekEmail.this, LoginScreen.class);
				startActivity(intent);
				SubLoginCekEmail.this.finish();
				break;
			case R.id.framelVerifyS:
				String kodeVerifikasi = pinInput.getText().toString();
				// Empty input only shows a toast. The poll thread starts only after submitPin,
				// which repeats this check.
				if (kodeVerifikasi.equalsIgnoreCase("")) {
					Toast.makeText(SubLoginCekEmail.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
				} else {
					// The server checks the code (CONFIRMACT) and answers
					submitPin();
					// Like ReloadLogin, this waits with no timeout. Only the response is read and
					// cleared here; the status is left as it is.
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
										ResponseHolder.setResponse("");
										
										// The match ignores case. pin_lama is read from the field
										// again at this point, so whatever the field holds now is
										// passed on.
										if(response.equalsIgnoreCase("Sukses")) {
											Intent intent = new Intent(SubLoginCekEmail.this, SubLoginSatuGantiPin.class);
											intent.putExtra("flag", 1);
											intent.putExtra("email", email);
											intent.putExtra("pin_lama", pinInput.getText().toString());
											ResponseHolder.email = email;
											ResponseHolder.verificationChannel = verifyType;
											startActivity(intent);
											SubLoginCekEmail.this.finish();
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekEmail.this);
											builder.setMessage(response)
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
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					t.start();
				}
				break;
			case R.id.framelVerifyR: 
				// Unlike back, resend opens LoginScreen without finishing this activity.
				Intent in = new Intent(SubLoginCekEmail.this, LoginScreen.class);
				startActivity(in); 
				break;
			}
		}
	};
	
	private void submitPin() {
		String kodeVerifikasi = pinInput.getText().toString();
		// The code is saved as pin_key before the empty check, so empty input also overwrites the
		// stored value.
		Prefs.setPref(SubLoginCekEmail.this, "pin_key", kodeVerifikasi);
		if(kodeVerifikasi.equalsIgnoreCase("")) {
			Toast.makeText(SubLoginCekEmail.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
		} else {
			// The EMAIL and PIN placeholders are replaced by the email extra and the typed code,
			// in that order. The text is then hex-encoded and sent with sendRequest.
			String sendData = "CONFIRMACT!#!EMAIL!#!PIN".replace("EMAIL", email).replace("PIN", kodeVerifikasi);
			sendRequest(toHex(sendData));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always returns to LoginScreen and finishes this screen, rather than going to
		// whatever started it.
		Intent intent = new Intent(this, LoginScreen.class);
		startActivity(intent);
		SubLoginCekEmail.this.finish();
	}
}
