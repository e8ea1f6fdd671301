/*
 * Collects a new phone number, normalises it, sends a change request to the server, waits for the
 * reply and opens the verification screen on success. A click on framelNext calls
 * requestPhoneChange. That method builds the request, stores the number in
 * ResponseHolder.phoneNumber, sends it and starts waitForResponse. waitForResponse polls the
 * shared ResponseHolder response on a background thread until it is non-empty. It then handles the
 * reply on the UI thread and clears it, so the next request waits afresh.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

public class DrawerMenuProfilPengaturanHp extends ServerRequestActivity
{
	
	ImageView backButton;
	FrameLayout nextFrame;
	EditText hpInput;
	/**
	 * The normalised number last sent; it is read again on the UI thread when the reply arrives
	 * and passed to the verification screen.
	 */
	String newHp;
	
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
				case R.id.ivBack:
					finish();
					break;
				case R.id.framelNext:
					requestPhoneChange();
					break;
			}
		}
	};
	
	private void showDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(
			"OK",
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
				}
			}
		);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Strips every non-digit; null or empty input gives "", so the caller's empty check also
	 * covers those cases.
	 */
	private String digitsOnly(String text)
	{
		return (text == null || text.length() == 0) ? "" : text.replaceAll("[^0-9]+", "");
	}
	
	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("        Masukkan Nomor Handphone");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(clickListener);
		
		nextFrame = (FrameLayout) findViewById(R.id.framelNext);
		nextFrame.setOnClickListener(clickListener);
		
		hpInput = (EditText) findViewById(R.id.etHp);
		hpInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
		
		// tapping the right-hand drawable clears the input
		hpInput.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean consumed = false;
				
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Index 2 is the right-hand drawable set above. A release whose x lies within
					// that drawable's width of the field's right edge counts as a tap on it. Other
					// touches return false, so the field still handles focus and the cursor
					// normally.
					if (event.getRawX() >= (hpInput.getRight() - hpInput.getCompoundDrawables()[2].getBounds().width()))
					{
						hpInput.setText("");
						consumed = true;
					}
				}
				return consumed;
			}
		});
	}
	
	private void requestPhoneChange()
	{
		String msisdn = Prefs.getPref(this, "msisdn_key");
        
        newHp = hpInput.getText().toString();
        
        // The prefix swap runs before digit stripping, so "0812-345" becomes "62812-345" and then
        // "62812345". Input that starts with a space or "+" is not prefixed.
        if (newHp.startsWith("0")) newHp = "62" + newHp.substring(1);
        
		newHp = digitsOnly(newHp);
		
		// Stored before the empty check, so an empty entry also overwrites the number the
		// verification screen later displays.
		ResponseHolder.phoneNumber = newHp;
        
        if (newHp.equalsIgnoreCase(""))
        {
           	Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show(); 
        }
        else
        {
			// Builds fields separated by "!#!": the stored old number, the new one and "0" in the
			// last field. For example, stored "62811" and new "62822" give
			// "CHANGEHP!#!62811!#!62822!#!0". The message goes through toHex before sendRequest.
			String message = "CHANGEHP!#!HPLAMA!#!HPBARU!#!OTP".replace("HPLAMA", msisdn);
			message = message.replace("HPBARU", newHp);
			message = message.replace("OTP", "0");
			
			
			System.out.println("Message: " + message);
			sendRequest(toHex(message));
			// No second request while this one's reply is pending.
			nextFrame.setEnabled(false);
			
			waitForResponse();
        }
	}
	
	/**
	 * Busy-waits in 100 ms steps, and an empty string in ResponseHolder means no reply yet.
	 * Nothing else may leave it non-empty before this request's reply arrives, or that value would
	 * be taken as the reply.
	 */
	private void waitForResponse()
	{
		Thread checkResponseThread = new Thread()
		{
			public void run()
			{
				// poll until a response has arrived
				while (ResponseHolder.getResponse().equalsIgnoreCase(""))
				{
					try
					{
						sleep(100);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
				}
				
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							System.out.println("Get Response..");
							
							String response = ResponseHolder.getResponse();
							String responseCode = ResponseHolder.getResponseCode();
							
							// Clearing both fields here makes the next request's poll wait for its
							// own reply instead of reading this one again.
							ResponseHolder.setResponse("");
							ResponseHolder.setResponseCode("");
							nextFrame.setEnabled(true);
							
							// Only a code starting with "00" moves on. The reply text is passed as
							// the "otp" extra, which the verification screen compares with what
							// the user types. Every other code shows the reply text in a dialog
							// and leaves this screen open, with the button re-enabled, for another
							// try.
							if (responseCode.startsWith("00"))
							{
								Intent intent = new Intent(DrawerMenuProfilPengaturanHp.this, DrawerMenuProfilPengaturanHpVerifikasi.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("noHpBaru", newHp);
								intent.putExtra("otp", response);
								startActivity(intent);
								finish();
							}
							else
							{
								if (responseCode.startsWith("98") ||
									responseCode.startsWith("50"))
								{
									showDialog(response);
								}
								else
								{
									showDialog(response);
								}
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanHp.this);
					builder.setMessage(R.string.error_default)
					.setCancelable(false)
					.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						}
					);
					AlertDialog alert = builder.create();
					
					alert.show();
				}
			};
		};
		checkResponseThread.start();
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since every findViewById there reads from it.
		setContentView(R.layout.pengaturan_hp);
		
		initViews();
	}
}
