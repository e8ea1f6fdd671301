/*
 * Collects a new email address and PIN, sends an email-change request built from them and the
 * stored current email, and waits for the server's reply. sendEmailChange checks the inputs, fills
 * a request template and passes it to the inherited sendRequest. waitForResponse then polls the
 * shared ResponseHolder from a background thread until a response appears. The reply is handled on
 * the UI thread: success opens the verification screen with the OTP and message, and anything else
 * shows a non-cancelable error dialog. ResponseHolder is reset to empty after each reply, so the
 * next poll does not pick up an old one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

////////////////////////////////////////////
// MENU PENGATURAN PROFIL ///////////////////
/// SUB MENU GANTI EMAIL 2/////////////
//////////////////////////////////////////

public class DrawerMenuProfilPengaturanEmail2 extends ServerRequestActivity {
	Button googleLoginButton;
	EditText emailInput,pinInput;
	FrameLayout nextFrame;
	ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_menu_profil_pengaturan_email2);
		initViews();
	}
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                // The Google button does not start any login; it only shows a fixed toast.
                case R.id.btnLoginGoogle:	
                		Toast.makeText(DrawerMenuProfilPengaturanEmail2.this, "Fitur sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
                		break;
                // The next frame starts the whole request flow in sendEmailChange.
                case R.id.framelNextSetting:
                		sendEmailChange();
                		break;
                case R.id.ivBack:
            			finish();
           			break;
                default:
                        break;
                }
        }
};

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("        Masukkan Email");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }
        backButton =(ImageView) findViewById(R.id.ivBack);
    	backButton.setOnClickListener(clickListener);
    	googleLoginButton =(Button) findViewById(R.id.btnLoginGoogle);
    	googleLoginButton.setOnClickListener(clickListener);
    	
    	emailInput =(EditText) findViewById(R.id.etSettingMailBaru);
    	// Puts ic_silang in the right compound drawable slot; the touch listener below depends on
    	// it being at index 2.
    	emailInput.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_silang, 0);
    	// Touching the right-hand clear icon empties the field
    	emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;
                
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its raw X is within the icon
                    // width of the field's right edge; for example, with right at 1000 and an icon
                    // 48 wide, X of 952 or more clears the text. Returning true consumes that
                    // release, and any other touch returns false so normal editing still works.
                    if(event.getRawX() >= (emailInput.getRight() - emailInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    	emailInput.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    	pinInput =(EditText) findViewById(R.id.etSettingMailPin);
    	
    	nextFrame =(FrameLayout) findViewById(R.id.framelNextSetting);
    	nextFrame.setOnClickListener(clickListener);
    	
    }

    private void sendEmailChange() {
    	String emailLama = Prefs.getPref(DrawerMenuProfilPengaturanEmail2.this, "email_key");
		String emailBaru = emailInput.getText().toString();
		String pin = pinInput.getText().toString();
		// The new email and PIN are stored in the shared ResponseHolder fields before the check,
		// so they are set even when no request is sent.
		ResponseHolder.email = emailBaru;
		ResponseHolder.pin = pin;
		// Any empty value stops here with a toast, before anything is sent or the waiting thread
		// starts.
		if(emailLama.equals("") || emailBaru.equals("") || pin.equals("")){
			Toast.makeText(DrawerMenuProfilPengaturanEmail2.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
    		return;
		}
		String msg = "CHANGEEMAIL1!#!EMAIL_LAMA!#!EMAIL_BARU!#!PIN";
		
		// PIN is substituted first, so an email address containing the text PIN is not changed
		// afterward; for example, old a@x, new b@y and PIN 1234 give
		// CHANGEEMAIL1!#!a@x!#!b@y!#!1234.
		msg = msg.replace("PIN", pin).replace("EMAIL_LAMA", emailLama).replace("EMAIL_BARU", emailBaru);
		// The log line replaces every occurrence of the PIN with four asterisks.
		System.out.println("Message: "+msg.replace(pin, "****"));
		// The filled message goes through the inherited toHex before sendRequest; waitForResponse
		// is called right after, so polling starts once the request has been handed off.
		sendRequest(toHex(msg));
    	waitForResponse();
	}
    private void waitForResponse() {
		new Thread(){
			public void run() {
				// Polls every 100 ms until the shared response is non-empty; an interrupt is
				// printed and the loop goes on.
				while(ResponseHolder.getResponse().equalsIgnoreCase("")){
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					// Starting activities and showing dialogs go through runOnUiThread, because
					// this loop runs on a worker thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							System.out.println("Get Response..");
							final String response = ResponseHolder.getResponse();
							final String responseCode = ResponseHolder.getResponseCode();
							System.out.println("changeEmailCompletion response="+response);
							System.out.println("changeEmailCompletion responseCode="+responseCode);
							// Both shared fields are cleared after local copies are taken, so a
							// later waitForResponse keeps looping until a new reply arrives.
							ResponseHolder.setResponseCode("");
							ResponseHolder.setResponse("");
							if(responseCode.startsWith("00")){ // NO ERROR
								// split takes a regular expression, so the pipe has to be escaped;
								// for example, 00|123456|text gives three fields, with 123456
								// passed as OTP and text as MESSAGE.
								String[] words=response.split("\\|"); 
								// Success needs both a first field of 00 and at least three
								// fields; a 00 reply with fewer fields goes to the error dialog.
								if(words[0].equals("00") && words.length > 2){
									// SUCCESS
									Intent i = new Intent(DrawerMenuProfilPengaturanEmail2.this, DrawerMenuProfilPengaturanEmailVerifikasi.class);
									// CLEAR_TOP removes any activities above an existing
									// verification screen in the task before it is shown, and
									// finish then closes this form.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("OTP", words[1]);
									i.putExtra("MESSAGE", words[2]);
									startActivity(i);
									finish();
								}else{
									// The second field becomes the error text when there is one;
									// if it is missing or blank, the default error string is shown
									// instead.
									ResponseHolder.errorMessage = words.length > 1 ? words[1] : "";
					        		if(ResponseHolder.errorMessage==null || ResponseHolder.errorMessage.trim().equals("")){
					        			AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmail2.this);
					    	            // The dialogs cannot be canceled and the OK handler is
					    	            // empty, so OK is the only way to dismiss them.
					    	            builder.setMessage(R.string.error_default).setCancelable(
					    	                            false).setPositiveButton("OK",
					    	                            new DialogInterface.OnClickListener() {
					    	                                    public void onClick(
					    	                                                    DialogInterface dialog,
					    	                                                    int id) {
					    	                                    }	
					    	                            });
					    	            AlertDialog alert = builder.create();
					    	            alert.show();
					        		}else{
					        			AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmail2.this);
					    	            builder.setMessage(ResponseHolder.errorMessage).setCancelable(
					    	                            false).setPositiveButton("OK",
					    	                            new DialogInterface.OnClickListener() {
					    	                                    public void onClick(
					    	                                                    DialogInterface dialog,
					    	                                                    int id) {
					    	                                    }	
					    	                            });
					    	            AlertDialog alert = builder.create();
					    	            alert.show();
					        		}
								}			
							}else{ 
								// SOMETHING WRONG
								ResponseHolder.errorMessage = response;
								// A response code that does not start with 00 shows the raw
								// response as the message, or the default error string when the
								// response is blank.
								if(ResponseHolder.errorMessage==null || ResponseHolder.errorMessage.trim().equals("")){
									AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmail2.this);
									builder.setMessage(R.string.error_default).setCancelable(
		    	                            false).setPositiveButton("OK",
		    	                            new DialogInterface.OnClickListener() {
		    	                                    public void onClick(
		    	                                                    DialogInterface dialog,
		    	                                                    int id) {
		    	                                    }	
		    	                            });
		    	            AlertDialog alert = builder.create();
		    	            alert.show();
									
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmail2.this);
									builder.setMessage(ResponseHolder.errorMessage).setCancelable(
		    	                            false).setPositiveButton("OK",
		    	                            new DialogInterface.OnClickListener() {
		    	                                    public void onClick(
		    	                                                    DialogInterface dialog,
		    	                                                    int id) {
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
				} 
			}
		}.start();
	 }
    
    /**
     * Back simply finishes this screen.
     */
    @Override
	public void onBackPressed() {
		finish();
	}
}
