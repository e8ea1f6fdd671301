/*
 * Lets the user change the PIN stored under pin_key. The old PIN typed must match the stored one
 * and the new PIN must match its confirmation before a CHANGEPIN request goes out through the
 * inherited sendRequest. The reply does not come back from that call. A background thread polls
 * ResponseHolder every 100 ms until its message is non-empty, then hands the code and message to
 * the UI thread. Code "00" stores the new PIN, sets LicenseAccepted in the Disclaim preferences
 * and returns to MenuUtamaPeserta. Any other code shows the server message, and the holder is
 * emptied after each reply so the next wait starts fresh.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Proses change PIN pada profil pengaturan
 */
public class DrawerMenuProfilPengaturanPin extends ServerRequestActivity {

    /**
     * PIN fields bound in initViews; their text is read again on every click of the next button,
     * never cached.
     */
    EditText oldPinInput, newPinInput, confirmPinInput;
    ImageView backButton;
    /**
     * Starts the change; it is disabled while a request waits for a reply and enabled again on the
     * UI thread once the reply is handled.
     */
    FrameLayout nextButton;
    /**
     * Disclaim preferences and their editor, opened in onCreate; the editor is used only after a
     * successful change, to set LicenseAccepted.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * PIN read from pin_key in onCreate; the typed old PIN is checked against it and it is sent as
     * the old PIN. It is not refreshed after a change, since success finishes the activity.
     */
    String savedPin;

