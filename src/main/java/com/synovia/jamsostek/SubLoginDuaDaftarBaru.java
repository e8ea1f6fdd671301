/*
 * Collects the e-mail and phone, checks that both are filled and that the e-mail passes
 * isValidEmail, then sends REGISTERSSO with the phone in AppUtils.toInternationalPhone form. The
 * reply handler opens SubLoginCekEmail with the reply's third field as MESSAGE and the typed
 * e-mail as EMAIL, and this screen finishes. Back always goes to LoginScreen.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Registers a new account with its e-mail and phone. The gateway mails a code, which
 * SubLoginCekEmail checks before SubLoginSatuGantiPin sets the PIN.
 */
public class SubLoginDuaDaftarBaru extends ServerRequestActivity {

	EditText emailInput, phoneInput;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.framelNext:
				register();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_dua_daftar_baru);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("        Daftar Akun");

		emailInput = (EditText) findViewById(R.id.etEmail);
		phoneInput = (EditText) findViewById(R.id.etHp);
		findViewById(R.id.ivBack).setOnClickListener(clickListener);
		findViewById(R.id.framelNext).setOnClickListener(clickListener);
	}

	private void register() {
		// Final so the reply handler can capture it. Trimming makes input of only spaces count as
		// empty.
		final String email = emailInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// Both checks run before anything is sent, each with its own toast, so a blank e-mail gets
		// the empty-field message rather than the format message.
		if (email.equals("") || phone.equals("")) {
			Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
			return;
		}
		if (!isValidEmail(email)) {
			Toast.makeText(this, R.string.invalid_email_format, Toast.LENGTH_LONG).show();
			return;
		}
		// Produces, for example, REGISTERSSO!#!<email>!#!<converted phone>. Only the phone is
		// converted; the e-mail goes as typed after trimming.
		sendRequest(toHex(String.format("%s!#!%s!#!%s", "REGISTERSSO", email, AppUtils.toInternationalPhone(phone))));

		awaitReply(new ReplyHandler() {
			public void onReply(String[] data) {
				Intent verif = new Intent(SubLoginDuaDaftarBaru.this, SubLoginCekEmail.class);
				// data must hold at least three fields, because index 2 is passed on as the
				// message.
				verif.putExtra("MESSAGE", data[2]);
				verif.putExtra("EMAIL", email);
				startActivity(verif);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, LoginScreen.class));
		finish();
	}
}
