/*
 * Shows a simulation result from the message extra that the input screen passes after a 00 reply.
 * onCreate runs initViews, wires the back icon, reads the extra and finds the four label/value
 * pairs, and only then calls showResult, which needs all of them. showResult splits the reply on
 * pipes and fills the pairs; a status other than 0 also shows a dialog with the message field.
 * Back, the back icon and that dialog's OK each open a new input screen and close this one.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class SubMenuDuaSimulasiJPResponse extends android.support.v7.app.AppCompatActivity {

	TextView resultLabel2;
	TextView resultValue2;
	TextView resultLabel3;
	TextView resultValue3;
	TextView resultLabel4;
	TextView resultValue4;
	TextView resultLabel5;
	TextView resultValue5;
	String responseMessage;
	ImageView backButton;
	TextView noteText1;
	TextView noteText2;
	TextView noteText3;
	TextView noteText4;
	TextView noteText5;
	TextView noteText6;
	
	// Response is a "|"-separated list: status, age, year, contribution period, first benefit, wage range, message
	private void showResult(){
		System.out.println("respon" +responseMessage);
			// The pipe is escaped because split takes a regex. Fewer than seven fields makes the
			// indexing throw ArrayIndexOutOfBoundsException. The -1 limit keeps trailing empty
			// fields (an empty message is still field 6).
			String[] paket = responseMessage.split("\\|", -1);
			String status = paket[0];
			String usiaPensiun = paket[1];
			String tahunPensiun = paket[2];
			String masaIuran = paket[3];
			String manfaatBulanPertama = paket[4];
			String rangeUpah = paket[5];
			String pesan = paket[6];
			
			// Both branches fill the same four pairs from fields 1 to 4; the only label difference
			// is that status 0 adds the month unit to the contribution row. For
			// 1|56|2046|120|300000|x|Check data, the four values are shown and then a dialog with
			// Check data appears.
			if (status.equals("0")) {
				resultLabel2.setText("Usia Pensiun : ");
				resultValue2.setText(usiaPensiun);
				
				resultLabel3.setText("Tahun Pensiun : ");
				resultValue3.setText(tahunPensiun);
				
				resultLabel4.setText("Masa Iuran (Bulan) : ");
				resultValue4.setText(masaIuran);
				
				resultLabel5.setText("Manfaat Bulan Pertama : ");
				resultValue5.setText(manfaatBulanPertama);
				
			} else {
				resultLabel2.setText("Usia Pensiun : ");
				resultValue2.setText(usiaPensiun);
				
				resultLabel3.setText("Tahun Pensiun : ");
				resultValue3.setText(tahunPensiun);
				
				resultLabel4.setText("Masa Iuran : ");
				resultValue4.setText(masaIuran);
				
				resultLabel5.setText("Manfaat Bulan Pertama : ");
				resultValue5.setText(manfaatBulanPertama);
				
				// The dialog cannot be cancelled, so OK is the only way out, and it leaves for a
				// fresh input screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJPResponse.this);
				builder.setMessage(pesan)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// OK opens a new input screen in place of this one.
					public void onClick(DialogInterface dialog, int id) {
						Intent in = new Intent(SubMenuDuaSimulasiJPResponse.this, SubMenuDuaSimulasiJP.class);
						SubMenuDuaSimulasiJPResponse.this.startActivity(in);
						SubMenuDuaSimulasiJPResponse.this.finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

	/**
	 * Sets the same toolbar, status bar colour and six bullet notes as the input screen; the
	 * status bar colour is set only from Lollipop on, where Window.setStatusBarColor exists.
	 */
	public void initViews(){
		Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
		
		setSupportActionBar(tool);
		getSupportActionBar().setTitle("        Simulasi Jaminan Pensiun");
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.setStatusBarColor(getResources().getColor(R.color.blueStatus));
		}
		
		noteText1 = (TextView) findViewById(R.id.txSJP1);
		SpannableString note1 = new SpannableString("Usia pensiun dan tahun pensiun adalah usia dan tahun dimana hak peserta atas manfaat pensiun hari tua timbul");
		note1.setSpan(new BulletSpan(15), 0, note1.length(), 0);
		noteText1.setText(note1);
		noteText2 = (TextView) findViewById(R.id.txSJP2);
		SpannableString note2 = new SpannableString("Pembulatan 100 ke atas");
		note2.setSpan(new BulletSpan(15), 0, note2.length(), 0);
		noteText2.setText(note2);
		noteText3 = (TextView) findViewById(R.id.txSJP3);
		SpannableString note3 = new SpannableString("Hasil simulasi ini dapat berbeda dengan sesungguhnya.");
		note3.setSpan(new BulletSpan(15), 0, note3.length(), 0);
		noteText3.setText(note3);
		noteText4 = (TextView) findViewById(R.id.txSJP4);
		SpannableString note4 = new SpannableString("Inflasi 5%");
		note4.setSpan(new BulletSpan(15), 0, note4.length(), 0);
		noteText4.setText(note4);
		noteText5 = (TextView) findViewById(R.id.txSJP5);
		SpannableString note5 = new SpannableString("Pertumbuhan PDB 6%");
		note5.setSpan(new BulletSpan(15), 0, note5.length(), 0);
		noteText5.setText(note5);
		noteText6 = (TextView) findViewById(R.id.txSJP6);
		SpannableString note6 = new SpannableString("Iuran dibayar secara tertib");
		note6.setSpan(new BulletSpan(15), 0, note6.length(), 0);
		noteText6.setText(note6);
	}
	
	@Override
	public void onBackPressed() {
		// Back starts a new input screen in place of this one.
		startActivity(new Intent(SubMenuDuaSimulasiJPResponse.this, SubMenuDuaSimulasiJP.class));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu_dua_simulasi_jp_response);
		
		initViews();
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(clickListener);
		
		// getStringExtra returns null when no message extra was set, and showResult splits this
		// value directly.
		responseMessage = getIntent().getStringExtra("message");
		resultLabel2 = (TextView) findViewById(R.id.txtResult2);
		resultValue2 = (TextView) findViewById(R.id.valueResult2);
		resultLabel3 = (TextView) findViewById(R.id.txtResult3);
		resultValue3 = (TextView) findViewById(R.id.valueResult3);
		resultLabel4 = (TextView) findViewById(R.id.txtResult4);
		resultValue4 = (TextView) findViewById(R.id.valueResult4);
		resultLabel5 = (TextView) findViewById(R.id.txtResult5);
		resultValue5 = (TextView) findViewById(R.id.valueResult5);
		
		showResult();
	}
	
	/**
	 * Handles only the back icon, doing the same as onBackPressed.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				startActivity(new Intent(SubMenuDuaSimulasiJPResponse.this, SubMenuDuaSimulasiJP.class));
				finish();
				break;
	
			default:
				break;
			}
			
		}
	};
}
