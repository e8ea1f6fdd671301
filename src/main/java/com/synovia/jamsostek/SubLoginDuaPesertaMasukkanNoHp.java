/*
 * Takes the phone number and sends KIRIMKODEVERIFIKASI over SMS for the e-mail in preference
 * email_key and that phone. When the reply handler runs, it leaves the phone in
 * ResponseHolder.phoneNumber and replaces this screen with SubLoginDuaPesertaVerifikasiHp. Back
 * only finishes.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Asks for the phone number and has a code sent to it by SMS; SubLoginDuaPesertaVerifikasiHp
 * checks the code.
 */
public class SubLoginDuaPesertaMasukkanNoHp extends ServerRequestActivity {

	EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_dua_peserta_masukkan_no_hp);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("        Nomor Handphone");

		phoneInput = (EditText) findViewById(R.id.etHp);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.framelNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendCode();
			}
		});
	}

	private void sendCode() {
		// Final so the reply handler can capture it. It is sent and stored as typed after
		// trimming, with no phone-format conversion.
		final String phone = phoneInput.getText().toString().trim();
		if (phone.equals("")) {
			Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
			return;
		}
		// Uses the same request layout as the SMS request of SubLoginCekMsisdn:
		// KIRIMKODEVERIFIKASI!#!SMS!#!<email>!#!<phone>.
		sendRequest(toHex(String.format("%s!#!%s!#!%s!#!%s", "KIRIMKODEVERIFIKASI", "SMS",
				Prefs.getPref(this, "email_key"), phone)));

		awaitReply(new ReplyHandler() {
			public void onReply(String[] data) {
				// The phone is stored only inside the reply handler, so until that handler runs
				// the holder keeps its previous value.
				ResponseHolder.phoneNumber = phone;
				Intent verif = new Intent(SubLoginDuaPesertaMasukkanNoHp.this, SubLoginDuaPesertaVerifikasiHp.class);
				startActivity(verif);
				finish();
			}
		});
	}
}
