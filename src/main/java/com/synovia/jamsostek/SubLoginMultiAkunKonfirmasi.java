/*
 * Shows the email and phone number held in ResponseHolder and, when the user confirms, sends a
 * MAKESINGLEAKUNSSO request built from the shared nik, email and phone. A background thread polls
 * the shared ResponseHolder response every 100 ms until it is non-empty, then hands the reply to
 * the UI thread. A "00" reply code either opens SubLoginSatuKonfirmasiAkun (when loginSource is
 * LUPAAKUN) or sends a LOGINSSOBYEMAIL request and polls again the same way. A successful login
 * reply is split into fields and stored through Prefs, and the user is routed to
 * MenuUtamaNonPeserta, SubLoginCekMsisdn or MenuUtamaPeserta. Each handler clears the shared
 * response and code after reading them, so the second poll blocks until the login reply arrives.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

/**
 * The screen reads and clears shared ResponseHolder state, so it expects no other request to be
 * waiting on that holder while its own requests are pending.
 */
public class SubLoginMultiAkunKonfirmasi extends BaseActivity {

    /**
     * Instead of popping the back stack, this reopens SubLoginMultiAkun and finishes, matching
     * what the on-screen back icon does.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SubLoginMultiAkunKonfirmasi.this, SubLoginMultiAkun.class);
        startActivity(intent);
        finish();
    }

    /**
     * The clickable views are kept as fields and all share the single clickListener below, which
     * switches on the view id.
     */
    ImageView backButton;
    FrameLayout verifyYesFrame;
    FrameLayout verifyNoFrame;

    /**
     * These two labels show the shared email and msisdn exactly as stored, before any phone-number
     * conversion.
     */
    TextView mailText;
    TextView hpText;

