/*
 * Runs a complaint form in which the member confirms or disputes three recorded items: membership
 * status, wage and employee count. These come from a "::"-separated string passed in the launching
 * intent. Each Ya/Tidak icon pair writes to answer and correction fields that the click listener,
 * both prompt dialogs and sendComplain all share. Choosing Tidak for wage or count opens a numeric
 * prompt that compares the entry with the recorded value, then either reverts the question to Ya
 * or stores the correction. sendComplain lists only the differing items. With none it opens the
 * sent screen; otherwise it sends a "!#!"-delimited submission and a background thread polls
 * ResponseHolder until a reply arrives.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.ThousandsTextWatcher;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * sendMessage, toHex and the onSuccess callback are not declared here, so they come from
 * ServerRequestActivity or its ancestors.
 */
public class SubMenuSatuCekSaldoJHTPengaduan extends ServerRequestActivity {

	/**
	 * Read from the "kpj" intent extra and sent as the fourth field of the submission.
	 */
	String noKpj;
	ImageView imgBack, imgStatusYa, imgStatusTidak, imgUpahYa, imgUpahTidak, imgJumlahYa, imgJumlahTidak;
	Button btnSend;
	TextView tvUpah, tvJumlah, tvStatus;
	RelativeLayout layoutRoot;

	/**
	 * Fields 3, 8 and 9 hold the recorded wage, status and count used for comparison, and fields 0
	 * and 7 are forwarded unchanged. The string must be non-null and have at least ten fields,
	 * because reading index 9 of a shorter split throws ArrayIndexOutOfBoundsException.
	 */
	String complainData;
	/**
	 * One toggle shared by all six icons and both dialogs. It is flipped after every selection,
	 * whichever question that selection belongs to.
	 */
	boolean isChecked = false;

	/**
	 * Stay empty until the user picks Ya or Tidak for that question, and sendComplain refuses to
	 * submit while any of them is empty.
	 */
	String statusAnswer = "", upahAnswer = "", jumlahAnswer = "";
	/**
	 * Corrected values typed by the user. An empty string means there is no correction for that
	 * item.
	 */
	String jumlahInput = "", upahInput = "", statusInput = "";

	/**
	 * Set to "2" when a differing wage is saved and "3" when a differing count is saved.
	 */
	String errorCode = "";
	/**
	 * Set just before a submission is sent and cleared once the reply has been handled on the UI
	 * thread.
	 */
	boolean waitingResponse = false;

