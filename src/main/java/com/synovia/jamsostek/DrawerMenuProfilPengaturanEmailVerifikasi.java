/*
 * Runs the screen where the user types the verification code for an email change, then performs a
 * two-step server exchange. The Intent's OTP extra is compared locally with the typed code; on a
 * match, submitVerification sends a CHANGEEMAIL2 request and awaitChangeEmailResponse polls the
 * shared ResponseHolder on a background thread until a reply appears. A successful reply chains
 * into sendLoginSso and awaitLoginResponse, which parses the login reply into many preference keys
 * and opens the next screen. Both waits share the single ResponseHolder slot, so each clears it
 * before the next request is sent.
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
import android.widget.TextView;
import android.widget.Toast;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * Activity whose request sending comes from ServerRequestActivity and whose replies arrive through
 * the static ResponseHolder fields, which the two polling threads below read.
 */
public class DrawerMenuProfilPengaturanEmailVerifikasi extends ServerRequestActivity {
    ImageView backButton;
    TextView mailText;
    FrameLayout submitFrame, resendFrame;
    EditText pinInput;
    /**
     * expectedOtp comes from the launching Intent and stays null when the OTP extra is absent, so
     * every typed code then fails the equals check in the click listener; enteredCode holds the
     * last text read from pinInput when submit was tapped.
     */
    String expectedOtp = "", messageExtra = "", enteredCode = "";

