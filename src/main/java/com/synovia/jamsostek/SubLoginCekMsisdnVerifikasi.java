/*
 * Handles the step where the user types the code sent to their phone, checks it with the server
 * and, on success, logs in and opens a main menu. onCreate shows the locally formatted number and
 * wires the buttons. The send button calls sendConfirmationCode, then a background thread polls
 * the shared ResponseHolder every 100 ms and hands the answer to the UI thread. A response code
 * starting with "00" leads to sendLoginRequest, which sends a second message, sets enabled and
 * calls waitForLoginResponse to poll the same holder again. Each handler reads and then clears the
 * holder's response and code, so the next poll sees only a fresh answer, and the login reply is
 * parsed into Prefs entries before MenuUtamaPeserta or MenuUtamaNonPeserta opens.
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
 * sendRequest, sendLoginMessage, toHex and the enabled flag are not declared here, so they come
 * from ServerRequestActivity or its ancestors; this class only builds the messages and reacts to
 * what lands in ResponseHolder.
 */
public class SubLoginCekMsisdnVerifikasi extends ServerRequestActivity {

    String verifyType = "SMS";

    TextView titleLabel;
    TextView msisdnLabel;
    TextView msisdnText;
    EditText codeInput;
    ImageView backButton;
    FrameLayout sendFrame;
    FrameLayout resendFrame;

    /**
     * Number in local display form, used only for the on-screen label; the request messages use
     * the unconverted ResponseHolder.msisdn instead.
     */
    String msisdn;

