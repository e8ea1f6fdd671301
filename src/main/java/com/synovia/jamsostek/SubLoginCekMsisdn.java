/*
 * Shows the stored phone in local form and, on Next, sends KIRIMKODEVERIFIKASI over SMS for the
 * stored e-mail and phone. When the reply handler runs, it leaves the phone in
 * ResponseHolder.msisdn and the verification screen replaces this one. Back always returns to
 * LoginScreen.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * The logged-in participant's phone is not verified yet: sends a code to it by SMS, then
 * SubLoginCekMsisdnVerifikasi checks it.
 */
public class SubLoginCekMsisdn extends ServerRequestActivity {

	String msisdn;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.framelNext:
				sendCode();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_cek_msisdn);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("        Verifikasi Handphone");

		// The value is kept unconverted for the request; only the label shows it through
		// AppUtils.toLocalPhone.
		msisdn = Prefs.getPref(this, "msisdn_key");
		((TextView) findViewById(R.id.txMsisdn)).setText(AppUtils.toLocalPhone(msisdn));
		findViewById(R.id.ivBack).setOnClickListener(clickListener);
		findViewById(R.id.framelNext).setOnClickListener(clickListener);
	}

	private void sendCode() {
		// Fields are joined by "!#!", as in KIRIMKODEVERIFIKASI!#!SMS!#!<email>!#!<msisdn>. The
		// e-mail is read from the preference email_key at the moment of sending.
		String message = String.format("%s!#!%s!#!%s!#!%s", "KIRIMKODEVERIFIKASI", "SMS",
				Prefs.getPref(this, "email_key"), msisdn);
		sendRequest(toHex(message));

		awaitReply(new ReplyHandler() {
			public void onReply(String[] data) {
				ResponseHolder.msisdn = msisdn;
				startActivity(new Intent(SubLoginCekMsisdn.this, SubLoginCekMsisdnVerifikasi.class));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Starts LoginScreen and finishes, rather than returning to whatever screen is below, so
		// both the toolbar's back icon and the system Back lead there.
		startActivity(new Intent(this, LoginScreen.class));
		finish();
	}
}
