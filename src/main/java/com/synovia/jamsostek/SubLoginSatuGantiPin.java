/*
 * Lets the user set a new PIN by typing it twice, sending a change request, and waiting for the
 * server's reply. A tap on the next frame checks that both fields are filled and equal. It then
 * calls validateAndSend, which joins a CHANGEPIN message from ResponseHolder.email, the old PIN
 * from the launching intent and the new PIN, and passes it hex-encoded to sendRequest. A
 * background thread polls ResponseHolder until a response message appears, then hands the result
 * to the UI thread. Code "00" saves the new PIN and returns to LoginScreen; any other code shows a
 * dialog and clears both fields.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * sendRequest and toHex are not declared in this class, so they are inherited through
 * ServerRequestActivity.
 */
public class SubLoginSatuGantiPin extends ServerRequestActivity {

	ImageView backButton;
	FrameLayout nextFrame;

	EditText pinInput;
	EditText pinConfirmInput;


	FrameLayout  nextFrameAlt;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Filled from the "flag" intent extra, defaulting to 0 when the extra is absent; no code in
	 * this class reads it afterwards.
	 */
	int flag 		= 0;
	/**
	 * Taken from the "pin_lama" extra; if the launcher omits it the value is null, and
	 * String.format then writes the text "null" into that field of the request.
	 */
	String oldPin;

	/**
	 * Must run after setContentView, because every findViewById here looks inside the
	 * sub_login_satu_ganti_pin layout and would return null before it is set.
	 */
	private void initViews() {
		// Mengisi resources component
		super.setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("        PIN Aplikasi");

		//STATUSBAR COLOR CHANGE
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor exists only from Lollipop on, hence the guard; the
			// system-bar-background flag is needed for the colour to be drawn, and translucent
			// status is cleared so it does not cover it.
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}


		backButton = (ImageView)findViewById(R.id.ivBack);
		// The back arrow and the next frame share one listener, which tells them apart by view id.
		backButton.setOnClickListener(clickListener);
		nextFrame = (FrameLayout)findViewById(R.id.framelNextInputPin);
		nextFrame.setOnClickListener(clickListener);

		pinInput = (EditText)findViewById(R.id.etPin);
		pinConfirmInput = (EditText)findViewById(R.id.etPinConfirm);

		nextFrameAlt = (FrameLayout)findViewById(R.id.framelNextInputPin);

		// Both extras are read once here, so the request later uses whatever the launching screen
		// supplied.
		Intent i = getIntent();
		flag = i.getIntExtra("flag", 0);

		oldPin = i.getStringExtra("pin_lama");

		prefs  = getPreferences(Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();


	}