    /**
     * Hardware back returns to DrawerMenuProfilPengaturanEmail2 and finishes this screen, the same
     * route the back icon and resend frame take in clickListener.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DrawerMenuProfilPengaturanEmailVerifikasi.this, DrawerMenuProfilPengaturanEmail2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the extras before initViews so the OTP is in place before any click can be handled;
     * the layout must be set first because initViews looks up its views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_email_verifikasi);
        expectedOtp = getIntent().getStringExtra("OTP");
        messageExtra = getIntent().getStringExtra("MESSAGE");
        initViews();

    }


    /**
     * Wires the toolbar, status bar colour, the new-address label and the three clickable views to
     * the shared clickListener.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Masukkan Kode Verifikasi");
        // setStatusBarColor only exists from Lollipop on, so older devices keep the default status
        // bar; the translucent flag is cleared because a translucent status bar would show the
        // content instead of the colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        mailText = (TextView)findViewById(R.id.txMail);
        // Shows ResponseHolder.email, the same value submitVerification sends as EMAIL_BARU and
        // sendLoginSso logs in with.
        mailText.setText(ResponseHolder.email);

        pinInput = (EditText)findViewById(R.id.etKodeVerify);
        // The right-hand drawable is the clear icon whose bounds the touch listener below
        // measures, so it must be set before any touch arrives.
        pinInput.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_silang, 0);
        pinInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right slot of the left, top, right, bottom array returned by
                // getCompoundDrawables.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its raw X is at least the view's
                    // right edge minus the icon width; for example with getRight() at 900 and a
                    // 60-pixel icon, any release at X 840 or more clears the field. Returning true
                    // consumes that touch, and false lets normal text editing handle every other
                    // touch.
                    if (event.getRawX() >= (pinInput.getRight() - pinInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        pinInput.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


        submitFrame = (FrameLayout)findViewById(R.id.framelVerifyS);
        submitFrame.setOnClickListener(clickListener);

        resendFrame = (FrameLayout)findViewById(R.id.framelVerifyR);
        resendFrame.setOnClickListener(clickListener);
    }

    /**
     * Builds and sends the CHANGEEMAIL2 request; the click handler only calls this after the typed
     * code matched expectedOtp.
     */
    private void submitVerification(){
        // enteredCode was set by the click handler just before this call, so this guard only
        // matters if the method is reached another way.
        if(enteredCode.equals("")){
            Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
        }else{
            // Each placeholder is swapped for its value in turn, giving
            // CHANGEEMAIL2!#!oldEmail!#!newEmail!#!pin!#!code, where the old email is the stored
            // email_key preference and the new one is ResponseHolder.email.
            String message = "CHANGEEMAIL2!#!EMAIL_LAMA!#!EMAIL_BARU!#!PIN!#!KODE_VERIFIKASI";
            message = message.replace("PIN",ResponseHolder.pin);
            message = message.replace("EMAIL_LAMA",Prefs.getPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "email_key"));
            message = message.replace("EMAIL_BARU",ResponseHolder.email);
            message = message.replace("KODE_VERIFIKASI",enteredCode);
            // The joined text is turned into a hex string by toHex before sendRequest sends it,
            // and polling starts right after so the reply to this request is the next non-empty
            // ResponseHolder value.
            String requestData = toHex(message);
            sendRequest(requestData);
            awaitChangeEmailResponse();
        }
    }

    /**
     * Waits off the UI thread for the change-email reply, then handles it on the UI thread because
     * dialogs and sendLoginSso must run there.
     */
    private void awaitChangeEmailResponse(){

        Thread thread = new Thread() {
            @Override
            public void run() {

                // Checks every 100 ms; the only way out of the loop is a non-empty response, and
                // an interrupt is printed and the loop simply goes on polling.
                while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {

                    // Dialogs and activity calls need the main thread, so the rest of the handling
                    // is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Get Response..");
                            String response = ResponseHolder.getResponse();
                            String responseCode = ResponseHolder.getResponseCode();
                            System.out.println("changeEmail2Completion response=" + response);
                            System.out.println("changeEmail2Completion responseCode=" + responseCode);
                            // Both holder values are cleared before any follow-up request,
                            // otherwise awaitLoginResponse would see this old reply as soon as it
                            // starts polling.
                            ResponseHolder.setResponseCode("");
                            ResponseHolder.setResponse("");

                            // Success needs both a response code starting with 00 and a
                            // pipe-separated response whose first field is exactly 00; for example
                            // code 00 with response 00|ok goes on to the login step, while code 00
                            // with response 01|message text shows message text in a dialog.
                            if(responseCode.startsWith("00")){
                                // The pipe is escaped because split takes a regular expression in
                                // which a bare pipe means alternation.
                                String[] dataSplit = response.split("\\|");
                                if (dataSplit[0].equals("00")) {
                                    sendLoginSso();
                                } else {
                                    // A reply without a second field leaves an empty message,
                                    // which falls through to the default error text below.
                                    ResponseHolder.alertMessage = dataSplit.length > 1 ? dataSplit[1] : "";
                                    if (ResponseHolder.alertMessage != null && !ResponseHolder.alertMessage.trim().equals("")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                                        builder.setMessage(ResponseHolder.alertMessage)
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    // The OK button only closes the dialog; the user
                                                    // stays on this screen and can type the code again.
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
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
                            }else{
                                // When the response code does not start with 00, the whole
                                // response text is shown as the message, or the default error if
                                // it is blank.
                                ResponseHolder.alertMessage = response;
                                if (ResponseHolder.alertMessage != null && !ResponseHolder.alertMessage.trim().equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                                    builder.setMessage(ResponseHolder.alertMessage)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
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

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        thread.start();

    }

    /**
     * Logs in again with the address now in ResponseHolder.email and the stored pin_key preference
     * so that the profile data can be reloaded after the change.
     */
    private void sendLoginSso() {
        String versionCode = "305";
        // The version text sent as the last field is derived from the fixed code string by
        // AppUtils.insertDots.
        String versionName = AppUtils.insertDots(versionCode);
        String latitude = "0.0";
        String longitude = "0.0";
        String altitude = "0.0";
        // Ten fields joined by !#! in a fixed order: the LOGINSSOBYEMAIL command, email, pin,
        // FALSE, 123456, latitude, longitude and altitude (each fixed at 0.0), EMPTY and the
        // version text.
        String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", "LOGINSSOBYEMAIL",
                ResponseHolder.email, Prefs.getPref(this,"pin_key"), "FALSE", "123456", latitude, longitude, altitude, "EMPTY", versionName);
        String requestData = toHex(message);
        sendLoginMessage(requestData);
        // The enabled flag must be true before awaitLoginResponse runs, since that method only
        // starts its polling thread while the flag is set; the UI callback turns it off again.
        enabled = true;
        awaitLoginResponse();
    }

    /**
     * Polls for the login reply like awaitChangeEmailResponse, then parses it into preferences on
     * the UI thread and opens the next screen.
     */
    private void awaitLoginResponse(){
        if(enabled) {
            Thread thread = new Thread() {
                @Override
                public void run() {

                    // Relies on awaitChangeEmailResponse having cleared the holder, so the first
                    // non-empty value seen here is the login reply.
                    while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while parsing, such as a reply with too few
                                // fields, ends in the catch below, which shows the default error
                                // dialog instead of leaving the screen without feedback.
                                try {
                                    // Clearing the flag here means another call to
                                    // awaitLoginResponse does nothing until sendLoginSso sets it
                                    // again.
                                    enabled = false;
                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");

                                    if (responseCode.startsWith("00")) {
                                        String[] dataSplit = response.split("\\|");

                                        // A successful reply must split into at least 17
                                        // pipe-separated fields, read by index 0 to 16; because
                                        // split drops trailing empty strings, a reply whose last
                                        // fields are empty also gives a shorter array and lands in
                                        // the catch.
                                        if (dataSplit[0].equals("00")) {
                                            String nomorIdentitas = dataSplit[1].trim();
                                            String pin = dataSplit[2];
                                            String email = dataSplit[3];
                                            String msisdn = dataSplit[4];
                                            String isGoogle = dataSplit[5];
                                            String tgl_lahir = dataSplit[6];
                                            String levelJamina = dataSplit[7];
                                            String jmlJamina = dataSplit[8];
                                            String myKarirFlag = dataSplit[9];
                                            String jhtAccountList = dataSplit[10];
                                            String rsjhtAccountList = dataSplit[11];
                                            String profileData = dataSplit[12];
                                            String displayPicPath = dataSplit[13];
                                            String displayPicPathSsoMars = dataSplit[14];
                                            String displayPic = dataSplit[15];
                                            String imgBaseUrl = dataSplit[16];

                                            String kpjListPrefs = "";
                                            String kpjStatusPrefs = "";
                                            // Each account entry is separated by !#! and holds
                                            // company#kpj#status#flag, so an entry with fewer than
                                            // four parts throws. For example A#111#A#x!#!B#222#N#y
                                            // gives list_kpj_jht_key 111,222,
                                            // list_kpj_jht_status_key A,N and kpj_key 111#222.
                                            if (!jhtAccountList.equals("")) {
                                                String kpjPrefs = null;
                                                String separator = "";
                                                String[] jhtAccounts = jhtAccountList.split("!#!");
                                                for (int j = 0; j < jhtAccounts.length; j++) {
                                                    String[] jhtDataSplit = jhtAccounts[j].split("#");
                                                    String companyName = jhtDataSplit[0];
                                                    String kpj = jhtDataSplit[1];
                                                    String kpjStatus = jhtDataSplit[2];
                                                    String isMyKarirPrefs = jhtDataSplit[3];

                                                    // The separator is empty for the first entry and a
                                                    // comma afterwards, so the lists have no leading
                                                    // comma.
                                                    kpjListPrefs += separator + kpj;
                                                    kpjStatusPrefs += separator + kpjStatus;
                                                    // KPJ numbers joined with '#' for the kpj_key preference
                                                    kpjPrefs = kpjPrefs != null ? kpjPrefs + "#" + kpj : kpj;
                                                    separator = ",";
                                                }
                                                // kpjPrefs stays null only when the loop stores
                                                // nothing, so reg_jht_key and kpj_key are written
                                                // only when at least one account was parsed; with an
                                                // empty account list both keep their earlier values.
                                                if (kpjPrefs != null) {
                                                    Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "reg_jht_key", "registered");
                                                    Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "kpj_key", kpjPrefs);
                                                }
                                            }

                                            String kpjRsjhtListPrefs = "";
                                            String rsjhtSeparator = "";
                                            // Entries here have the form company#kpj#status with
                                            // at least three parts. For example A#111#A!#!B#222#N
                                            // gives list_kpj_rsjht_key 111, kpj_rsjht_key 111#222,
                                            // and email_rsjht_key with the reply email repeated
                                            // once per entry, joined by #.
                                            if (!rsjhtAccountList.equals("")) {
                                                String[] rsjhtAccounts = rsjhtAccountList.split("!#!");
                                                String emailRsjht = null;
                                                String kpjRsjht = null;
                                                for (int j = 0; j < rsjhtAccounts.length; j++) {
                                                    String[] rsjhtDataSplit = rsjhtAccounts[j].split("#");
                                                    String companyName = rsjhtDataSplit[0];
                                                    String kpj = rsjhtDataSplit[1];
                                                    String kpjStatus = rsjhtDataSplit[2];

                                                    // only active ("A") entries go into the comma-separated list
                                                    if (kpjStatus.equals("A")){
                                                        kpjRsjhtListPrefs += rsjhtSeparator + kpj;
                                                        rsjhtSeparator = ",";
                                                    }

                                                    // Unlike the comma list, this joined value keeps
                                                    // every entry whatever its status.
                                                    kpjRsjht = kpjRsjht != null ? kpjRsjht + "#" + kpj : kpj;
                                                    emailRsjht = emailRsjht != null ? emailRsjht + "#" + email : email;
                                                }
                                                if (kpjRsjht != null) {
                                                    Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "reg_rsjht_key", "registered");
                                                    Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "kpj_rsjht_key", kpjRsjht);
                                                    Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "email_rsjht_key", emailRsjht);
                                                }

                                            }

                                            String kodePos = "";
                                            String alamat = "";
                                            String kecamatan = "";
                                            String nama = "";
                                            String tanggalLahir = "";
                                            String kabupaten = "";
                                            String propinsi = "";
                                            String jenisKelamin = "";
                                            String tempatTglLahir = "";

                                            // The profile field must split on # into exactly nine
                                            // parts; any other count leaves every profile value as
                                            // an empty string, and those empty strings are still
                                            // stored below when the identity number is present.
                                            String dataProfile[] = profileData.split("#");
                                            if(dataProfile.length==9) {
                                                kodePos = dataProfile[0];
                                                alamat = dataProfile[1];
                                                kecamatan = dataProfile[2];
                                                nama = dataProfile[3];
                                                tanggalLahir = dataProfile[4];
                                                propinsi = dataProfile[5];
                                                kabupaten = dataProfile[6];
                                                jenisKelamin = dataProfile[7];
                                                tempatTglLahir = dataProfile[8];
                                            }

                                            // These keys are written on every successful login, so
                                            // an empty account list stores an empty string and
                                            // replaces any earlier list.
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "nik_key", nomorIdentitas);
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "msisdn_key", msisdn);
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kpj_jht_key", kpjListPrefs);
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kpj_jht_status_key", kpjStatusPrefs);
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kpj_rsjht_key", kpjRsjhtListPrefs);
                                            System.out.println("MSISDN2------------>" + Prefs.getPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "msisdn_key"));

                                            // Both picture paths write the same key and the second
                                            // check runs last, so when both are non-empty the
                                            // SsoMars path is the one kept.
                                            if (!displayPicPath.equals("")) {
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "display_pic_path", displayPicPath);
                                            }
                                            if (!displayPicPathSsoMars.equals("")) {
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "display_pic_path", displayPicPathSsoMars);
                                            }
                                            // The picture data is kept only when the reply does
                                            // not carry the EMPTY marker, so an earlier stored
                                            // picture otherwise survives.
                                            if (!displayPic.equals("EMPTY")) {
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "pic_data", displayPic);
                                            }

                                            // email_key now holds the address returned by the
                                            // server, and that stored value is what the next
                                            // CHANGEEMAIL2 request sends as the old email.
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "email_key", email);
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "pin_key", pin);
                                            // is_google is always written as FALSE here, whatever
                                            // the reply's own field holds.
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "is_google", "FALSE");
                                            Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "img_base_url_key", imgBaseUrl);

                                            if (!isGoogle.equals("1")) {
                                            }
                                            if (myKarirFlag.equals(" ")) {
                                            }

                                            // An empty identity number routes to
                                            // MenuUtamaNonPeserta without writing the personal
                                            // profile keys; otherwise those keys are written and
                                            // DrawerMenuProfil opens. In both cases this screen is
                                            // finished so back does not return to it.
                                            if (nomorIdentitas.equalsIgnoreCase("")) {
                                                Intent intent = new Intent(DrawerMenuProfilPengaturanEmailVerifikasi.this, MenuUtamaNonPeserta.class);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "name_key", nama);
                                                // userdata_key joins the identity number, the
                                                // profile birth date and the reply's own birth-date
                                                // field with #, and the rsjht variant adds one
                                                // trailing #.
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "userdata_key", nomorIdentitas + "#" + tanggalLahir + "#" + tgl_lahir);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "userdata_rsjht_key", nomorIdentitas + "#" + tanggalLahir + "#" + tgl_lahir + "#");
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "tgl_lahir_key", tanggalLahir);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "tempat_tgl_lahir_key", tempatTglLahir);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_jenis_kelamin_key", jenisKelamin);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_alamat_key", alamat);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kecamatan_key", kecamatan);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kabupaten_key", kabupaten);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_propinsi_key", propinsi);
                                                Prefs.setPref(DrawerMenuProfilPengaturanEmailVerifikasi.this, "list_kode_post_key", kodePos);

                                                Intent intent = new Intent(DrawerMenuProfilPengaturanEmailVerifikasi.this, DrawerMenuProfil.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            // A failed reply without a second field throws here,
                                            // which also ends in the catch below with the default
                                            // error.
                                            ResponseHolder.alertMessage = dataSplit[1];
                                            if (ResponseHolder.alertMessage != null && !ResponseHolder.alertMessage.trim().equals("")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                                                builder.setMessage(ResponseHolder.alertMessage)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();

                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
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
                                    } else {
                                        // As in the change-email step, a response code not
                                        // starting with 00 shows the raw response text, or the
                                        // default error when it is blank.
                                        ResponseHolder.alertMessage = response;
                                        if (ResponseHolder.alertMessage != null && !ResponseHolder.alertMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                                            builder.setMessage(ResponseHolder.alertMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();

                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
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
                                } catch (Exception e) {
                                    // Both the trace and the printed message go to standard
                                    // output; the user only sees the default error dialog.
                                    e.printStackTrace();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                }

                            }
                        });
                    } catch (Exception e) {
                        // Only covers posting the runnable; errors inside it are handled by the
                        // inner catch.
                        e.printStackTrace();
                    }

                }
            };

            thread.start();
        }

    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls initViews and
     * registers it on all three views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.ivBack:
                // The resend frame takes the same route as the back icon: it reopens
                // DrawerMenuProfilPengaturanEmail2 and finishes this screen.
                case R.id.framelVerifyR:
                    Intent intent = new Intent(DrawerMenuProfilPengaturanEmailVerifikasi.this, DrawerMenuProfilPengaturanEmail2.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.framelVerifyS:
                    // The typed text is stored in the field first because submitVerification reads
                    // enteredCode rather than the view.
                    enteredCode = pinInput.getText().toString();
                    if(enteredCode.equalsIgnoreCase(""))
                    {
                        Toast.makeText(DrawerMenuProfilPengaturanEmailVerifikasi.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
                    } else {
                        // The comparison is exact and case-sensitive; for example OTP 4821 accepts
                        // only 4821, and any other input shows the dialog naming the address in
                        // ResponseHolder.email, leaving the typed text for correction.
                        if (enteredCode.equals(expectedOtp)) {
                            submitVerification();
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DrawerMenuProfilPengaturanEmailVerifikasi.this);
                            builder.setMessage("PIN konfirmasi salah. Gunakan PIN yang telah dikirim ke email "+ResponseHolder.email)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    break;
            }

        }
    };
}
