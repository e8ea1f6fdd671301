/*
 * Collects a birth date, an employment start date, a salary and an increase value, sends them as
 * one hex-encoded request through the inherited sendRequest, and then waits for the reply to
 * appear in ResponseHolder. onCreate must call initViews before initDatePickers, because the
 * pickers attach to fields that initViews looks up and write text with the dateFormat it creates.
 * A tap on the calculate button runs calculate, disables the button and starts a background thread
 * that polls ResponseHolder. That thread hands the reply to the UI thread, which clears the
 * holder, re-enables the button and uses the response code to choose between the result screen and
 * a dialog.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.ResponseHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SubMenuDuaSimulasiJP extends ServerRequestActivity implements View.OnClickListener{

	EditText employmentDateField;
	EditText birthDateField;
	EditText salaryField;
	EditText increaseField;
	ImageView backImage;
	Button calculateButton;
	/**
	 * Each picker is built once in initDatePickers and reused for every tap on its field, not
	 * rebuilt per tap.
	 */
	private DatePickerDialog birthDatePicker;
	private DatePickerDialog employmentDatePicker;
	/**
	 * Set in initViews to dd-MM-yyyy, so 5 March 1990 becomes 05-03-1990, and that text is exactly
	 * what calculate later sends.
	 */
	private SimpleDateFormat dateFormat;
	TextView noteText1;
	TextView noteText2;
	TextView noteText3;
	TextView noteText4;
	TextView noteText5;
	TextView noteText6;
	
	/**
	 * Routes taps on both date fields to this activity's onClick and builds both dialogs to open
	 * on today's date. The fields must already be found, so this runs after initViews.
	 */
	private void initDatePickers(){
		birthDateField.setOnClickListener(this);
		employmentDateField.setOnClickListener(this);
		
		Calendar calendar = Calendar.getInstance();
		
		birthDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// The picker's monthOfYear is zero-based, as Calendar.set expects, so it passes
				// through unchanged; the time of day stays current, but the format drops it.
				newDate.set(year, monthOfYear, dayOfMonth);
				birthDateField.setText(dateFormat.format(newDate.getTime()));
				
			}
			
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		
		employmentDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				employmentDateField.setText(dateFormat.format(newDate.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}
	
	/**
	 * Reads all four fields, fills the request template and sends it, returning true only when a
	 * request went out. Only salary and increase are checked, so a date that was never picked goes
	 * out as an empty segment between separators.
	 */
	private boolean calculate(){
		String birthDate = birthDateField.getText().toString();
		String employmentDate = employmentDateField.getText().toString();
		String salaryValue = salaryField.getText().toString();
		String increaseValue = increaseField.getText().toString();
		
		// If this check fails, no request is sent and false tells the click handler not to wait.
		if (!salaryValue.equalsIgnoreCase("") && !increaseValue.equalsIgnoreCase("")) {
			// Each placeholder is replaced with its field text: birth 05-03-1990, employment
			// 01-01-2015, salary 5000000 and increase 3 give
			// KALKULATORJP!#!05-03-1990!#!01-01-2015!#!5000000!#!3.
			String pesan = "KALKULATORJP!#!TGL_LAHIR!#!TANGGAL_KEPEGAWAIAN_AWAL!#!UPAH!#!PERSENTASE_KENAIKAN";			
			pesan = pesan.replace("TGL_LAHIR", birthDate);
			pesan = pesan.replace("TANGGAL_KEPEGAWAIAN_AWAL", employmentDate);
			pesan = pesan.replace("UPAH", salaryValue);
			pesan = pesan.replace("PERSENTASE_KENAIKAN", increaseValue);
			
			System.out.println("pesansesudah -->>>> " +pesan);
			// The message is hex-encoded by the inherited toHex before sending; the reply comes
			// back later through ResponseHolder, not as a return value.
			sendRequest(toHex(pesan));
			return true;
		} else {
			Toast.makeText(SubMenuDuaSimulasiJP.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == birthDateField) {
			birthDatePicker.show();
		} else if (view == employmentDateField) {
			employmentDatePicker.show();
		}		
	}
	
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
		
		birthDateField = (EditText) findViewById(R.id.fieldTglLahir);
		// TYPE_NULL keeps the soft keyboard from opening, so these dates can only be entered
		// through the pickers wired in initDatePickers.
		birthDateField.setInputType(InputType.TYPE_NULL);
		birthDateField.requestFocus();
		
		employmentDateField = (EditText) findViewById(R.id.fieldTglKepesertaan);
		employmentDateField.setInputType(InputType.TYPE_NULL);
		
		salaryField = (EditText) findViewById(R.id.fieldUpah);
		
		increaseField = (EditText) findViewById(R.id.fieldPersentaseKenaikan);
		
		calculateButton = (Button) findViewById(R.id.btnHitungSimulasi);
		// The button and the back icon share clickListener, which tells them apart by view id; the
		// date fields use this activity's onClick instead.
		calculateButton.setOnClickListener(clickListener);
		
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		
		backImage = (ImageView) findViewById(R.id.ivBack);
		backImage.setOnClickListener(clickListener);
		noteText1 = (TextView) findViewById(R.id.txSJP1);
		// Each of the six notes is fixed text with a BulletSpan covering the whole string and a
		// 15-pixel gap; the result screen sets the same six notes.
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
	
	/**
	 * Handles the back icon and the calculate button; only the button path talks to the server.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				SubMenuDuaSimulasiJP.this.finish();
				
				break;
				
			case R.id.btnHitungSimulasi:
				// Nothing sent (a field empty): no reply to wait for.
				if (!calculate()) break;
				// No second request while this one's reply is pending.
				calculateButton.setEnabled(false);
				// Waits off the UI thread, checking every 100 ms. It ends once ResponseHolder holds a
				// non-empty response, or once the user has left this screen (then nothing is shown).
				Thread t = new Thread() {
					public void run() {
						// Poll until the server response has been stored
						while (ResponseHolder.getResponse().equalsIgnoreCase("") && !isFinishing()) {
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Leaving the screen ends the wait without clearing ResponseHolder, so a
						// reply that arrives later stays stored there.
						if (isFinishing()) return;
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Both values are read before the holder is cleared, so the
									// poll for the next request starts from an empty response.
									String response = ResponseHolder.getResponse();
									String responseCode = ResponseHolder.getResponseCode();
									
									ResponseHolder.setResponseCode("");
									ResponseHolder.setResponse("");
									calculateButton.setEnabled(true);
									
									System.out.println("Response ---->  "+response);

									// Codes are matched by prefix. 00 opens the result screen with
									// the raw reply as the message extra and closes this screen;
									// 50 shows the reply text in a dialog; every other code is
									// handled as an error below.
									if (responseCode.startsWith("00")) {
										Intent in = new Intent(SubMenuDuaSimulasiJP.this, SubMenuDuaSimulasiJPResponse.class);
										in.putExtra("message", response);	
										SubMenuDuaSimulasiJP.this.startActivity(in);
										SubMenuDuaSimulasiJP.this.finish();
									} else if (responseCode.startsWith("50")){
										AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJP.this);
										builder.setMessage(response)
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									} else {
										// An empty or blank reply falls back to the default error
										// text, and any other reply is shown as it is. OK only
										// dismisses, and the button is already enabled again for
										// another try.
										ResponseHolder.errorMessage = response;
										if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
											AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJP.this);
											builder.setMessage(R.string.error_default)
											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
										}
										else {
											AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJP.this);
											builder.setMessage(ResponseHolder.errorMessage)
											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
										}
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuDuaSimulasiJP.this);
							builder.setMessage(R.string.error_default)
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				};
				t.start();

				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu_dua_simulasi_jp);
		
		initViews();
		initDatePickers();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The settings item only shows a short toast; any other item goes to the superclass.
		if (id == R.id.action_Setting) {
			Toast.makeText(SubMenuDuaSimulasiJP.this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