	/**
	 * Replaces the default back action: it opens the verification screen and finishes this one, so
	 * this screen does not stay on the back stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(SubLoginSatuGantiPin.this, SubLoginSatuVerifikasiEmailHp.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_satu_ganti_pin);

		initViews();
	}

	/**
	 * Built as a field initializer, so it already exists when initViews attaches it during
	 * onCreate.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ivBack: //<--- Back
				startActivity(new Intent(SubLoginSatuGantiPin.this, SubLoginSatuVerifikasiEmailHp.class));
                finish();
				break;
			case R.id.framelNextInputPin: //<-- Next / Validate

				String pinInputPerValidation = pinInput.getText().toString();
				String pinConfirmPerValiadtion = pinConfirmInput.getText().toString();

				// equalsIgnoreCase("") is true only for an empty string, so a single space counts
				// as input.
				if (pinInputPerValidation.equalsIgnoreCase("") || pinConfirmPerValiadtion.equalsIgnoreCase("")) {
					Toast.makeText(SubLoginSatuGantiPin.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
				} else {
					// PIN Baru dan PIN Konfirmasi sama
					if (pinInputPerValidation.equals(pinConfirmPerValiadtion)) {
                        // Nothing sent: no reply to wait for
                        if (!validateAndSend()) break;
                        // Polling runs off the UI thread so the 100 ms sleeps do not freeze the
                        // screen. The loop relies on the holder's message being "" before the
                        // request; a message left over from earlier would end the wait at once.
                        Thread thread = new Thread() {
                            public void run() {
                                // Wait until the server response has arrived
                                while (ResponseHolder.getResponseMessage().equalsIgnoreCase("")) {
                                    try {
                                        sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    // Views, Toasts, dialogs and startActivity must be used on the
                                    // UI thread, so handling the result is posted there.
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            try {
                                                String responseMessage = ResponseHolder.getResponseMessage();
                                                String responseCode = ResponseHolder.getResponseCode();

                                                // Both holder fields are reset right after being
                                                // read, so the next attempt's poll waits for a fresh
                                                // reply instead of reusing this one.
                                                ResponseHolder.setResponseCode("");
                                                ResponseHolder.setResponseMessage("");

                                                System.out.println("RESPONSE ----- " + responseCode);
                                                // Only "00" is treated as success; any other code,
                                                // including an empty one, goes to the error branch.
                                                if (responseCode.equalsIgnoreCase("00")) {
                                                    // Change user PIN in PREFERENCE
                                                    Prefs.setPref(SubLoginSatuGantiPin.this, "pin_key", pinInput.getText().toString());

                                                    // Return to Login screen
                                                    Intent i = new Intent(SubLoginSatuGantiPin.this, LoginScreen.class);
                                                    i.putExtra("EMAILLOGIN", ResponseHolder.email);
                                                    // With CLEAR_TOP, if LoginScreen is already in the
                                                    // task, the activities above it are removed, so the
                                                    // PIN screens do not stay behind it.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    // The message is kept in the shared static
                                                    // ResponseHolder.errorMessage, where other code can
                                                    // also read it.
                                                    ResponseHolder.errorMessage = responseMessage;

                                                    // A null or whitespace-only message, for example "
                                                    // ", falls back to the default error string.
                                                    if (ResponseHolder.errorMessage == null
                                                            || ResponseHolder.errorMessage
                                                            .trim().equals("")) {
                                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                                SubLoginSatuGantiPin.this);
                                                        // The dialog cannot be cancelled; only OK closes it.
                                                        // The empty handler is enough, because an
                                                        // AlertDialog button dismisses the dialog itself.
                                                        alertDialogBuilder
                                                                .setMessage(
                                                                        R.string.error_default)
                                                                .setCancelable(false)
                                                                .setPositiveButton(
                                                                        "OK",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int id) {
                                                                            }
                                                                        });
                                                        alertDialogBuilder.create()
                                                                .show();
                                                    } else {
                                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                                SubLoginSatuGantiPin.this);
                                                        alertDialogBuilder
                                                                .setMessage(ResponseHolder.errorMessage)
                                                                .setCancelable(false)
                                                                .setPositiveButton(
                                                                        "OK",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int id) {
                                                                            }
                                                                        });
                                                        alertDialogBuilder.create()
                                                                .show();
                                                    }

                                                    // Clearing both fields makes the user type the PIN
                                                    // twice again before a retry.
                                                    pinInput.setText("");
                                                    pinConfirmInput.setText("");
                                                }
                                            } catch (Exception e) {
                                                // Any exception while handling the reply ends in
                                                // this fixed-text dialog instead of a crash.
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                        SubLoginSatuGantiPin.this);
                                                alertDialogBuilder
                                                        .setMessage(
                                                                "2131099741(014)")
                                                        .setCancelable(false)
                                                        .setPositiveButton(
                                                                "OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                    }
                                                                });
                                                alertDialogBuilder
                                                        .create().show();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // This handler runs on the polling thread, because it wraps
                                    // only the runOnUiThread call.
                                    e.printStackTrace();
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            SubLoginSatuGantiPin.this);
                                    alertDialogBuilder
                                            .setMessage("2131099741(014)")
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {
                                                        }
                                                    });
                                    alertDialogBuilder
                                            .create()
                                            .show();
                                }
                            }

                        };

                        // The thread ends once it has posted the result.
                        thread.start();
                    } else {
						Toast.makeText(SubLoginSatuGantiPin.this, R.string.invalid_confirm_pin,Toast.LENGTH_LONG).show();
					}	
				}

				break;
			} 

		} 
	};

    /** Whether the request went out. */
    private boolean validateAndSend() {
        // Repeats the empty and match checks from onClick and shows the same Toasts. It returns
        // true only after sendRequest has been called; any exception, such as a null
        // verificationChannel, shows the error dialog and returns false.
        try {

            String password = pinInput.getText().toString();
            String confirmPassword = pinConfirmInput.getText().toString();
            // The email comes from shared ResponseHolder state set elsewhere; on success the same
            // value is passed on to LoginScreen as EMAILLOGIN.
            String email = ResponseHolder.email;

            if (password.equalsIgnoreCase("") || confirmPassword.equalsIgnoreCase("")) {
                Toast.makeText(SubLoginSatuGantiPin.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
            } else {

                if (!password.equalsIgnoreCase(confirmPassword)) {
                    Toast.makeText(SubLoginSatuGantiPin.this, R.string.invalid_confirm_pin, Toast.LENGTH_LONG).show();
                } else {
                    // Either channel builds the same four-field message, so the value decides
                    // nothing about its content.
                    if (ResponseHolder.verificationChannel.equals("EMAIL")) {
                        // Fields are joined with "!#!" in this order: command, email, old PIN, new
                        // PIN. With email E, old PIN 1111 and new 2222 this gives
                        // "CHANGEPIN!#!E!#!1111!#!2222", which toHex encodes before it is sent.
                        String message = String.format("%s!#!%s!#!%s!#!%s", "CHANGEPIN", email, oldPin, password);
                        sendRequest(toHex(message));
                    } else {
                        // the code sent by SMS, as entered and confirmed by the server
                        String message = String.format("%s!#!%s!#!%s!#!%s", "CHANGEPIN", email, oldPin, password);
                        sendRequest(toHex(message));
                    }
                    // Reached only after a request has gone out on either branch.
                    return true;
                }
            }

        } catch (Exception e) {
            // Any failure while building or sending the request shows this dialog; no request has
            // gone out at that point.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    SubLoginSatuGantiPin.this);
            alertDialogBuilder
                    .setMessage("2131099741(014)")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                }
                            });
            alertDialogBuilder.create().show();
        }
        // Reached for empty or mismatched input and after an exception, telling onClick not to
        // start polling.
        return false;
    }

}