	/**
	 * One listener serves every icon, the back arrow and the send button, and dispatches on the
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Explicitly starts SubMenuSatuCekSaldoJHT2 and finishes, which is the same route
			// onBackPressed takes.
			case R.id.ivBack:
				Intent intent = new Intent(SubMenuSatuCekSaldoJHTPengaduan.this, SubMenuSatuCekSaldoJHT2.class);
				startActivity(intent);
				finish();
				break;
			case R.id.img:
				// Confirming the status records "AKTIF" as the claimed status and hides the
				// correction text.
				statusAnswer = "YA";
				statusInput = "AKTIF";
				tvStatus.setText("");
				tvStatus.setVisibility(View.INVISIBLE);
				if (isChecked) {
					imgStatusYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				} else {
					imgStatusYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				}

				imgStatusTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				imgStatusYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.img2:
				// "NON AKTIF" is stored whatever the recorded status is. sendComplain later drops
				// it if it equals the recorded value.
				statusAnswer = "TIDAK";
				statusInput = "NON AKTIF";
				tvStatus.setText("status kepesertaan yang benar : NON AKTIF");
				tvStatus.setVisibility(View.VISIBLE);
				if (isChecked) {
					imgStatusTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				} else {
					imgStatusTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				}
				imgStatusYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				imgStatusTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.img3:
				// Confirming the wage discards any correction saved earlier.
				upahAnswer = "YA";
				upahInput = "";
				tvUpah.setVisibility(View.INVISIBLE);
				if (isChecked) {
					imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				} else {
					imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				}
				imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.img4:
				// The answer is set before the prompt opens. show() returns at once, so the icon
				// updates below run before the user types anything.
				upahAnswer = "TIDAK";
				showUpahDialog("Masukkan upah yang sebenarnya: ");
				if (isChecked) {
					imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				} else {
					imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				}
				imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.img5:
				// Confirming the count discards any correction saved earlier.
				jumlahAnswer = "YA";
				jumlahInput = "";
				tvJumlah.setVisibility(View.INVISIBLE);
				if (isChecked) {
					imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				} else {
					imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				}
				imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.img6:
				jumlahAnswer = "TIDAK";
				// As with the wage, the prompt opens without blocking, and its SIMPAN or BATAL
				// handler later decides the final state of this question.
				showJumlahDialog("Masukkan estimasi jumlah karyawan di perusahaan anda bekerja: ");
				if (isChecked) {
					imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
				} else {
					imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				}
				imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
				imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_checklist);
				isChecked = isChecked ? false : true;
				break;
			case R.id.btnSendComplain:
				sendComplain();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The dialog shows only msg, and its OK button just dismisses it.
	 */
	private void showMessageDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The label text selects the branch in SIMPAN and in the dismiss listener: a label containing
	 * "upah" takes the wage path, and one containing "jumlah" takes the count path.
	 */
	private void showUpahDialog(String judul) {
		final String label = judul;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflating against a throwaway LinearLayout parent with attachToRoot false lets the
		// root's layout params resolve without attaching the view anywhere.
		View promptView = layoutInflater.inflate(R.layout.layout_prompt, new LinearLayout(this), false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptView);
		TextView lbl = (TextView) promptView.findViewById(R.id.txtLabel);
		lbl.setText(judul);
		final EditText input = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
		// Entries may therefore contain commas, so the parse below strips them before reading the
		// number.
		input.addTextChangedListener(new ThousandsTextWatcher(input));
		// Because the dialog is not cancelable, back presses and outside touches do not close it;
		// only BATAL or SIMPAN do.
		builder.setCancelable(false).setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If a differing wage had been saved earlier and the answer is not Ya, cancelling
				// also resets the answer to Ya, clears the saved wage and hides its text.
				// Otherwise only the icons change.
				if (!upahInput.equals("") && !upahAnswer.equals("YA")) {
					upahAnswer = "YA";
					upahInput = "";
					tvUpah.setVisibility(View.INVISIBLE);
					if (isChecked) {
						imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
					} else {
						imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					}
					imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
					imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					isChecked = isChecked ? false : true;
				} else {
					if (isChecked) {
						imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
					} else {
						imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					}
					imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
					imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					isChecked = isChecked ? false : true;
				}
			}
		}).setPositiveButton("SIMPAN", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sUpahUserInput = input.getText().toString();
				long upahUserInput = 0;
				// The complaint data is split again on every save, so the recorded values are
				// always read from the intent string.
				String[] complain = complainData.split("::");
				if (sUpahUserInput.length() > 0) {
					// Commas are removed before parsing, so "1,500,000" becomes 1500000; a long
					// also takes a wage past 2,147,483,647.
					upahUserInput = Long.parseLong(sUpahUserInput.replace(",", ""));
					if (label.contains("upah")) {
						// For example, "900,000" parses to 900000, which is below 1000000. The
						// prompt is reopened with a toast, and the answer and correction stay as
						// they were.
						if (upahUserInput < 1000000) {
							showUpahDialog(label);
							Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, "Minimal upah Rp. 1,000,000", Toast.LENGTH_LONG).show();
						} else {
							// When the entry equals recorded field 3, the question reverts to Ya
							// and a "same as reported" message is shown instead of storing a
							// correction.
							if (complain[3].equalsIgnoreCase(sUpahUserInput)) {
								if (!upahInput.equals("") && !upahAnswer.equals("YA")) {
									upahAnswer = "YA";
									upahInput = "";
									tvUpah.setVisibility(View.INVISIBLE);
									if (isChecked) {
										imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
									} else {
										imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
									}
									imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
									imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
									isChecked = isChecked ? false : true;
								} else {
									if (isChecked) {
										imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
									} else {
										imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
									}
									imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
									imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
									isChecked = isChecked ? false : true;
								}
								showMessageDialog(label, "Informasi upah yang dilaporkan sama");
							} else {
								// A differing wage is kept exactly as typed, commas included, and
								// shown under the question.
								errorCode = "2";
								upahInput = sUpahUserInput;
								tvUpah.setText(String.format("Jumlah upah yang benar: Rp. %s", sUpahUserInput));
								tvUpah.setVisibility(View.VISIBLE);
							}
						}
					} else if (label.contains("jumlah")) {
						// Commas are stripped before the comparison, so "1,250" matches a recorded
						// "1250".
						if (complain[9].equalsIgnoreCase(sUpahUserInput.replace(",", ""))) {
							if (!jumlahInput.equals("") && !jumlahAnswer.equals("YA")) {
								jumlahAnswer = "YA";
								jumlahInput = "";
								tvJumlah.setVisibility(View.INVISIBLE);
								if (isChecked) {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							} else {
								if (isChecked) {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							}
							showMessageDialog(label, "Informasi jumlah tenaga kerja yang dilaporkan sama");
						} else {
							errorCode = "3";
							// The count keeps its commas here; sendComplain removes them when it
							// builds the message.
							jumlahInput = sUpahUserInput;
							tvJumlah.setText(String.format("Jumlah karyawan yang benar : %s", sUpahUserInput));
							tvJumlah.setVisibility(View.VISIBLE);
						}
					}
					// Hides the keyboard after every non-empty save, whichever path ran.
					hideKeyboard();
				} else {
					System.out.println("sJudul" + sUpahUserInput + "kosong");
					// SIMPAN has already dismissed this dialog, so an empty entry opens a fresh
					// prompt with the same label.
					showUpahDialog(label);
					Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
				}
			}
		});
		final AlertDialog alertDialog = builder.create();

		// The listener is attached after show(), but dismissal only happens on a later user
		// action, so it is always in place by then.
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (label.contains("upah")) {
					// Clears the stored correction only when no correction text is showing and the
					// field was left empty.
					if (tvUpah.getVisibility() == View.INVISIBLE && input.getText().toString().length() == 0) {
						upahInput = "";
					}
				} else {
					if (tvJumlah.getVisibility() == View.INVISIBLE && input.getText().toString().length() == 0) {
						jumlahInput = "";
					}
				}
				// The keyboard is hidden through the focused view's window token. When nothing has
				// focus there is no token, so the call is skipped.
				View view = alertDialog.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) alertDialog.getCurrentFocus().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * Mirrors showUpahDialog, including both label branches, but an empty entry reopens this count
	 * prompt instead.
	 */
	private void showJumlahDialog(String judul) {
		final String label = judul;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(R.layout.layout_prompt, new LinearLayout(this), false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptView);
		TextView lbl = (TextView) promptView.findViewById(R.id.txtLabel);
		lbl.setText(judul);
		final EditText input = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
		input.addTextChangedListener(new ThousandsTextWatcher(input));
		builder.setCancelable(false).setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!jumlahInput.equals("") && !jumlahAnswer.equals("YA")) {
					jumlahAnswer = "YA";
					jumlahInput = "";
					tvJumlah.setVisibility(View.INVISIBLE);
					if (isChecked) {
						imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
					} else {
						imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					}
					imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
					imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					isChecked = isChecked ? false : true;
				} else {
					if (isChecked) {
						imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
					} else {
						imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					}
					imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
					imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
					isChecked = isChecked ? false : true;
				}
			}
		}).setPositiveButton("SIMPAN", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sUpahUserInput = input.getText().toString();
				long upahUserInput = 0;
				String[] complain = complainData.split("::");
				if (sUpahUserInput.length() > 0) {
					// Commas are removed before parsing, so "1,500" becomes 1500.
					upahUserInput = Long.parseLong(sUpahUserInput.replace(",", ""));
					if (label.contains("upah")) {
						if (upahUserInput < 1000000) {
							// A wage label routed here below the minimum opens the wage prompt
							// rather than this one.
							showUpahDialog(label);
							Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, "Minimal upah Rp. 1,000,000", Toast.LENGTH_LONG).show();
						} else if (complain[3].equalsIgnoreCase(sUpahUserInput)) {
							if (!upahInput.equals("") && !upahAnswer.equals("YA")) {
								upahAnswer = "YA";
								upahInput = "";
								tvUpah.setVisibility(View.INVISIBLE);
								if (isChecked) {
									imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							} else {
								if (isChecked) {
									imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgUpahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							}
							showMessageDialog(label, "Informasi upah yang dilaporkan sama");
						} else {
							errorCode = "2";
							upahInput = sUpahUserInput;
							tvUpah.setText(String.format("Jumlah upah yang benar: Rp. %s", sUpahUserInput));
							tvUpah.setVisibility(View.VISIBLE);
						}
					} else if (label.contains("jumlah")) {
						if (complain[9].equalsIgnoreCase(sUpahUserInput.replace(",", ""))) {
							if (!jumlahInput.equals("") && !jumlahAnswer.equals("YA")) {
								jumlahAnswer = "YA";
								jumlahInput = "";
								tvJumlah.setVisibility(View.INVISIBLE);
								if (isChecked) {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							} else {
								if (isChecked) {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
								} else {
									imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								}
								imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
								imgJumlahYa.setBackgroundResource(R.drawable.ic_benar_checklist);
								isChecked = isChecked ? false : true;
							}
							showMessageDialog(label, "Informasi jumlah tenaga kerja yang dilaporkan sama");
						} else {
							errorCode = "3";
							jumlahInput = sUpahUserInput;
							tvJumlah.setText(String.format("Jumlah karyawan yang benar : %s", sUpahUserInput));
							tvJumlah.setVisibility(View.VISIBLE);
						}
					}
					hideKeyboard();
				} else {
					// SIMPAN has already closed this dialog, so an empty entry brings up a new
					// count prompt with the same label.
					showJumlahDialog(label);
					Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
				}
			}
		});

		final AlertDialog alertDialog = builder.create();

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (label.contains("upah")) {
					if (tvUpah.getVisibility() == View.INVISIBLE && input.getText().toString().length() == 0) {
						upahInput = "";
					}
				} else {
					if (tvJumlah.getVisibility() == View.INVISIBLE && input.getText().toString().length() == 0) {
						jumlahInput = "";
					}
				}
				View view = alertDialog.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) alertDialog.getCurrentFocus().getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * Reads the intent extras and wires every view. It must run after setContentView, because each
	 * findViewById call here depends on the inflated layout.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("        Layanan Pengaduan");

		// Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}

		// Set while this screen is open, and reset to "" on every path that moves on to the sent
		// screen.
		ResponseHolder.screenMode = "FULLSCREEN";
		noKpj = getIntent().getStringExtra("kpj");
		System.out.println("noKPJ=" + noKpj);
		complainData = getIntent().getStringExtra("dataComplain");
		System.out.println("DATACOMP===>" + complainData);

		// All six answer icons start in the unchecked state and share the one click listener.
		imgStatusYa = (ImageView) findViewById(R.id.img);
		imgStatusYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
		imgStatusYa.setOnClickListener(clickListener);

		imgStatusTidak = (ImageView) findViewById(R.id.img2);
		imgStatusTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
		imgStatusTidak.setOnClickListener(clickListener);

		imgUpahYa = (ImageView) findViewById(R.id.img3);
		imgUpahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
		imgUpahYa.setOnClickListener(clickListener);

		imgUpahTidak = (ImageView) findViewById(R.id.img4);
		imgUpahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
		imgUpahTidak.setOnClickListener(clickListener);

		imgJumlahYa = (ImageView) findViewById(R.id.img5);
		imgJumlahYa.setBackgroundResource(R.drawable.ic_ya_uncheck);
		imgJumlahYa.setOnClickListener(clickListener);

		imgJumlahTidak = (ImageView) findViewById(R.id.img6);
		imgJumlahTidak.setBackgroundResource(R.drawable.ic_salah_uncheck);
		imgJumlahTidak.setOnClickListener(clickListener);

		imgBack = (ImageView) findViewById(R.id.ivBack);
		imgBack.setOnClickListener(clickListener);

		btnSend = (Button) findViewById(R.id.btnSendComplain);
		btnSend.setOnClickListener(clickListener);

		tvUpah = (TextView) findViewById(R.id.txtUpah);
		tvJumlah = (TextView) findViewById(R.id.txtJumlah);
		tvStatus = (TextView) findViewById(R.id.txtStatus);

		layoutRoot = (RelativeLayout) findViewById(R.id.rl5);
	}

	/**
	 * toggleSoftInput flips the keyboard's visibility rather than forcing it closed; the isActive
	 * check skips the call when no input method is active.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void sendComplain() {
		// All three questions must be answered, though a Ya answer needs no correction value.
		if (statusAnswer.equals("") || upahAnswer.equals("") || jumlahAnswer.equals("")) {
			Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
		} else {
			String[] dataComplain = complainData.split("::");
			String upahComp = dataComplain[3];
			String jumlahComp = dataComplain[9];
			String statusComp = dataComplain[8];
			// A claimed status equal to the recorded one is cleared, so it adds no line to the
			// message. This also changes the field itself.
			if (statusComp.equalsIgnoreCase(statusInput)) {
				statusInput = "";
			}
			// The order is fixed: index 0 is the wage, 1 is the count with commas removed, and 2
			// is the status. The loop below relies on this order to pick each label.
			String[] inputComp = { upahInput, jumlahInput.replace(",", ""), statusInput };
			String message = "";
			// Each non-empty correction appends a recorded/actual pair of lines. For example, a
			// wage of "2,500,000" and status "NON AKTIF" against recorded "AKTIF" produce four
			// lines: UPAH TERCATAT/AKTUAL, then STATUS KPJ TERCATAT: AKTIF and AKTUAL: NON AKTIF.
			for (int i = 0; i < inputComp.length; i++) {
				System.out.println("PRINTDATACOMPLAIN===>" + inputComp.length);
				if (inputComp[i].length() > 0) {
					if (i == 0) {
						if (message.length() == 0) {
							message = String.format("UPAH TERCATAT: %s\nUPAH AKTUAL: %s", upahComp, inputComp[i]);
						} else {
							message = String.format("%s\nUPAH TERCATAT: %s\nUPAH AKTUAL: %s", message, upahComp, inputComp[i]);
						}
					} else if (i == 1) {
						if (message.length() == 0) {
							message = String.format("JUMLAH TK TERCATAT: %s\nJUMLAH TK AKTUAL: %s", jumlahComp, inputComp[i]);
						} else {
							message = String.format("%s\nJUMLAH TK TERCATAT: %s\nJUMLAH TK AKTUAL: %s", message, jumlahComp, inputComp[i]);
						}
					} else if (i == 2) {
						String statusActual = inputComp[i];
						// The actual status is written as the opposite of the recorded one. The
						// entry only survives to this point when it differs from the record.
						if (statusComp.equalsIgnoreCase("AKTIF")) {
							statusActual = "NON AKTIF";
						} else {
							statusActual = "AKTIF";
						}
						if (message.length() == 0) {
							message = String.format("STATUS KPJ TERCATAT: %s\nSTATUS KPJ AKTUAL: %s", statusComp, statusActual);
						} else {
							message = String.format("%s\nSTATUS KPJ TERCATAT: %s\nSTATUS KPJ AKTUAL: %s", message, statusComp, statusActual);
						}
					}
				}
			}
			// When nothing differs there is no request to make, and the flow goes straight to the
			// sent screen.
			if (message.length() == 0) {
				Intent intent = new Intent(SubMenuSatuCekSaldoJHTPengaduan.this, SubMenuSatuCekSaldoJHTPengaduanTerkirim.class);
				startActivity(intent);
				ResponseHolder.screenMode = "";
				finish();
			} else {
				// The seven "!#!"-separated fields are: complaint field 0, the msisdn and email
				// preferences, the KPJ number, the first "#"-separated part of the userdata
				// preference, complaint field 7, and the message.
				String cmd = "SUBMITPENGADUAN!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s";

				String submitMsg = String.format(cmd, dataComplain[0], Prefs.getPref(SubMenuSatuCekSaldoJHTPengaduan.this, "msisdn_key"),
						Prefs.getPref(SubMenuSatuCekSaldoJHTPengaduan.this, "email_key"), noKpj,
						Prefs.getPref(SubMenuSatuCekSaldoJHTPengaduan.this, "userdata_key").split("#")[0], dataComplain[7], message);
				System.out.println("MESSAGE ----- " + submitMsg);
				System.out.println("MESSAGECOMP ----- " + message);

				String hexaMsg = toHex(submitMsg);

				// The flag is set and the button disabled before sending, so a second tap cannot
				// send again until the reply has been handled.
				waitingResponse = true;
				btnSend.setEnabled(false);
				sendMessage(hexaMsg);
				waitForResponse();
			}
		}
	}

	private void waitForResponse() {
		if (waitingResponse) {
			// Polling with sleep runs on its own thread, because doing it on the UI thread would
			// freeze the screen until the reply came.
			new Thread() {
				@Override
				public void run() {
					// Poll until the server response has arrived
					while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
						try {
							System.out.println("MENUNGGU");
							sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						// Views and dialogs may only be touched on the main thread, so the reply
						// is handled there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									btnSend.setEnabled(true);
									String response = ResponseHolder.getResponse();
									String responseCode = ResponseHolder.getResponseCode();
									// Both holder values are cleared after being read, so the next
									// wait starts from an empty response.
									ResponseHolder.setResponseCode("");
									ResponseHolder.setResponse("");

									System.out.println("requestCompletionSendComplain=>" + response);

									// A response code beginning with "00" counts as success. Any
									// other code shows the response text, or the default error
									// when that text is blank.
									if (responseCode.startsWith("00")) {
										Intent i = new Intent(SubMenuSatuCekSaldoJHTPengaduan.this,
												SubMenuSatuCekSaldoJHTPengaduanTerkirim.class);
										startActivity(i);
										ResponseHolder.screenMode = "";
										finish();
									} else {
										ResponseHolder.errorMessage = response;
										if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
											AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHTPengaduan.this);
											builder.setMessage(R.string.error_default).setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													});
											builder.create().show();
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHTPengaduan.this);
											builder.setMessage(ResponseHolder.errorMessage).setCancelable(false)
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													});
											builder.create().show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("ERROR IN requestCompletion: " + e.getMessage());
									AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHTPengaduan.this);
									builder.setMessage(R.string.error_default).setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											});
									builder.create().show();
								}
								// Runs after every outcome, including the exception path, so a
								// later submission can start waiting again.
								waitingResponse = false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHTPengaduan.this);
						builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					}
				}
			}.start();
		}
	}

	/**
	 * Callback from the inherited request handling. It goes to the sent screen and clears the
	 * screen mode, just as a successful polled reply does.
	 */
	@Override
	public void onSuccess(String response) {
		Intent intent = new Intent(SubMenuSatuCekSaldoJHTPengaduan.this, SubMenuSatuCekSaldoJHTPengaduanTerkirim.class);
		startActivity(intent);
		ResponseHolder.screenMode = "";
		this.finish();
	}

	/**
	 * Instead of returning to whatever screen came before, this always opens
	 * SubMenuSatuCekSaldoJHT2 and finishes.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SubMenuSatuCekSaldoJHTPengaduan.this, SubMenuSatuCekSaldoJHT2.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu_satu_cek_saldo_jht_pengaduan);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	/**
	 * The settings item only shows a toast. Any other item is passed to the superclass, and its
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_Setting:
			Toast.makeText(SubMenuSatuCekSaldoJHTPengaduan.this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