    /**
     * setupViews must run after setContentView, because every findViewById in it needs the
     * inflated layout and would return null before it.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.sub_login_multi_akun_konfirmasi);
        setupViews();
    }

    /**
     * a method to setup its layout.
     **/
    private void setupViews() {
        // setupToolbar installs the toolbar as the action bar, and getActionBarCompat relies on
        // that having happened before the title is set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        getActionBarCompat().setTitle("        Konfirmasi Akun");
        // The status-bar colour API exists only from Lollipop on, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window must draw the system bar backgrounds and must not be translucent,
            // otherwise setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        // Back, "yes" and "no" are all routed through clickListener, so adding another button
        // means adding a case to its switch.
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        verifyYesFrame = (FrameLayout) findViewById(R.id.framelVerifyY);
        verifyYesFrame.setOnClickListener(clickListener);
        verifyNoFrame = (FrameLayout) findViewById(R.id.framelVerifyN);
        verifyNoFrame.setOnClickListener(clickListener);

        mailText = (TextView) findViewById(R.id.txMail);
        // The values are read from ResponseHolder's static fields once, when the screen is built,
        // and are not refreshed later.
        mailText.setText(ResponseHolder.email);
        hpText = (TextView) findViewById(R.id.txHp);
        hpText.setText(ResponseHolder.msisdn);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any view id without a case falls through the switch and does nothing.
            switch (view.getId()) {
                case R.id.ivBack:
                    Intent backIntent = new Intent(SubLoginMultiAkunKonfirmasi.this, SubLoginMultiAkun.class);
                    startActivity(backIntent);
                    finish();
                    break;
                // Declining leaves this flow completely and returns to LoginScreen, finishing this
                // screen so back does not return here.
                case R.id.framelVerifyN:
                    Intent loginIntent = new Intent(SubLoginMultiAkunKonfirmasi.this, LoginScreen.class);
                    startActivity(loginIntent);
                    finish();
                    break;
                // Confirming sends the request and leaves the screen open; navigation happens only
                // once the reply has been handled.
                case R.id.framelVerifyY:
                    sendSingleAccountRequest();
                    break;
            }
        }
    };

    /**
     * Builds the request from the shared nik, email and phone number, sends it hex-encoded, and
     * starts the thread that waits for the reply.
     */
    private void sendSingleAccountRequest() {
        String email = ResponseHolder.email;
        // Only the transmitted number goes through AppUtils.toInternationalPhone; the label on
        // screen keeps the stored form.
        String msisdn = AppUtils.toInternationalPhone(ResponseHolder.msisdn);
        String nik = ResponseHolder.nik;
        String message = "MAKESINGLEAKUNSSO!#!NIK!#!EMAIL!#!MSISDN";
        message = message.replace("NIK", nik).replace("EMAIL", email).replace("MSISDN", msisdn);
        super.sendRequest(toHex(message));

        // The waiting thread starts right after sending, and it treats any non-empty shared
        // response as the reply to this request.
        waitForSingleAccountResponse();
    }

    /**
     * A worker thread waits for the reply so the UI thread is never blocked, then posts the
     * handling back to the UI thread, because views and dialogs may only be touched there.
     */
    private void waitForSingleAccountResponse() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Polls every 100 ms until the shared response stops being the empty string; this
                // loop has no timeout.
                while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                    try {
                        // An interrupt is only printed and the loop keeps polling, so interrupting
                        // the thread does not stop it.
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    SubLoginMultiAkunKonfirmasi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Response and code are read before they are cleared; clearing them to
                            // "" lets the next polling loop wait for a fresh reply instead of
                            // reusing this one.
                            String completionResponse = ResponseHolder.getResponse();
                            String completionResponseCode = ResponseHolder.getResponseCode();
                            ResponseHolder.setResponse("");
                            ResponseHolder.setResponseCode("");


                            System.out.println("completionSingleAccountResponseCode " + completionResponseCode);
                            // Only a code starting with "00" counts as success; any other code,
                            // including an empty one, goes to the error dialog.
                            if (completionResponseCode.startsWith("00")) {
                                // When loginSource is LUPAAKUN, the flow ends here at
                                // SubLoginSatuKonfirmasiAkun without logging in; any other source
                                // goes on to the login request.
                                if (ResponseHolder.loginSource.equals("LUPAAKUN")) {
                                    Intent intent = new Intent(SubLoginMultiAkunKonfirmasi.this, SubLoginSatuKonfirmasiAkun.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // sendLoginSso runs on the UI thread after the shared response
                                    // has already been cleared above, so its own polling loop
                                    // waits for the login reply.
                                    sendLoginSso();
                                }
                            } else {
                                System.out.println("Response [unknown]: " + completionResponse);
                                // The raw response text becomes the error message; when it is null
                                // or only whitespace, the generic error_default string is shown
                                // instead.
                                ResponseHolder.errorMessage = completionResponse;
                                if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                    // The dialog cannot be cancelled, so the user has to tap OK;
                                    // the OK listener does nothing beyond dismissing, which leaves
                                    // the user on this screen.
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    builder.create().show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                    builder.setMessage(ResponseHolder.errorMessage)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    builder.create().show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                    builder.setMessage(R.string.error_default)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
            }
        };
        thread.start();
    }

    /**
     * Sends a ten-field LOGINSSOBYEMAIL request using the shared email and pin, then waits for and
     * handles the reply.
     */
    private void sendLoginSso() {
        // The version string is built by AppUtils.insertDots from "305" and sent as the last
        // field.
        String version = AppUtils.insertDots("305");

        String email = ResponseHolder.email;
        String pin = ResponseHolder.pin;

        // Apart from email, pin and version, every field is a fixed value: not Google, flag
        // 123456, zero coordinates and altitude, and EMPTY extra content.
        String isGoogle = "FALSE";
        String flag = "123456";
        String lat = "0.0";
        String lng = "0.0";
        String altitude = "0.0";
        String extraContent = "EMPTY";

        String message = "%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s";
        // The fields are joined with "!#!", giving
        // LOGINSSOBYEMAIL!#!email!#!pin!#!FALSE!#!123456!#!0.0!#!0.0!#!0.0!#!EMPTY!#!version.
        message = String.format(message, "LOGINSSOBYEMAIL", email, pin, isGoogle, flag, lat, lng, altitude, extraContent, version);

        sendLoginMessage(toHex(message));
        // handleLoginResponse starts its thread only while enabled is true, so it is set just
        // before the call; the posted handler sets it back to false once it takes the reply.
        enabled = true;

        handleLoginResponse();
    }

    /**
     * Polls for the login reply on a worker thread like waitForSingleAccountResponse, then parses
     * the pipe-separated reply on the UI thread, saves it with Prefs, and picks the next screen.
     */
    private void handleLoginResponse() {
        if (enabled == true) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Same unbounded 100 ms poll on the shared response as the first request;
                    // interrupts are printed and ignored.
                    while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        SubLoginMultiAkunKonfirmasi.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // enabled is cleared first, so a later call to
                                    // handleLoginResponse will not start a thread unless
                                    // sendLoginSso sets it again.
                                    enabled = false;

                                    String completionResponse = ResponseHolder.getResponse();
                                    String completionResponseCode = ResponseHolder.getResponseCode();
                                    // Clearing the shared response and code here makes the holder
                                    // empty again for whatever request runs next.
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");

                                    if (completionResponseCode.startsWith("00")) {
                                        // The pipe is escaped because String.split takes a regex;
                                        // split also drops trailing empty fields, so a reply whose
                                        // last fields are empty has fewer entries.
                                        String[] resp = completionResponse.split("\\|");

                                        String code = resp[0];

                                        // Inside a "00" reply code, the first field chooses the
                                        // outcome: "00" is parsed as a login, "99" shows the
                                        // message in field 1, and any other value does nothing and
                                        // leaves the screen as it is.
                                        if (code.equals("00")) {
                                            // 0. code
                                            // 1. nik
                                            // 2. pin
                                            // 3. email
                                            // 4. msisdn
                                            // 5. isverified
                                            // 6. verifkode
                                            // 7. verifemail
                                            // 8. msisdn verifkode
                                            // 9. verifmsisdn
                                            // 10. jht
                                            // 11. rsjht
                                            // 12. profile
                                            // 13, 14. pic path
                                            // 15. pic data
                                            // 16. img base url
                                            String nik = resp[1].trim();
                                            // At least 17 fields are read below, indexes 0 to 16;
                                            // a shorter array throws
                                            // ArrayIndexOutOfBoundsException, which the catch
                                            // turns into the default error dialog. Only nik is
                                            // trimmed.
                                            String pin = resp[2];
                                            String email = resp[3];
                                            String msisdn = resp[4];
                                            String isVerified = resp[5];
                                            String verifCode = resp[6];
                                            String verifEmail = resp[7];
                                            String msisdnVerifCode = resp[8];
                                            String verifMsisdn = resp[9];
                                            String hp = resp[10];
                                            String rsjhtDatas = resp[11];
                                            String picPath1 = resp[13];
                                            String picPath2 = resp[14];
                                            String picData = resp[15];
                                            String imgBaseUrl = resp[16];
                                            String kpjs = "";
                                            String kpjStatuses = "";
                                            // Field 10 lists accounts separated by "!#!", each one
                                            // nik#kpj#status#email; for example
                                            // "n#k1#A#e!#!n#k2#N#e" gives kpjs "k1,k2", statuses
                                            // "A,N" and kpjJht "k1#k2".
                                            if (!hp.equals("")) {
                                                String[] datas = hp.split("!#!");
                                                String kpjJht = null;
                                                String separator = "";
                                                for (int i = 0; i < datas.length; i++) {
                                                    String data = datas[i];
                                                    // The -1 limit keeps trailing empty parts, so an
                                                    // entry with an empty email still has four parts; an
                                                    // entry with fewer than four parts throws and ends
                                                    // in the default error dialog.
                                                    String[] splits = data.split("#", -1);
                                                    String nik2 = splits[0];
                                                    String kpj = splits[1];
                                                    String active = splits[2];
                                                    String email22 = splits[3];
                                                    // kpjs and kpjStatuses are comma lists with the same
                                                    // order and length, so the status at position i
                                                    // belongs to the kpj at position i.
                                                    kpjs = kpjs + separator + kpj;
                                                    kpjStatuses = kpjStatuses + separator + active;

                                                    if (kpjJht == null) {
                                                        kpjJht = kpj;
                                                    } else {
                                                        kpjJht += "#" + kpj;
                                                    }
                                                    separator = ",";
                                                }
                                                // Splitting a non-empty string always gives at least
                                                // one entry, so whenever field 10 is non-empty the
                                                // JHT registration flag and the "#"-joined kpj list
                                                // are saved.
                                                if (kpjJht != null) {
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "reg_jht_key", "registered");
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "kpj_key", kpjJht);
                                                }
                                            }

                                            // only active ("A") KPJs are listed
                                            String activeRsjhtKpjs = "";
                                            String rsjhtSeparator = "";
                                            // Field 11 uses the same "!#!" and "#" layout, but
                                            // only the first three parts are read;
                                            // "n#k1#A!#!n#k2#T" gives active list "k1" and
                                            // kpjRsjht "k1#k2".
                                            if (!rsjhtDatas.equals("")) {
                                                String[] datas = rsjhtDatas.split("!#!");
                                                String kpjRsjht = null;
                                                String emailRsjht = null;
                                                for (int i = 0; i < datas.length; i++) {
                                                    String data = datas[i];
                                                    // Without a limit, trailing empty parts are dropped,
                                                    // so each entry needs non-empty parts up to the
                                                    // status, or indexing throws.
                                                    String[] splits = data.split("#");
                                                    String nik2 = splits[0];
                                                    String kpj = splits[1];
                                                    String active = splits[2];
                                                    if (active.equals("A")) {
                                                        activeRsjhtKpjs = activeRsjhtKpjs + rsjhtSeparator + kpj;
                                                        rsjhtSeparator = ",";
                                                    }
                                                    if (kpjRsjht == null) {
                                                        kpjRsjht = kpj;
                                                    } else {
                                                        kpjRsjht += "#" + kpj;
                                                    }

                                                    // emailRsjht repeats the login email from field 3
                                                    // once for each entry, joined with "#", so it has as
                                                    // many parts as kpjRsjht.
                                                    if (emailRsjht == null) {
                                                        emailRsjht = email;
                                                    } else {
                                                        emailRsjht += "#" + email;
                                                    }
                                                }

                                                if (kpjRsjht != null) {
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "reg_rsjht_key", "registered");
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "kpj_rsjht_key", kpjRsjht);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "email_rsjht_key", emailRsjht);
                                                }
                                            }

                                            // 0. postal_code
                                            // 1. address
                                            // 2. district
                                            // 3. name
                                            // 4. birth_date
                                            // 5. province
                                            // 6. city
                                            // 7. gender
                                            // 8. birth_place
                                            String name = "";
                                            String gender = "";
                                            String birthPlace = "";
                                            String birthDate = "";
                                            String address = "";
                                            String district = "";
                                            String city = "";
                                            String province = "";
                                            String postalCode = "";
                                            // Field 12 is used only when it splits into exactly
                                            // nine "#"-separated parts; with -1 an empty part
                                            // still counts, but any other count leaves every
                                            // profile value as "".
                                            String jhtProfiles = resp[12];
                                            String[] splits = jhtProfiles.split("#", -1);
                                            if (splits.length == 9) {
                                                postalCode = splits[0];
                                                address = splits[1];
                                                district = splits[2];
                                                name = splits[3];
                                                birthDate = splits[4];
                                                province = splits[5];
                                                city = splits[6];
                                                gender = splits[7];
                                                birthPlace = splits[8];
                                            }

                                            // These keys are written on every successful login,
                                            // before the branch on nik, so even a participant with
                                            // no nik gets nik, msisdn and the kpj lists saved.
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "nik_key", nik);
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "msisdn_key", msisdn);
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kpj_jht_key", kpjs);
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kpj_jht_status_key", kpjStatuses);
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kpj_rsjht_key", activeRsjhtKpjs);

                                            // When both picture paths are non-empty, picPath2 is
                                            // the one kept, because it writes the same key last.
                                            if (!picPath1.equals("")) {
                                                Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "display_pic_path", picPath1);
                                            }
                                            if (!picPath2.equals("")) {
                                                Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "display_pic_path", picPath2);
                                            }
                                            // Picture data is saved unless the field is the
                                            // literal EMPTY; an empty string is still stored.
                                            if (!picData.equals("EMPTY")) {
                                                Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "pic_data", picData);
                                            }
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "email_key", email);
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "pin_key", pin);

                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "is_google", "FALSE");
                                            Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "img_base_url_key", imgBaseUrl);

                                            if (!isVerified.equals("1")) {
                                            }

                                            if (verifMsisdn.equals(" ")) {
                                            }

                                            // nik was trimmed, so a nik made only of spaces also
                                            // counts as empty and sends the user to
                                            // MenuUtamaNonPeserta without the profile data.
                                            if (nik.equalsIgnoreCase("")) {
                                                Intent intent = new Intent(SubLoginMultiAkunKonfirmasi.this, MenuUtamaNonPeserta.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                System.out.println("ismsisdnverified2: " + verifMsisdn);
                                                // The user is sent to SubLoginCekMsisdn when
                                                // verifMsisdn is exactly one space or when field 10
                                                // is empty; the profile keys below are not written
                                                // on that path.
                                                if (verifMsisdn.equals(" ") || hp.equals("") ||
                                                        (verifMsisdn.equals(" ") && hp.equals(""))) {
                                                    System.out.println("ismsisdnverified3: " + verifMsisdn);
                                                    Intent intent = new Intent(SubLoginMultiAkunKonfirmasi.this, SubLoginCekMsisdn.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "name_key", name);
                                                    // Both user data strings have the form
                                                    // nik#birthDate#verifCode; the RSJHT one ends with
                                                    // an extra "#".
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "userdata_key", nik + "#" + birthDate + "#" + verifCode);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "userdata_rsjht_key", nik + "#" + birthDate + "#" + verifCode + "#");
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "tgl_lahir_key", birthDate);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "tempat_tgl_lahir_key", birthPlace);
                                                    // The profile keys get "" whenever field 12 did not
                                                    // have exactly nine parts, because the defaults set
                                                    // above stay in place.
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_jenis_kelamin_key", gender);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_alamat_key", address);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kecamatan_key", district);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kabupaten_key", city);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_propinsi_key", province);
                                                    Prefs.setPref(SubLoginMultiAkunKonfirmasi.this, "list_kode_post_key", postalCode);

                                                    Intent intent = new Intent(SubLoginMultiAkunKonfirmasi.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } else if (code.equals("99")) {
                                            // For code "99" the second field is the message to
                                            // show; a blank one falls back to the error_default
                                            // string.
                                            ResponseHolder.errorMessage = resp[1];
                                            if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                                builder.setMessage(R.string.error_default)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                builder.create().show();
                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                                builder.setMessage(ResponseHolder.errorMessage)
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                builder.create().show();
                                            }
                                        }
                                    } else {
                                        // When the reply code does not start with "00", the whole
                                        // raw response is shown as the message, or error_default
                                        // when it is blank.
                                        System.out.println("RESPONSE--->" + completionResponse);
                                        ResponseHolder.errorMessage = completionResponse;
                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            builder.create().show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    builder.create().show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginMultiAkunKonfirmasi.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder.create().show();
                    }
                }
            };
            // Each call starts a new polling thread; none is stored or stopped, so it keeps
            // running even if the screen finishes first.
            thread.start();
        }
    }
}
