/*
 * First registration step: requires a name and a KPJ number, leaves both in
 * ResponseHolder.userName and kpjNumber, then replaces itself with SubLoginDuaPesertaMasukkanNoHp.
 * Nothing is sent to the gateway here; the values live only in the shared holder and stay there
 * until something overwrites them.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synovia.jamsostek.util.ResponseHolder;

/**
 * First step of registering as a participant: the name and the KPJ card number, which
 * SubLoginDuaPesertaVerifikasiHp confirms together with the phone.
 */
public class SubLoginDuaPesertaMasukkanNama extends ServerRequestActivity {

	EditText nameInput, kpjInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_login_dua_peserta_masukkan_nama);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("        Daftar Peserta");

		nameInput = (EditText) findViewById(R.id.etNama);
		kpjInput = (EditText) findViewById(R.id.etKpj);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back only finishes, so the user lands on whatever screen is below rather than on
				// LoginScreen.
				finish();
			}
		});
		findViewById(R.id.framelNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = nameInput.getText().toString().trim();
				String kpj = kpjInput.getText().toString().trim();
				// The values are trimmed, so input of spaces alone is rejected, and the fields are
				// stored in trimmed form.
				if (name.equals("") || kpj.equals("")) {
					Toast.makeText(SubLoginDuaPesertaMasukkanNama.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
					return;
				}
				ResponseHolder.userName = name;
				ResponseHolder.kpjNumber = kpj;
				startActivity(new Intent(SubLoginDuaPesertaMasukkanNama.this, SubLoginDuaPesertaMasukkanNoHp.class));
				finish();
			}
		});
	}
}
