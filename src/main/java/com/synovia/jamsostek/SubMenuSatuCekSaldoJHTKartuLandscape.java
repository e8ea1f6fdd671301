/*
 * Shows a card image full screen with the holder name, KPJ number, program and participation date
 * from intent extras, drawn in three loaded typefaces. initCard runs from onCreate after
 * setContentView and also records FULLSCREEN in ResponseHolder.screenMode. A first tap on the card
 * arms an exit; a second tap within two seconds opens SubMenuSatuCekSaldoJHT2 and closes this
 * screen. Back does the same at once.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.ResponseHolder;

public class SubMenuSatuCekSaldoJHTKartuLandscape extends android.support.v7.app.AppCompatActivity {
	
	TextView cardTitleLabel;
	TextView cardNameText;
	TextView cardKpjText;
	TextView cardKpjLabel;
	TextView cardDateText;
	TextView cardProgramText;
	ImageView cardImage;
	
	String holderName;
	String kpjNumber;
	String programName;
	String participationDate;
	// Set after the first tap on the card; a second tap within 2 seconds leaves the screen
	private boolean exitArmed = false;
	
	private void initCard(){
		ResponseHolder.screenMode = "FULLSCREEN";
		// Below Jelly Bean the window's fullscreen flag hides the status bar; from Jelly Bean on,
		// SYSTEM_UI_FLAG_FULLSCREEN on the decor view hides it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
		
		// Each extra is null when absent, and setText then shows an empty view.
		holderName = getIntent().getStringExtra("NAMA");
		kpjNumber = getIntent().getStringExtra("NOKPJ");
		programName = getIntent().getStringExtra("PROGRAM");
		participationDate = getIntent().getStringExtra("TANGGAL_KEPESERTAAN");
		
		Typeface bold = AppUtils.loadTypeface(this, "fonts/GOTHAMBOLD.otf");
		Typeface medium = AppUtils.loadTypeface(this, "fonts/GOTHAMMEDIUM.otf");
		Typeface book = AppUtils.loadTypeface(this, "fonts/GOTHAMBOOK.otf");
		
		cardTitleLabel = (TextView) findViewById(R.id.lblCardTitle);
		cardTitleLabel.setTypeface(bold);
		
		cardNameText = (TextView) findViewById(R.id.tvCardName);
		cardNameText.setText(holderName);
		cardNameText.setTypeface(bold);
		
		cardKpjText = (TextView) findViewById(R.id.tvCardKPJ);
		cardKpjText.setText(kpjNumber);
		cardKpjText.setTypeface(book);
		
		cardDateText = (TextView) findViewById(R.id.tvCardTanggalKepesertaan);
		cardDateText.setText(participationDate);
		cardDateText.setTypeface(book);
		
        cardKpjLabel = (TextView) findViewById(R.id.lblCardKPJ2);
        cardKpjLabel.setTypeface(bold);
        cardProgramText = (TextView) findViewById(R.id.tvCardProgram);
        cardProgramText.setText(programName);
        cardProgramText.setTypeface(medium);
		
		cardImage = (ImageView) findViewById(R.id.img_pager_item);
		cardImage.setImageResource(R.drawable.kartuceksaldo2);
		cardImage.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pager_item:
				// If the first tap comes at 0 s, it arms and shows a toast, and a second tap at
				// 1.5 s leaves. A second tap at 2.5 s comes after the reset at 2 s has run, so it
				// only arms again.
				if (exitArmed) {
					Intent in = new Intent(SubMenuSatuCekSaldoJHTKartuLandscape.this, SubMenuSatuCekSaldoJHT2.class);
					startActivity(in);
					SubMenuSatuCekSaldoJHTKartuLandscape.this.finish();
				} else {
					exitArmed = true;
					Toast.makeText(SubMenuSatuCekSaldoJHTKartuLandscape.this, "Tekan sekali lagi untuk kembali", Toast.LENGTH_SHORT).show();
					// The Handler is created on the UI thread, so the reset also runs there and
					// never overlaps the tap check.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							exitArmed = false;
							
						}
					}, 2000);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back skips the double tap and returns at once.
		startActivity(new Intent(SubMenuSatuCekSaldoJHTKartuLandscape.this, SubMenuSatuCekSaldoJHT2.class));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu_satu_cek_saldo_jht_kartu_landscape);
		initCard();	
	}
}
