/*
 * Shows the outcome of the simulation started on SubMenuDuaSimulasiJHT, reading the input summary
 * ("input_msg") and the server message ("message") from the starting intent. onCreate sets the
 * layout and calls initViews, which binds the views and reads both extras. showResult then splits
 * the extras into the wage and year values and four label/value rows. Back, from either the system
 * key or the back image, opens a new form screen and closes this one.
 */
package com.synovia.jamsostek;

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

/**
 * Plain AppCompatActivity: it sends no requests and only displays the data passed in its intent.
 */
public class SubMenuDuaSimulasiJHTResponse extends android.support.v7.app.AppCompatActivity {

	TextView txtBullet1, txtBullet2, txtBullet3, txtBullet4, txtBullet5, txtBullet6;
	TextView txtOutput1, valueOutput1, txtOutput2, valueOutput2, txtResult2,
			valueResult2, txtResult3, valueResult3, txtResult4, valueResult4,
			txtResult5, valueResult5;
	ImageView imageBack;
	String resMessage;
	/**
	 * Index 0 holds the formatted wage and index 1 the year count, in the order the form joined
	 * them with "#".
	 */
	String[] inputMessageSplitted;

	@Override
	public void onBackPressed() {
		// Back starts a fresh form screen in place of this one, because the form finished itself
		// after opening this one.
		startActivity(new Intent(SubMenuDuaSimulasiJHTResponse.this,
				SubMenuDuaSimulasiJHT.class));
		finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivBack:
				startActivity(new Intent(SubMenuDuaSimulasiJHTResponse.this,
						SubMenuDuaSimulasiJHT.class));
				finish();
				break;
			}
		}
	};

	/**
	 * Needs initViews to have run first. It takes the message text before its first "#", splits it
	 * into lines, and splits each line on ": " into a label and a value. For example, the line
	 * "Saldo: 1.000" gives label "Saldo" and value "1.000", shown as "Saldo :" and "1.000". The
	 * text needs at least four such lines, or the indexing throws; any lines after the fourth are
	 * ignored.
	 */
	private void showResult() {
		// Show output
		txtOutput1.setText("Upah :");
		valueOutput1.setText(inputMessageSplitted[0]);
		txtOutput2.setText("Jumlah Tahun :");
		valueOutput2.setText(inputMessageSplitted[1]);

		// Show result details
		String resultText = resMessage.split("#")[0];
		String[] values = resultText.split("\n");
		// separate colon
		String[] label = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			label[i] = values[i].split(": ")[0];
			// values is overwritten in place; label[i] has already been read from values[i] on the
			// line above.
			values[i] = values[i].split(": ")[1];
		}
		txtResult2.setText(label[0] + " :");
		valueResult2.setText(values[0]);
		txtResult3.setText(label[1] + " :");
		valueResult3.setText(values[1]);
		txtResult4.setText(label[2] + " :");
		valueResult4.setText(values[2]);
		txtResult5.setText(label[3] + " :");
		valueResult5.setText(values[3]);
	}

	public void initViews() {
		// Custom toolbar to replace default action bar
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setTitle("        Simulasi Saldo JHT");

		// Custom status bar color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources()
					.getColor(R.color.blueStatus));
		}

		imageBack = (ImageView) findViewById(R.id.ivBack);
		imageBack.setOnClickListener(clickListener);

		// getStringExtra returns null when the extra is absent, so this screen relies on being
		// started by the form, which sets both extras.
		inputMessageSplitted = getIntent().getStringExtra("input_msg").split("#");
		resMessage = getIntent().getStringExtra("message");

		txtOutput1 = (TextView) findViewById(R.id.txtOutput1);
		valueOutput1 = (TextView) findViewById(R.id.valueOutput1);
		txtOutput2 = (TextView) findViewById(R.id.txtOutput2);
		valueOutput2 = (TextView) findViewById(R.id.valueOutput2);

		txtResult2 = (TextView) findViewById(R.id.txtResult2);
		valueResult2 = (TextView) findViewById(R.id.valueResult2);
		txtResult3 = (TextView) findViewById(R.id.txtResult3);
		valueResult3 = (TextView) findViewById(R.id.valueResult3);
		txtResult4 = (TextView) findViewById(R.id.txtResult4);
		valueResult4 = (TextView) findViewById(R.id.valueResult4);
		txtResult5 = (TextView) findViewById(R.id.txtResult5);
		valueResult5 = (TextView) findViewById(R.id.valueResult5);
		
		// Custom bullet point label
        txtBullet1 = (TextView) findViewById(R.id.txSJHT1);
        String text1 = "Upah Tetap";
        final SpannableString sb = new SpannableString(text1);
        final int bulletPadding = 15;
        final BulletSpan bs = new BulletSpan(bulletPadding);
        sb.setSpan(bs, 0, text1.length(), 0);
        txtBullet1.setText(sb);
        
        txtBullet2 = (TextView) findViewById(R.id.txSJHT2);
        String text2 = "Iuran Perusahaan 3.7%";
        final SpannableString sb2 = new SpannableString(text2);
        final BulletSpan bs2 = new BulletSpan(bulletPadding);
        sb2.setSpan(bs2, 0, text2.length(), 0);
        txtBullet2.setText(sb2);
        
        txtBullet3 = (TextView) findViewById(R.id.txSJHT3);
        String text3 = "Iuran TK 2%";
        final SpannableString sb3 = new SpannableString(text3);
        final BulletSpan bs3 = new BulletSpan(bulletPadding);
        sb3.setSpan(bs3, 0, text3.length(), 0);
        txtBullet3.setText(sb3);
        
        txtBullet4 = (TextView) findViewById(R.id.txSJHT4);
        String text4 = "Besaran pengembangan 7% pertahun";
        final SpannableString sb4 = new SpannableString(text4);
        final BulletSpan bs4 = new BulletSpan(bulletPadding);
        sb4.setSpan(bs4, 0, text4.length(), 0);
        txtBullet4.setText(sb4);
        
        txtBullet5 = (TextView) findViewById(R.id.txSJHT5);
        String text5 = "Iuran dibayarkan tanggal 1 tiap bulan";
        final SpannableString sb5 = new SpannableString(text5);
        final BulletSpan bs5 = new BulletSpan(bulletPadding);
        sb5.setSpan(bs5, 0, text5.length(), 0);
        txtBullet5.setText(sb5);
        
        txtBullet6 = (TextView) findViewById(R.id.txSJHT6);
        String text6 = "Hasil simulasi ini dapat berbeda dengan sesungguhnya";
        final SpannableString sb6 = new SpannableString(text6);
        final BulletSpan bs6 = new BulletSpan(bulletPadding);
        sb6.setSpan(bs6, 0, text6.length(), 0);
        txtBullet6.setText(sb6);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu_dua_simulasi_jht_response);
		// showResult reads fields that initViews assigns, so this order is required.
		initViews();
		showResult();
	}
}