    /**
     * mendefinisikan aksi button pada kondisi clickable
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.ivBack:
                    finish();
                    break;
                // Checks run in order: any empty field, then old PIN against savedPin, then new
                // against confirmation; each failure shows its own toast and sends nothing.
                case R.id.framelNextInputPin:
                    String oldPin = oldPinInput.getText().toString();
                    String newPin = newPinInput.getText().toString();
                    String confirmPin = confirmPinInput.getText().toString();

                    if(oldPin.equals("")||newPin.equals("")||confirmPin.equals(""))
                    {
                        Toast.makeText(DrawerMenuProfilPengaturanPin.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Exact, case-sensitive match: with saved PIN 1234, typing 1234 passes
                        // while 1243 shows invalid_pin.
                        if(oldPin.equals(savedPin)){
                            if(newPin.equals(confirmPin)) {
                                // The request is sent before the wait thread starts; the thread
                                // only watches ResponseHolder for a non-empty message.
                                submitChangePin();
                                // No second request while this one's reply is pending.
                                nextButton.setEnabled(false);

                                // Waiting runs off the UI thread so the 100 ms sleeps do not
                                // freeze the screen; all view work below therefore goes through
                                // runOnUiThread.
                                new Thread(){
                                    public void run(){
                                        //akan selalu loop sampai server mengirim response
                                        // sehingga response baru ditampilkan pada Thread UI
                                        //jika response tidak diterima tidak akan ditampilkan
                                        while(ResponseHolder.getMessage().equalsIgnoreCase("")){
                                            try {
                                                sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        try{
                                            runOnUiThread(new Runnable(){

                                                @Override
                                                public void run() {

                                                    // Message and code are copied first because the two
                                                    // clears below would otherwise leave nothing to
                                                    // show.
                                                    String responseMessage = ResponseHolder.getMessage();
                                                    String responseCode = ResponseHolder.getCode();

                                                    // Emptying the holder makes the next request's loop
                                                    // wait for a new reply instead of reading this one
                                                    // again.
                                                    ResponseHolder.setCode("");
                                                    ResponseHolder.setMessage("");
                                                    nextButton.setEnabled(true);
                                                    System.out.println("RESPONSE ----- "+responseCode);
                                                    // Only "00" counts as success; any other code, an
                                                    // empty one included, takes the error branch and
                                                    // shows responseMessage.
                                                    if(responseCode.equalsIgnoreCase("00")){
                                                        // Stores the confirmation text, which equalled the
                                                        // new PIN when the request was sent, so the next
                                                        // read of pin_key returns the new PIN.
                                                        Prefs.setPref(DrawerMenuProfilPengaturanPin.this, "pin_key" , confirmPinInput.getText().toString());
                                                        AlertDialog.Builder alert = new AlertDialog.Builder(DrawerMenuProfilPengaturanPin.this);
                                                        // Not cancelable, so the user must press OK, and
                                                        // that is the only way on to the main menu from
                                                        // here.
                                                        alert.setMessage(R.string.change_pin_success).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener(){
                                                            @Override
                                                            public void onClick (DialogInterface dialog, int which){
                                                                preferencesEditor.putBoolean("LicenseAccepted", true);
                                                                preferencesEditor.commit();
                                                                Intent intent = new Intent(DrawerMenuProfilPengaturanPin.this, MenuUtamaPeserta.class);
                                                                // CLEAR_TOP closes any activities above an existing
                                                                // MenuUtamaPeserta in the task; finish() then
                                                                // removes this screen as well.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                                        AlertDialog dialog = alert.create();
                                                        // The user may have left the screen while the reply was pending.
                                                        if (!isFinishing()) dialog.show();
                                                    }else{
                                                        AlertDialog.Builder alert = new AlertDialog.Builder (DrawerMenuProfilPengaturanPin.this);
                                                        alert.setMessage(responseMessage).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener(){
                                                            @Override
                                                            public void onClick (DialogInterface dialog, int which){

                                                            }
                                                        });
                                                        AlertDialog dialog = alert.create();
                                                        if (!isFinishing()) dialog.show();
                                                        // Only the new and confirmation fields are cleared;
                                                        // the old PIN stays in place for a retry.
                                                        newPinInput.setText("");
                                                        confirmPinInput.setText("");
                                                    }
                                                }
                                            });
                                        }catch(Exception e){
                                            e.printStackTrace();
                                            AlertDialog.Builder alert = new AlertDialog.Builder(DrawerMenuProfilPengaturanPin.this);
                                            alert.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick (DialogInterface dialog, int which){

                                                }
                                            });
                                            AlertDialog dialog = alert.create();
                                            dialog.show();
                                        }
                                    }
                                }.start();

                            }else{
                                Toast.makeText(DrawerMenuProfilPengaturanPin.this, R.string.invalid_confirm_pin, Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(DrawerMenuProfilPengaturanPin.this, R.string.invalid_pin, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * prosedur untuk inisialisasi views yang akan ditampilkan pada layout app
     * inisialisasi adalah mendefinisikan komponen-komponen tampilan berdasar parent views
     */
    private void initViews(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Leading spaces push the title text to the right within the toolbar.
        getSupportActionBar().setTitle("        Masukkan PIN");

        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clears the flag with solid color status bar on LOLLIPOP and higher
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        oldPinInput = (EditText) findViewById(R.id.etOldPin);
        newPinInput = (EditText) findViewById(R.id.etPin1);
        confirmPinInput = (EditText) findViewById(R.id.etPin2);

        nextButton = (FrameLayout)findViewById(R.id.framelNextInputPin);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Proses change PIN dengan sebelumnya input PIN lama dan PIN baru
     */
    private void submitChangePin(){
        // Sends savedPin rather than the old PIN field, which the click handler has already found
        // equal. The empty and mismatch checks repeat the handler's, so from that caller they
        // always pass.
        String oldPin = savedPin;
        String newPin = newPinInput.getText().toString();
        String confirmPin = confirmPinInput.getText().toString();
        String email = Prefs.getPref(DrawerMenuProfilPengaturanPin.this,"email_key");
        if(!newPin.equalsIgnoreCase("") && !confirmPin.equalsIgnoreCase("")){

            if(!newPin.equalsIgnoreCase(confirmPin)){
                Toast.makeText(this, R.string.invalid_confirm_pin, Toast.LENGTH_LONG).show();
            }else{
                // Each placeholder word is replaced in turn: with saved PIN 1234 and new PIN 5678
                // the text becomes CHANGEPIN!#!<email>!#!1234!#!5678 before toHex and sendRequest.
                String text = "CHANGEPIN!#!EMAIL!#!PINLAMA!#!PINBARU";
                text = text.replace("EMAIL", email);
                text = text.replace("PINLAMA", oldPin);
                text = text.replace("PINBARU", newPin);

                sendRequest(toHex(text));
            }
        }else{
            Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes directly, so system back does the same as the toolbar's ivBack icon.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_pin);

        initViews();
        // MODE_PRIVATE limits the Disclaim preference file to this app.
        preferences = getSharedPreferences("Disclaim", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Loaded here, before any click can be handled, because views only receive input after
        // onCreate returns.
        savedPin = Prefs.getPref(this, "pin_key");

    }

}