    @Override
    public void onBackPressed() {
        // Back reopens SubLoginCekMsisdn and finishes this screen, so the user restarts from the
        // number entry step; the ivBack button does the same.
        startActivity(new Intent(SubLoginCekMsisdnVerifikasi.this, SubLoginCekMsisdn.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_login_verify_msisdn);

        // ResponseHolder.msisdn must already be set by the previous step; here it is only
        // converted for display.
        this.msisdn = AppUtils.toLocalPhone(ResponseHolder.msisdn);

        setupViews();
    }

    /**
     * Looks up and wires every view, so it must run after setContentView in onCreate, since each
     * findViewById depends on that layout.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("        Verifikasi Handphone");

        // setStatusBarColor exists only from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, so all three
        // calls stay together inside the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        // The back, send and resend views share one listener, which dispatches on the view id.
        backButton.setOnClickListener(this.clickListener);

        sendFrame = (FrameLayout) findViewById(R.id.framelVerifyS);
        sendFrame.setOnClickListener(this.clickListener);

        resendFrame = (FrameLayout) findViewById(R.id.framelVerifyR);
        resendFrame.setOnClickListener(this.clickListener);

        msisdnText = (TextView) findViewById(R.id.txMsisdn);
        msisdnText.setText(msisdn);

        titleLabel = (TextView) findViewById(R.id.lblTitleVerifyMsisdn);
        msisdnLabel = (TextView) findViewById(R.id.lblVerifyMsisdn);

        codeInput = (EditText) findViewById(R.id.etKodeVerify);
        // Puts the clear icon in the right-hand slot (third argument); the touch listener below
        // reads that drawable's bounds, so the slot must stay filled.
        codeInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silang, 0);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon
                // set as the right drawable above.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch released on the clear icon at the right edge
                    if (event.getRawX() >= (codeInput.getRight() - codeInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        codeInput.setText("");
                        return true;
                    }
                }
                // Returning false for every other touch keeps normal EditText handling (focus,
                // cursor, keyboard); returning true above consumes the release so that tap only
                // clears the text.
                return false;
            }
        });

    }

    /**
     * Single click handler for send, resend and back; its case ids must match the views given this
     * listener in setupViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.framelVerifyS: {
                    String code = codeInput.getText().toString();
                    // A blank code stops here with a toast and nothing is sent; whitespace-only
                    // input is not blank by this test and goes to the server.
                    if(code.equalsIgnoreCase("")){
                        Toast.makeText(SubLoginCekMsisdnVerifikasi.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
                    }else {
                        // The server checks the code (CONFIRMKPJ) and answers
                        sendConfirmationCode();
                        // The wait runs off the UI thread so the screen stays responsive. It exits
                        // as soon as ResponseHolder holds a non-null, non-empty response, so it
                        // relies on the holder having been cleared before sendConfirmationCode; a
                        // leftover response would end the loop at once.
                        new Thread() {
                            public void run() {
                                while (ResponseHolder.getResponse() == null || ResponseHolder.getResponse().equalsIgnoreCase("")) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {

                                    // Reading the response and showing dialogs must happen on the
                                    // UI thread, so the result handling is posted with
                                    // runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            String response = ResponseHolder.getResponse();
                                            String rc = ResponseHolder.getResponseCode();

                                            // Both values are cleared right after reading and
                                            // before the login request goes out, so the poll in
                                            // waitForLoginResponse waits for the login reply
                                            // instead of seeing this one.
                                            ResponseHolder.setResponseCode("");
                                            ResponseHolder.setResponse("");

                                            // Only the code's prefix matters: "00" and "001" both
                                            // count as success and go on to the login request,
                                            // while any other code shows the response text as an
                                            // error.
                                            if (rc.startsWith("00")) {

                                                System.out.println("framelVerifyS response");
                                                sendLoginRequest();


                                            } else {

                                                System.out.println("framelVerifyS else response");
                                                ResponseHolder.errorMessage = response;

                                                // An empty or whitespace response falls back to the
                                                // generic R.string.error_default text, otherwise the
                                                // server's text is shown; OK only closes the dialog,
                                                // leaving the user here to try again.
                                                if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                                                    builder.setMessage(R.string.error_default)
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                } else {

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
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
                                    // This catch covers failures from the runOnUiThread call
                                    // itself; exceptions thrown inside the posted Runnable do not
                                    // reach it.
                                    e.printStackTrace();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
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
                        }.start();
                    }

                    break;
                }
                case R.id.framelVerifyR: {
                    // Resend opens SubLoginCekMsisdn without finishing, so this screen stays on
                    // the back stack under it, unlike ivBack and onBackPressed.
                    Intent intent = new Intent(SubLoginCekMsisdnVerifikasi.this, SubLoginCekMsisdn.class);
                    startActivity(intent);
                    break;
                }
                case R.id.ivBack: {
                    startActivity(new Intent(SubLoginCekMsisdnVerifikasi.this, SubLoginCekMsisdn.class));
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Builds the CONFIRMKPJ message from the typed code, the unconverted ResponseHolder.msisdn and
     * the first stored KPJ, and passes it through toHex to sendRequest. It returns right away; the
     * answer shows up later in ResponseHolder and is picked up by the poll in the click handler.
     */
    private void sendConfirmationCode() {

        String message = "";
        String kpj = "";

        String Pin = codeInput.getText().toString();

        // kpj_key holds KPJ numbers joined by "#", as written after a successful login below; e.g.
        // "K1#K2" gives arr[0] = "K1", so only the first one is sent.
        String registeredKpjJht = Prefs.getPref(this, "kpj_key");


        String[] arr = registeredKpjJht.split("#");
        // "".split gives one empty element: no JHT number stored, so the RSJHT one is sent
        if (!arr[0].equals("")) {
            kpj = arr[0];

            System.out.println("kpj: " + kpj);

            // Placeholders are replaced in order; e.g. MSISDN "X", KPJ "K1" and code "1234" give
            // "CONFIRMKPJ!#!1!#!X!#!K1!#!1234". The SVC field is "1" in both branches.
            message = "CONFIRMKPJ!#!SVC!#!MSISDN!#!NOKPJ!#!OTP"
                    .replace("SVC", "1")
                    .replace("MSISDN", ResponseHolder.msisdn)
                    .replace("NOKPJ", kpj)
                    .replace("OTP", Pin);

            System.out.println("message checkValidationAndSend SVCHP");

            sendRequest(toHex(message));
        } else {
            // The same first-element rule applies to kpj_rsjht_key, which the login parser below
            // fills with every RSJHT KPJ joined by "#".
            String registeredKpjRSJHT = Prefs.getPref(this, "kpj_rsjht_key");
            arr = registeredKpjRSJHT.split("#");
            kpj = arr[0];

            System.out.println("kpj: " + kpj);

            message = "CONFIRMKPJ!#!SVC!#!MSISDN!#!NOKPJ!#!OTP"
                    .replace("SVC", "1")
                    .replace("MSISDN", ResponseHolder.msisdn)
                    .replace("NOKPJ", kpj)
                    .replace("OTP", Pin);

            System.out.println("message checkValidationAndSend SVCEMAIL");

            sendRequest(toHex(message));
        }
    }

    /**
     * Sends LOGINSSOBYEMAIL with the email and PIN stored under email_key and pin_key, the same
     * keys the login parser writes, then starts waiting for the reply.
     */
    private void sendLoginRequest() {

        String version = AppUtils.insertDots("305");

        String email = Prefs.getPref(this, "email_key");
        String pw = Prefs.getPref(this, "pin_key");

        String deviceId = "123456";

        String isGoogle = "FALSE";

        // Ten "!#!"-separated fields in fixed order; e.g. email "e" and PIN "p" give
        // "LOGINSSOBYEMAIL!#!e!#!p!#!FALSE!#!123456!#!0.0!#!0.0!#!0.0!#!EMPTY!#!" followed by the
        // version string from insertDots.
        String encodeRequest = "%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s";


        String requesFormat = String.format(encodeRequest, "LOGINSSOBYEMAIL", email, pw, isGoogle, deviceId, "0.0", "0.0", "0.0", "EMPTY", version);
        System.out.println("Message: LOGINSSOBYEMAIL");

        sendLoginMessage(toHex(requesFormat));

        // enabled must be true before the call below, because waitForLoginResponse starts its
        // polling thread only when it is set; the UI-thread handler sets it back to false once the
        // reply is read.
        enabled = true;

        waitForLoginResponse();
    }

    /**
     * Polls ResponseHolder on a background thread until the login reply arrives, then parses it on
     * the UI thread into Prefs and opens the next screen or shows an error. Does nothing while
     * enabled is false.
     */
    private void waitForLoginResponse() {

        if (enabled) {
            new Thread() {
                public void run() {
                    // Unlike the CONFIRMKPJ poll, this loop has no null test; it relies on
                    // getResponse returning the "" set by the previous handler while waiting.
                    while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {

                        //it belong to background thread,the main UI is not blocked

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Cleared as soon as the reply is handled, so a further
                                    // waitForLoginResponse call does nothing until
                                    // sendLoginRequest sets it again.
                                    enabled = false;

                                    String message_raw = ResponseHolder.getResponse();
                                    String rc = ResponseHolder.getResponseCode();

                                    // Cleared before parsing so a later request never sees this
                                    // reply, even if parsing below throws.
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");

                                    String[] arr = null;

                                    // The response code decides overall success; a successful
                                    // reply then carries its own status in its first "|" field.
                                    if (rc.startsWith("00")) {

                                        String message = "";

                                        // split without a limit drops trailing empty fields, so a
                                        // success reply must carry all fields up to arr[16] with a
                                        // non-empty last one; a shorter array throws in the
                                        // indexing below and the catch shows the generic error.
                                        arr = message_raw.split("\\|");
                                        message = arr[0];

                                        // Only statuses "00", "98" and "99" are handled; any other
                                        // status leaves the screen as it is, with no message.
                                        if (message.equals("00")) {

                                            String nik = "", nama = "", tgl_lahir = "", alamat = "", kecamatan = "", kabupaten = "", propinsi = "";
                                            String jenis_kelamin = "", tempat_tgl_lahir = "", kode_post = "";
                                            String email = "", pin = "";
                                            String kpjJHT = null;
                                            String kpjRSJHT = null;
                                            String emailRSJHT = null;
                                            String list_kpjJHT = "";
                                            String list_kpjRSJHT = "";
                                            String list_kpj_status = "";


                                            // Fields by position: 1 nik (trimmed), 2 pin, 3 email,
                                            // 4 recipientID (stored as msisdn_key), 5 isActive, 6
                                            // mobile, 7 userName, 8 picURL, 9 userFB, 10 JHT KPJ
                                            // list, 11 RSJHT KPJ list, 12 address block, 13 and 14
                                            // picture paths, 15 picData, 16 image base URL.
                                            nik = arr[1].trim();
                                            pin = arr[2];
                                            email = arr[3];

                                            String recipientID = arr[4];
                                            String isActive = arr[5];
                                            String mobile = arr[6];
                                            String userName = arr[7];
                                            String picURL = arr[8];
                                            String userFB = arr[9];

                                            String encodedKPJJHT = arr[10];
                                            String encodedKPJRSJHT = arr[11];
                                            String encodedAddressInfo = arr[12];

                                            String displayPicPath1 = arr[13];
                                            String displayPicPath2 = arr[14];
                                            String picData = arr[15];

                                            String imgBaseUrl = arr[16];


                                            // JHT entries are separated by "!#!", and each entry
                                            // is "#"-separated as company code, KPJ, status,
                                            // company; the -1 limit keeps empty fields so arr3 has
                                            // all four. E.g. "C1#K1#A#P1!#!C2#K2#N#P2" gives
                                            // list_kpjJHT "K1,K2", list_kpj_status "A,N" and
                                            // kpjJHT "K1#K2".
                                            if (!encodedKPJJHT.equals("")) {
                                                String[] arr2 = encodedKPJJHT.split("!#!");
                                                for (int i = 0; i < arr2.length; i++) {
                                                    String[] arr3 = arr2[i].split("#", -1);
                                                    String kodePerusahaan = arr3[0];
                                                    String kpj = arr3[1];
                                                    String kpjStatus = arr3[2];
                                                    String perusahaan = arr3[3];
                                                    // The i == 0 test keeps a comma off the front; every
                                                    // entry is added whatever its status, so the KPJ
                                                    // list and the status list stay index-aligned.
                                                    list_kpjJHT = list_kpjJHT + ((i == 0) ? "" : ",") + kpj;
                                                    list_kpj_status = list_kpj_status + ((i == 0) ? "" : ",") + kpjStatus;
                                                    kpjJHT = (kpjJHT == null) ? kpj : kpjJHT + "#" + kpj;
                                                }

                                                // kpj_key and reg_jht_key are written only when the
                                                // reply has JHT entries, so a value stored earlier
                                                // survives a reply without them.
                                                if (kpjJHT != null) {
                                                    Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "reg_jht_key", "registered");
                                                    Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "kpj_key", kpjJHT);
                                                }
                                            }

                                            // RSJHT entries carry company code, KPJ and status.
                                            // Every KPJ goes into kpjRSJHT, but only status "A"
                                            // ones go into list_kpjRSJHT; e.g. "C1#K1#A!#!C2#K2#N"
                                            // with email "e" gives list_kpjRSJHT "K1", kpjRSJHT
                                            // "K1#K2" and emailRSJHT "e#e".
                                            if (!encodedKPJRSJHT.equals("")) {
                                                String[] arr2 = encodedKPJRSJHT.split("!#!");
                                                for (int i = 0; i < arr2.length; i++) {
                                                    String[] arr3 = arr2[i].split("#");
                                                    String kodePerusahaan = arr3[0];
                                                    String kpj = arr3[1];
                                                    String kpjStatus = arr3[2];
                                                    if (kpjStatus.equals("A")) {
                                                        // The comma test checks the list itself rather than
                                                        // i, because a skipped non-"A" first entry would
                                                        // otherwise leave a leading comma.
                                                        list_kpjRSJHT = list_kpjRSJHT + ((list_kpjRSJHT.equals("")) ? "" : ",") + kpj;
                                                    }
                                                    kpjRSJHT = (kpjRSJHT == null) ? kpj : kpjRSJHT + "#" + kpj;
                                                    // The same account email is repeated once per RSJHT
                                                    // KPJ, so emailRSJHT has as many "#" parts as
                                                    // kpjRSJHT.
                                                    emailRSJHT = (emailRSJHT == null) ? email : emailRSJHT + "#" + email;
                                                }

                                                if (kpjRSJHT != null) {

                                                    Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "reg_rsjht_key", "registered");
                                                    Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "kpj_rsjht_key", kpjRSJHT);
                                                    Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "email_rsjht_key", emailRSJHT);
                                                }


                                            }

                                            // The address block must have exactly nine "#" fields,
                                            // and the -1 limit keeps empty ones in the count; any
                                            // other count leaves all nine values as "", and they
                                            // are stored empty for a participant.
                                            String[] arr4 = encodedAddressInfo.split("#", -1);

                                            if (arr4.length == 9) {

                                                kode_post = arr4[0];
                                                alamat = arr4[1];
                                                kecamatan = arr4[2];
                                                nama = arr4[3];
                                                tgl_lahir = arr4[4];
                                                propinsi = arr4[5];
                                                kabupaten = arr4[6];
                                                jenis_kelamin = arr4[7];
                                                tempat_tgl_lahir = arr4[8];
                                            }


                                            // These and the three list keys below are written on
                                            // every successful login, even when empty, replacing
                                            // whatever an earlier login stored.
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "nik_key", nik);
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "msisdn_key", recipientID);

                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kpj_jht_key", list_kpjJHT);  // KPJ JHT, seperated by comma
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kpj_jht_status_key", list_kpj_status); // Status KPJ JHT, seperated by comma
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kpj_rsjht_key", list_kpjRSJHT);  // KPJ RSJHT with status A, seperated by comma

                                            System.out.println("MSISDN2------------>" + Prefs.getPref(SubLoginCekMsisdnVerifikasi.this, "msisdn_key"));

                                            // When both picture paths are non-empty,
                                            // displayPicPath2 is written last and wins; picData
                                            // "EMPTY" means no picture and leaves the stored one
                                            // in place.
                                            if (!displayPicPath1.equals("")) {
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "display_pic_path", displayPicPath1);
                                            }
                                            if (!displayPicPath2.equals("")) {
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "display_pic_path", displayPicPath2);
                                            }
                                            if (!picData.equals("EMPTY")) {
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "pic_data", picData);
                                            }

                                            // These keys feed the next sendLoginRequest, so the
                                            // PIN saved here is the one sent on the following
                                            // login.
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "email_key", email);
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "pin_key", pin);
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "is_google", "FALSE");
                                            Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "img_base_url_key", imgBaseUrl);

                                            if (!isActive.equals("1")) {

                                            }

                                            if (userFB.equals("null")) {

                                            }

                                            // An empty nik routes to MenuUtamaNonPeserta with no
                                            // profile data stored; otherwise the name, user data
                                            // and address fields are saved and MenuUtamaPeserta
                                            // opens. Both paths finish this screen.
                                            if (nik.equalsIgnoreCase("")) {

                                                Intent intent = new Intent(SubLoginCekMsisdnVerifikasi.this, MenuUtamaNonPeserta.class);
                                                startActivity(intent);
                                                finish();

                                            } else {

                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "name_key", nama);

                                                // userdata_key is nik, tgl_lahir and mobile joined
                                                // by "#", and the RSJHT variant adds a trailing "#";
                                                // e.g. "N1#D1#M1" and "N1#D1#M1#".
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "userdata_key", nik + "#" + tgl_lahir + "#" + mobile);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "userdata_rsjht_key", nik + "#" + tgl_lahir + "#" + mobile + "#");

                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "tgl_lahir_key", tgl_lahir);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "tempat_tgl_lahir_key", tempat_tgl_lahir);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_jenis_kelamin_key", jenis_kelamin);

                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_alamat_key", alamat);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kecamatan_key", kecamatan);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kabupaten_key", kabupaten);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_propinsi_key", propinsi);
                                                Prefs.setPref(SubLoginCekMsisdnVerifikasi.this, "list_kode_post_key", kode_post);
                                                Intent intent = new Intent(SubLoginCekMsisdnVerifikasi.this, MenuUtamaPeserta.class);
                                                startActivity(intent);
                                                finish();
                                            }


                                        } else if (message.equals("98")) {


                                            // A "98" reply puts its message in arr[1]; a reply
                                            // with only one field makes arr[1] throw, and the
                                            // catch shows the generic error instead.
                                            ResponseHolder.errorMessage = arr[1];

                                            if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                                                builder.setMessage(R.string.error_default)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            } else {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                                                builder.setMessage(ResponseHolder.errorMessage)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }


                                        } else if (message.equals("99")) {

                                            // Handled exactly like "98": the arr[1] text is shown,
                                            // or the generic text when it is blank.
                                            ResponseHolder.errorMessage = arr[1];

                                            if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                                                builder.setMessage(R.string.error_default)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            } else {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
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

                                    } else {
                                        // A response code not starting with "00" shows the raw
                                        // reply as the error, or the generic text when it is
                                        // blank.
                                        System.out.println("RESPONSE--->" + message_raw);

                                        ResponseHolder.errorMessage = message_raw;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {


                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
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


                                } catch (Exception e) {
                                    // Any parsing failure, such as a missing field, lands here and
                                    // shows the generic error; the holder was already cleared, so
                                    // the user can send the code again.
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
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
                        });

                    } catch (Exception e) {

                        // Reached only if posting to the UI thread fails; here OK opens
                        // ReloadLogin instead of just closing the dialog.
                        e.printStackTrace();

                        System.out.println("requestCompletion:Login==Failed");

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginCekMsisdnVerifikasi.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(SubLoginCekMsisdnVerifikasi.this, ReloadLogin.class);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }
            }.start();
        }

    }


}
