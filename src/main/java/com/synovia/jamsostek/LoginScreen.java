/*
 * Runs the login screen: it reads an email and PIN (or a signed-in Google account), builds a
 * '!#!'-delimited login message with device location and the saved display picture path,
 * hex-encodes it with toHex and hands it to the inherited sendLoginMessage. A background thread
 * then polls ResponseHolder until a reply appears, and on the UI thread parses the '|'-separated
 * reply, writes its fields to Prefs and opens the next screen chosen by the status code. The
 * fields email, pin, isGoogle and the inherited enabled flag are shared state: sendLoginRequest
 * sets them and handleLoginResponse reads them, so the two must always be called in that order.
 * The screen also shows a banner pager with dot indicators that a Timer advances; that timer is
 * started from initViews and cancelled in onDestroy.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.synovia.jamsostek.helper.LocationTracker;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.LoginBannerAdapter;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides the inherited request handling, the class registers itself as the Google API client's
 * connection and failure listener; those three callbacks only print a log line.
 */
public class LoginScreen extends ServerRequestActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in onCreate with the default sign-in options plus email, and with this activity as
     * both callback listeners.
     */
    GoogleApiClient googleApiClient;
    /**
     * Set only by handleSignInResult after a successful sign-in; sendLoginRequest reads its email
     * when isGoogle is "TRUE".
     */
    GoogleSignInAccount googleAcct;
    Button btnLoginGoogle;

    /**
     * Banner pager filled by LoginBannerAdapter in startBannerRotation and advanced by the swipe
     * timer.
     */
    WrapViewPager pagerProgram;
    LinearLayout viewPagerCountDots;
    /**
     * Created in startBannerRotation just before addDots fills it, so entry i is the dot for
     * banner page i; onPageSelected indexes it by page position.
     */
    List<ImageView> dots_img;

    /**
     * Hidden at the start of initViews and made visible only at the end of startBannerRotation,
     * once the adapter and dots are in place.
     */
    RelativeLayout layoutViewPager;

    String platformCode;

    private boolean isRunning = false;

    /**
     * One listener shared by the Google button, the login frame and the two text links; it
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLoginGoogle: {
                    Toast.makeText(LoginScreen.this, "Fitur sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.id.framelLogin: {
                    // The order matters: sendLoginRequest sets enabled to true only after a
                    // message was actually sent, and handleLoginResponse does nothing unless
                    // enabled is true.
                    sendLoginRequest();
                    handleLoginResponse();

                    break;
                }
                case R.id.txtForgot: {
                    // finish() takes the login screen off the back stack, so going back from the
                    // forgot-account screen does not return here.
                    Intent loginIntent = new Intent(LoginScreen.this, SubLoginSatuLupaAkun.class);
                    startActivity(loginIntent);
                    finish();

                    break;
                }
                case R.id.txtReg: {
                    // Same pattern as the forgot link: open registration and finish this screen.
                    Intent loginIntent = new Intent(LoginScreen.this, SubLoginDuaDaftarBaru.class);
                    startActivity(loginIntent);
                    finish();

                    break;
                }
            }
        }
    };

    /**
     * labelMessage stays hidden until a failed login writes an error into it; fieldPIN is cleared
     * on every error path.
     */
    TextView labelMessage, txtForgot, txtReg;
    EditText fieldPIN, fieldEmail;
    FrameLayout framelLogin;
    /**
     * isGoogle is a text flag, "TRUE" or "FALSE", and goes into the login message exactly as
     * stored; it starts as "FALSE", so a button login reads the two text fields.
     */
    String email = "", pin = "", isGoogle = "FALSE";
    /**
     * Latitude and longitude change only when the LocationTracker reports tracking; altitude is
     * never assigned in this class, so the message carries 0.0 for it.
     */
    Double latitude = 0.0, longitude = 0.0, altitude = 0.0;
    String appCode = "", displayPicPath = "";
    /**
     * nik is filled from field 1 of a successful reply; an empty value sends the user to the
     * non-participant menu.
     */
    String nik = "", tempStringH = "", tempStringI = "";

    /**
     * ViewPager untuk gambar
     */
    private ViewPager imageViewPager;

    /**
     * Adapter untuk imageViewPager
     */
    private TutorialPagerAdapter pagerAdapter;

    /**
     * Request code that onActivityResult compares against before it reads a Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;


    /**
     * Deletes the app cache directory with deleteDirectory, the directory itself included; any
     * exception is printed and swallowed, so callers never see a failure.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDirectory(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed sign-in does nothing. On success, isGoogle is switched to "TRUE" so that
     * sendLoginRequest takes the email from the account. The flag is never reset, so later logins
     * from this instance stay on the Google path.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            googleAcct = result.getSignInAccount();
            isGoogle = "TRUE";

            sendLoginRequest();
            handleLoginResponse();
        }
    }

    /**
     * Deletes depth-first: every child is removed before the directory. It stops at the first
     * child that cannot be deleted and returns false, leaving the rest in place. Example:
     * directory a holding file b deletes b, then a, and returns true.
     */
    public static boolean deleteDirectory(File path) {
        if (path != null && path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(path, children[i]));
                if (!success) {
                    return false;
                }
            }
            return path.delete();
        }
        // a file (not a folder) is deleted too
        return path != null && path.delete();
    }

    /**
     * Upper-cases the first letter after the start of the string or after any whitespace; other
     * characters pass through unchanged. A non-letter does not use up the pending capital, so "1st
     * gen" becomes "1St Gen". Null or empty input is returned as it is.
     */
    private static String capitalizeWords(String string) {
        if (!TextUtils.isEmpty(string)) {
            char[] arr = string.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean capitalizeNext = true; // on first char
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    sb.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true; // next char should be capitalized
                }
                sb.append(c);
            }
            string = sb.toString();

        }
        return string;
    }

    /**
     * The prefix check is case-sensitive. Example: manufacturer "abc" and model "abc x1" give "Abc
     * X1"; model "x1" gives "Abc x1", because the model is appended without capitalizing.
     */
    public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }

        return capitalizeWords(manufacturer) + " " + model;
    }

    /**
     * Menambah dotted bullet dalam number bullet point
     */
    private void addDots(int count, LinearLayout layoutViewPager) {
        System.out.println("COUNT setUiPageViewController: " + count);

        // Each dot goes both into the layout and into dots_img, so list order matches page order;
        // setMargins takes pixels, giving 12 px on each side.
        for (int i = 0; i < count; i++) {

            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(
                    R.drawable.indicator_normal));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 0, 12, 0);

            layoutViewPager.addView(dot, params);

            dots_img.add(dot);
        }

        // no banner stored: no dot to mark
        if (count > 0) dots_img.get(0).setImageDrawable(
                getResources().getDrawable(R.drawable.indicator_selected));
    }

    /**
     * Menginisiasi UI button, textview dan edittext
     */
    private void initViews() {
        // Below Jelly Bean the window fullscreen flag is used; from Jelly Bean on, the system UI
        // visibility flag hides the status bar instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        txtForgot = (TextView) findViewById(R.id.txtForgot);
        txtReg = (TextView) findViewById(R.id.txtReg);
        btnLoginGoogle = (Button) findViewById(R.id.btnLoginGoogle);

        // All three views share the click listener, which tells them apart by view id.
        txtForgot.setOnClickListener(click);
        txtReg.setOnClickListener(click);
        btnLoginGoogle.setOnClickListener(click);

        layoutViewPager = (RelativeLayout) findViewById(R.id.layoutViewPager);
        // The banner area stays hidden until startBannerRotation has set the adapter and dots and
        // shows it again.
        layoutViewPager.setVisibility(View.GONE);
        pagerProgram = (WrapViewPager) findViewById(R.id.pagerProgram);
        viewPagerCountDots = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        labelMessage = (TextView) findViewById(R.id.labelMessage);
        fieldPIN = (EditText) findViewById(R.id.fieldPIN);
        fieldEmail = (EditText) findViewById(R.id.fieldEmail);

        // Pre-fills the email from the "EMAILLOGIN" extra that the screen opening this one may
        // pass.
        String emailTemp = getIntent().getStringExtra("EMAILLOGIN");
        fieldEmail.setText(emailTemp);

        framelLogin = (FrameLayout) findViewById(R.id.framelLogin);

        // Tapping the login frame runs sendLoginRequest and then handleLoginResponse through the
        // shared listener.
        framelLogin.setOnClickListener(click);


        imageViewPager = (ViewPager) findViewById(R.id.imageviewPager);
        imageViewPager.setAdapter(pagerAdapter);
        imageViewPager.setCurrentItem(0);

        // Called last because it needs pagerProgram, viewPagerCountDots and layoutViewPager, which
        // the lines above look up.
        startBannerRotation();

    }

    /**
     * Mengirim request message untuk login beserta lokasi (latitude/longitude) device.
     * Format Pesan: LOGINSSOBYEMAIL !#! email !#! pin !#! isGoogle !#! appCode !#! lat !#! lon !#! altitude !#! displayPicPath !#! versi
     */
    private void sendLoginRequest() {
        // Any exception thrown while building or sending the message lands in the catch below, and
        // enabled is then still false.
        try {

            // Cleared first so that every early exit (empty input, bad email format, exception)
            // leaves handleLoginResponse idle; it is set to true only after the message is sent.
            enabled = false;
            // On the Google path with no account, email and pin keep whatever values they held
            // before.
            if (isGoogle.equals("FALSE")) {
                email = fieldEmail.getText().toString();
                pin = fieldPIN.getText().toString();
            } else {
                if (googleAcct != null) {
                    email = googleAcct.getEmail();
                    // On the Google path the PIN is a constant, so the empty-input check below
                    // passes.
                    pin = "123456";
                }
            }

            // The position is read once, and the tracker is stopped right after; if it is not
            // tracking, latitude and longitude keep their earlier values, 0.0 at first.
            LocationTracker tracker = new LocationTracker(LoginScreen.this);
            if (tracker.isTracking()) {
                longitude = tracker.getLongitude();
                latitude = tracker.getLatitude();
                tracker.stopTracking();
            }

            appCode = "12345";
            displayPicPath = Prefs.getPref(LoginScreen.this, "display_pic_path");
            // A missing or blank stored path is sent as "EMPTY", so that field of the message is
            // never blank.
            if (displayPicPath == null || displayPicPath.equals("")) {
                displayPicPath = "EMPTY";
            }

            // Checks run in order: a blank field first, then email format; both only show a toast
            // and leave enabled false.
            if (pin.equalsIgnoreCase("") || email.equalsIgnoreCase("")) {
                Toast.makeText(LoginScreen.this, R.string.no_input_data, Toast.LENGTH_LONG).show();
            } else if (!isValidEmail(email)) {
                Toast.makeText(LoginScreen.this, R.string.invalid_email_format, Toast.LENGTH_LONG).show();
            } else {
                String version = AppUtils.insertDots("305");
                String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", "LOGINSSOBYEMAIL", email, pin, isGoogle, appCode, String.valueOf(latitude), String.valueOf(longitude), String.valueOf(altitude), displayPicPath, version);

                // The plain message is hex-encoded with toHex before it goes to the inherited
                // sender.
                sendLoginMessage(toHex(message));

                enabled = true;
            }

        } catch (Exception e) {
            // The dialog cannot be cancelled, and its OK button only dismisses it; no message was
            // sent, and enabled stays false.
            Builder builder = new Builder(LoginScreen.this);
            builder.setMessage(
                    "2131099741(008)").setCancelable(
                    false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Menghandle response message dari server setelah send request message
     */
    private void handleLoginResponse() {
        // Runs only after a successful send, so a failed validation never starts a waiting thread.
        if (enabled) {
            // A background thread checks ResponseHolder every 100 ms and keeps looping until the
            // response is non-empty; an interrupt is printed and the loop goes on.
            new Thread() {
                public void run() {

                    while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {

                        //Do commands in UI Thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {

                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();

                                    System.out.println("response=" + response);
                                    System.out.println("responseCode=" + responseCode);

                                    // The holder is emptied right after it is read, so the next
                                    // login's polling loop waits for a new reply instead of
                                    // reusing this one.
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");

                                    // A responseCode starting with "00" means the reply carries a
                                    // '|'-separated body; any other code shows the whole response
                                    // text as the error.
                                    if (responseCode.startsWith("00")) {

                                        // The pipe is escaped because split takes a regex. The
                                        // default split drops trailing empty fields, so a reply
                                        // whose last fields are empty has fewer entries; reading a
                                        // missing index throws, and the catch below shows the
                                        // error dialog.
                                        String[] responseSplit = response.split("\\|");
                                        String statusCode = responseSplit[0];

                                        // Status "00" expects fields 1 to 16: nik, name, email,
                                        // phone, login status, user type, block flag, verification
                                        // code, msisdn-verified flag, svcHP list, svcEmails list,
                                        // address, two picture paths, picture data and image base
                                        // URL.
                                        if (statusCode.equals("00")) {
                                            //Login berhasil

                                            /* trim() agar tidak ada spasi didepan dan dibelakang teksnya */
                                            nik = responseSplit[1].trim();
                                            String name = responseSplit[2];
                                            String svcEmail2 = responseSplit[3];
                                            String phone = responseSplit[4];
                                            String loginStatus = responseSplit[5];
                                            String userType = responseSplit[6];
                                            String lyBlock = responseSplit[7];
                                            String kodeverfikasi = responseSplit[8];
                                            String ismsisdnverified = responseSplit[9];
                                            String svcHP = responseSplit[10];
                                            String svcEmails = responseSplit[11];
                                            String svcAddress = responseSplit[12];
                                            String displayPicPath1 = responseSplit[13];
                                            String displayPicPath2 = responseSplit[14];
                                            String picData = responseSplit[15];
                                            String imgBaseUrl = responseSplit[16];

                                            System.out.println("ismsisdnverified: " + ismsisdnverified);

                                            String listKPJJHT = "";
                                            String listKPJJHTStatus = "";
                                            String listKPJRSJHT = "";
                                            // svcHP holds entries separated by "!#!", each
                                            // "code#kpj#status#kpjrsjht"; split with -1 keeps
                                            // empty trailing parts, so four indexes exist even
                                            // when the last part is blank. Example:
                                            // "J#111#1#x!#!J#222#0#" gives list "111,222",
                                            // statuses "1,0" and kpj_key "111#222".
                                            if (!svcHP.equals("")) {
                                                String svcHPSplit[] = svcHP.split("!#!");

                                                String svcHPKPJJHT = null;
                                                String separator = "";
                                                for (int i = 0; i < svcHPSplit.length; i++) {
                                                    System.out.println("SVCHP [" + i + "] : " + svcHPSplit[i]);
                                                    String svcHPParams[] = svcHPSplit[i].split("#", -1);

                                                    String kodeLayanan = svcHPParams[0];
                                                    String kpj = svcHPParams[1];
                                                    String status = svcHPParams[2];
                                                    String kpjrsjht = svcHPParams[3];

                                                    listKPJJHT += separator + kpj;
                                                    listKPJJHTStatus += separator + status;
                                                    if (svcHPKPJJHT != null) {
                                                        svcHPKPJJHT += "#" + kpj;
                                                    } else {
                                                        svcHPKPJJHT = kpj;
                                                    }

                                                    separator = ",";
                                                }

                                                // Written only when at least one entry was read;
                                                // otherwise the earlier stored values stay.
                                                if (svcHPKPJJHT != null) {
                                                    /* Save data ke sementara level ke device */
                                                    Prefs.setPref(LoginScreen.this, "reg_jht_key", "registered");
                                                    Prefs.setPref(LoginScreen.this, "kpj_key", svcHPKPJJHT);
                                                }
                                            }

                                            System.out.println("listKPJJHT: " + listKPJJHT);

                                            String separatorEmail = "";
                                            // svcEmails entries are separated by "!#!" and hold
                                            // "code#kpj#branch"; here split drops trailing
                                            // empties, so every entry needs three non-empty parts.
                                            if (!svcEmails.equals("")) {
                                                String svcEmailSplit[] = svcEmails.split("!#!");

                                                String svcRSJHTEmail = null, svcEmailKPJ = null;
                                                for (int i = 0; i < svcEmailSplit.length; i++) {
                                                    System.out.println("SVCEMAIL [" + i + "] : " + svcEmailSplit[i]);

                                                    String svcEmailParams[] = svcEmailSplit[i].split("#");

                                                    String kodeLayanan = svcEmailParams[0];
                                                    String kpjEmail = svcEmailParams[1];
                                                    String kodeCabang = svcEmailParams[2];

                                                    // Only branch "A" entries go into listKPJRSJHT.
                                                    // Example: "X#111#A!#!X#222#B" gives listKPJRSJHT
                                                    // "111" but svcEmailKPJ "111#222".
                                                    if (kodeCabang.equals("A")) {
                                                        listKPJRSJHT += separatorEmail + kpjEmail;
                                                        System.out.println("listKPJRSJHT: " + listKPJRSJHT);
                                                        separatorEmail = ",";
                                                    }

                                                    if (svcEmailKPJ != null) {
                                                        svcEmailKPJ += "#" + kpjEmail;
                                                    } else {
                                                        svcEmailKPJ = kpjEmail;
                                                    }

                                                    // The reply's single email (field 3) is repeated
                                                    // once per entry, so two entries give that email,
                                                    // "#", and the email again.
                                                    if (svcRSJHTEmail != null) {
                                                        svcRSJHTEmail += "#" + svcEmail2;
                                                    } else {
                                                        svcRSJHTEmail = svcEmail2;
                                                    }

                                                    System.out.println("svcEmailKPJ: " + svcEmailKPJ);
                                                    System.out.println("svcEmailRSJHT: " + svcRSJHTEmail);
                                                }

                                                // Stored only when svcEmails had entries; otherwise
                                                // the RS-JHT keys keep their earlier values.
                                                if (svcEmailKPJ != null) {
                                                    /* Save data ke sementara level ke device */
                                                    Prefs.setPref(LoginScreen.this, "reg_rsjht_key", "registered");
                                                    Prefs.setPref(LoginScreen.this, "kpj_rsjht_key", svcEmailKPJ);
                                                    Prefs.setPref(LoginScreen.this, "email_rsjht_key", svcRSJHTEmail);

                                                    System.out.println("svcEmailKPJ2: " + svcEmailKPJ);
                                                    System.out.println("svcEmailRSJHT2: " + svcRSJHTEmail);
                                                }
                                            }

                                            System.out.println("listKPJRSJHT: " + listKPJRSJHT);

                                            String _addr = "", _addrKode = "", _addrProv = "", _addrName = "", _name = "",
                                                    _lahir = "", _addrKab = "", _addrJK = "", _lahirKab = "";

                                            // Split with -1 so that empty parts still count; only
                                            // exactly nine parts are used, and any other count
                                            // leaves all nine address values as empty strings.
                                            String svcAddressSplit[] = svcAddress.split("#", -1);

                                            if (svcAddressSplit.length == 9) {
                                                _addr = svcAddressSplit[1]; //alamat
                                                _addrKode = svcAddressSplit[0]; //kode pos
                                                _addrProv = svcAddressSplit[5]; //propinsi
                                                _addrName = svcAddressSplit[2]; //kecamatan
                                                _lahir = svcAddressSplit[4]; //tanggal lahir
                                                _addrKab = svcAddressSplit[6]; //kabupaten
                                                _addrJK = svcAddressSplit[7]; //jenis kelamin
                                                _name = svcAddressSplit[3]; //nama
                                                _lahirKab = svcAddressSplit[8]; //tempat tanggal lahir
                                            }

                                            // These keys are written on every successful login,
                                            // whichever screen comes next.
                                            Prefs.setPref(LoginScreen.this, "nik_key", nik);
                                            Prefs.setPref(LoginScreen.this, "msisdn_key", phone);
                                            Prefs.setPref(LoginScreen.this, "list_kpj_jht_key", listKPJJHT);
                                            Prefs.setPref(LoginScreen.this, "list_kpj_jht_status_key", listKPJJHTStatus);
                                            Prefs.setPref(LoginScreen.this, "list_kpj_rsjht_key", listKPJRSJHT);

                                            System.out.println("MSISDN2------------>" + Prefs.getPref(LoginScreen.this, "msisdn_key"));
                                            // When both picture paths are non-empty, the second
                                            // write wins and field 14 is what stays stored.
                                            if (!displayPicPath1.equals("")) {
                                                Prefs.setPref(LoginScreen.this, "display_pic_path", displayPicPath1);
                                            }
                                            if (!displayPicPath2.equals("")) {
                                                Prefs.setPref(LoginScreen.this, "display_pic_path", displayPicPath2);
                                            }
                                            // "EMPTY" is the same marker this screen sends for a
                                            // missing picture path; it is not stored over existing
                                            // picture data.
                                            if (!picData.equals("EMPTY")) {
                                                Prefs.setPref(LoginScreen.this, "pic_data", picData);
                                            }

                                            // The credentials actually used (typed values, or the
                                            // Google email and constant PIN) are kept together
                                            // with the isGoogle flag.
                                            Prefs.setPref(LoginScreen.this, "email_key", email);
                                            Prefs.setPref(LoginScreen.this, "pin_key", pin);
                                            Prefs.setPref(LoginScreen.this, "is_google", isGoogle);

                                            Prefs.setPref(LoginScreen.this, "img_base_url_key", imgBaseUrl);

                                            /*Jika loginstatus bukan 1*/
                                            if (!loginStatus.equals("1")) {
                                            }

                                            if (kodeverfikasi.equals(" ")) {
                                                System.out.println("kodeverifikasi kosong=" + kodeverfikasi);
                                            }
                                            /*Jika ismsisdnverified berisi spasi*/
                                            if (ismsisdnverified.equals(" ")) {
                                                System.out.println("ismsisdnverified kosong=" + ismsisdnverified);
                                            }
                                            /*Jika ditemukan ismsisdnverified kosong*/
                                            if (ismsisdnverified.equals("")) {
                                                System.out.println("ismsisdnverified kosong=" + ismsisdnverified);
                                            }

                                            /*Jika User Non Peserta*/
                                            if (nik.equalsIgnoreCase("")) {
                                                Intent loginIntent = new Intent(LoginScreen.this, MenuUtamaNonPeserta.class);
                                                startActivity(loginIntent);
                                                finish();
                                            } else {
                                                System.out.println("ismsisdnverified2: " + ismsisdnverified);
                                                System.out.println("svcHP2: " + svcHP);
                                                System.out.println("kodeverofikasi2: " + kodeverfikasi);

                                                // The condition reduces to ismsisdnverified not
                                                // being a single space and svcHP being non-empty.
                                                // Example: ismsisdnverified "" with a non-empty
                                                // svcHP opens the participant menu, while an empty
                                                // svcHP always goes to the MSISDN check screen.
                                                if (!ismsisdnverified.equals(" ") && !svcHP.equals("") && (!ismsisdnverified.equals(" ") || !svcHP.equals(""))) {
                                                    Prefs.setPref(LoginScreen.this, "name_key", _name);
                                                    // Both user-data keys join nik, birth date and user
                                                    // type with '#'; the RS-JHT form adds a trailing
                                                    // '#'.
                                                    Prefs.setPref(LoginScreen.this, "userdata_key", nik + "#" + _lahir + "#" + userType);
                                                    Prefs.setPref(LoginScreen.this, "userdata_rsjht_key", nik + "#" + _lahir + "#" + userType + "#");
                                                    Prefs.setPref(LoginScreen.this, "tgl_lahir_key", _lahir);
                                                    Prefs.setPref(LoginScreen.this, "tempat_tgl_lahir_key", _lahirKab);
                                                    Prefs.setPref(LoginScreen.this, "list_jenis_kelamin_key", _addrJK);
                                                    Prefs.setPref(LoginScreen.this, "list_alamat_key", _addr);
                                                    Prefs.setPref(LoginScreen.this, "list_kecamatan_key", _addrName);
                                                    Prefs.setPref(LoginScreen.this, "list_kabupaten_key", _addrKab);
                                                    Prefs.setPref(LoginScreen.this, "list_propinsi_key", _addrProv);
                                                    Prefs.setPref(LoginScreen.this, "list_kode_post_key", _addrKode);

                                                    Intent loginIntent = new Intent(LoginScreen.this, MenuUtamaPeserta.class);
                                                    startActivity(loginIntent);
                                                    finish();
                                                } else {
                                                    System.out.println("ismsisdnverified3: " + ismsisdnverified);
                                                    System.out.println("svcHP3: " + svcHP);
                                                    System.out.println("kodeverofikasi3: " + kodeverfikasi);

                                                    Intent loginIntent = new Intent(LoginScreen.this, SubLoginCekMsisdn.class);
                                                    startActivity(loginIntent);
                                                    finish();
                                                }
                                            }

                                        } else if (statusCode.equals("50")) {

                                            // Status "50" (multiple accounts) reads fields 1 to 3
                                            // from a second split of the same response: the
                                            // account key, the email-account list and the MSISDN
                                            // list.
                                            String[] multiSplit = response.split("\\|");
                                            String statuscode = multiSplit[0];
                                            String multiAkun = multiSplit[1];
                                            String responseMultiData = multiSplit[2];
                                            String responseMsisdnMultiData = multiSplit[3];

                                            ResponseHolder.nik = multiAkun;

                                            System.out.println("MULTIACCOUNT " + multiAkun);
                                            System.out.println("MULTIACCOUNT " + responseMultiData);
                                            System.out.println("MULTIACCOUNT " + responseMsisdnMultiData);

                                            if (!responseMultiData.equals("")) {
                                                /* Split data */
                                                String[] data = responseMultiData.split("!#!");

                                                String emailData = "";
                                                String pinData = "";
                                                String statusData = "";

                                                String separator = "";
                                                for (int i = 0; i < data.length; i++) {
                                                    System.out.println("responseEmailMultiData [" + i + "] : " + data[i]);

                                                    String dataParts[] = data[i].split("#");

                                                    separator = i >= data.length - 1 ? "" : ",";
                                                    emailData += dataParts[0] + separator;
                                                    pinData += dataParts[1] + separator;
                                                    statusData += dataParts[2] + separator;
                                                    System.out.println("EMAIL" + emailData);
                                                    // The static holder fields are overwritten on every
                                                    // pass, so after the loop they hold the complete
                                                    // lists.
                                                    ResponseHolder.multiEmails = emailData;
                                                    ResponseHolder.multiPins = pinData;
                                                    ResponseHolder.multiThirds = statusData;
                                                }
                                                // The kind markers are set only when their list is
                                                // non-empty and are not reset here, so an earlier
                                                // value in the static holder can remain.
                                                ResponseHolder.multiEmailKind = "EMAIL";

                                            }

                                            // The MSISDN list is '#'-separated. Each number is
                                            // converted with AppUtils.toLocalPhone and the results
                                            // are joined with commas, the last one without.
                                            if (!responseMsisdnMultiData.equals("")) {
                                                /* Split data */
                                                String data[] = responseMsisdnMultiData.split("#");

                                                String msisdnData = "";

                                                String separator = "";
                                                for (int i = 0; i < data.length; i++) {
                                                    System.out.println("responseMsisdnMultiData [" + i + "] : " + data[i]);

                                                    separator = i >= data.length - 1 ? "" : ",";
                                                    msisdnData += AppUtils.toLocalPhone(data[i]) + separator;
                                                    System.out.println("Msisdn" + msisdnData);
                                                    ResponseHolder.multiMsisdns = msisdnData;

                                                }
                                                ResponseHolder.multiMsisdnKind = "HP";
                                            }

                                            System.out.println("STRING MULTIAKUNEMAIL" + ResponseHolder.multiEmailKind);
                                            System.out.println("STRING MULTIAKUNMSISDN" + ResponseHolder.multiMsisdnKind);

                                            // SubLoginMultiAkun reads the lists from the static
                                            // ResponseHolder fields, not from intent extras.
                                            Intent loginAkun = new Intent(LoginScreen.this, SubLoginMultiAkun.class);

                                            startActivity(loginAkun);
                                            finish();

                                        } else if (statusCode.equals("98")) {
                                            /* Kode verifikasi */
                                            String message = responseSplit[2];
                                            // Status "98" opens the email verification screen,
                                            // passing field 2 as its message and the typed email
                                            // trimmed.
                                            Intent verif = new Intent(LoginScreen.this, SubLoginCekEmail.class);
                                            verif.putExtra("MESSAGE", message);
                                            verif.putExtra("EMAIL", fieldEmail.getText().toString().trim());
                                            startActivity(verif);
                                            finish();
                                        } else if (statusCode.equals("99")) {
                                            /* Pesan error */
                                            ResponseHolder.errorMessage = responseSplit[1];
                                            // For status "99", field 1 is shown, or the default
                                            // error string if it is blank; the PIN is cleared so
                                            // it must be entered again.
                                            if (ResponseHolder.errorMessage != null && !ResponseHolder.errorMessage.trim().equals("")) {
                                                labelMessage.setText(ResponseHolder.errorMessage);
                                                labelMessage.setVisibility(View.VISIBLE);
                                                fieldPIN.setText("");
                                            } else {
                                                labelMessage.setText(R.string.error_default);
                                                labelMessage.setVisibility(View.VISIBLE);
                                                fieldPIN.setText("");
                                            }
                                        } else {
                                            // Any other status is handled the same way as "99"; a
                                            // reply with no field 1 throws here and ends in the
                                            // error dialog below.
                                            ResponseHolder.errorMessage = responseSplit[1];
                                            if (ResponseHolder.errorMessage != null && !ResponseHolder.errorMessage.trim().equals("")) {
                                                labelMessage.setText(ResponseHolder.errorMessage);
                                                labelMessage.setVisibility(View.VISIBLE);
                                                fieldPIN.setText("");
                                            } else {
                                                labelMessage.setText(R.string.error_default);
                                                labelMessage.setVisibility(View.VISIBLE);
                                                fieldPIN.setText("");
                                            }
                                        }
                                    } else {
                                        // Without a "00" response code there is no body to split,
                                        // so the whole response text becomes the shown error.
                                        ResponseHolder.errorMessage = response;
                                        if (ResponseHolder.errorMessage != null && !ResponseHolder.errorMessage.trim().equals("")) {
                                            labelMessage.setText(ResponseHolder.errorMessage);
                                            labelMessage.setVisibility(View.VISIBLE);
                                            fieldPIN.setText("");
                                        } else {
                                            labelMessage.setText(R.string.error_default);
                                            labelMessage.setVisibility(View.VISIBLE);
                                            fieldPIN.setText("");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse or routing error ends here; the holder was already
                                    // cleared, so the next login starts fresh.
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    Builder builder = new Builder(
                                            LoginScreen.this);
                                    builder.setMessage(
                                            "2131099741(008)").setCancelable(
                                            false).setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // This catch covers only posting the UI work; its OK button opens
                        // ReloadLogin without finishing this screen.
                        e.printStackTrace();
                        System.out.println("requestCompletion:Login==Failed");
                        Builder builder = new Builder(
                                LoginScreen.this);
                        builder.setMessage(
                                "2131099741(008)").setCancelable(
                                false).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(LoginScreen.this, ReloadLogin.class);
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


    /**
     * Set in startBannerRotation; onPageSelected uses its count to reset every dot.
     */
    private LoginBannerAdapter bannerAdapter;

    /**
     * Menjalankan slide banner login:
     * >> set adapter banner ke pagerProgram
     * >> membaca jumlah banner dari pref "num_banner_login" dan membuat dot indikator
     * >> listener agar dot indikator mengikuti halaman yang dipilih
     * >> timer untuk berpindah banner secara otomatis
     */
    private void startBannerRotation() {

        // The adapter gets the key "BANNER_LOGIN", the same word used in the banner prefs.
        bannerAdapter = new LoginBannerAdapter(this, "BANNER_LOGIN");
        pagerProgram.setAdapter(bannerAdapter);
        // The banner count is stored as text; Integer.parseInt throws NumberFormatException if the
        // pref is missing or not a number, and that exception leaves onCreate.
        final int count = Integer.parseInt(Prefs.getPref(LoginScreen.this, "num_banner_login"));

        System.out.println("COUNT LOAD BANNER: " + count);
        dots_img = new ArrayList<>();
        addDots(count, viewPagerCountDots);

        // Asks the parent not to intercept the touch, so horizontal swipes reach the pager;
        // returning false lets the pager still handle the event itself.
        pagerProgram.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        pagerProgram.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Repeated while scrolling so that a parent does not take over the gesture part
                // way through.
                pagerProgram.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping bannerIndex in step with the shown page means auto-rotation continues
                // from a page the user swiped to.
                bannerIndex = position;

                // Every dot is reset before the selected one is marked; this needs dots_img to
                // have at least as many entries as the adapter has pages.
                for (int i = 0; i < bannerAdapter.getCount(); i++) {

                    dots_img.get(i).setImageDrawable(
                            getResources().getDrawable(R.drawable.indicator_normal));

                }

                dots_img.get(position).setImageDrawable(
                        getResources().getDrawable(R.drawable.indicator_selected));
            }
        });

        // A limit equal to the banner count keeps every banner page loaded, so the pager does not
        // rebuild pages while rotating.
        pagerProgram.setOffscreenPageLimit(count);

        layoutViewPager.setVisibility(View.VISIBLE);

        // The Handler is created on the UI thread during onCreate, so Update runs there; the Timer
        // thread only posts to it.
        final android.os.Handler handler = new android.os.Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // When the pager shows the last page (count - 1), the index goes back to 0 so
                // rotation wraps. Example: with 3 banners, on page 2 the next tick goes to page 0.
                if (pagerProgram.getCurrentItem() == count - 1) {
                    bannerIndex = 0;
                }

                // Post-increment passes the current index and then advances it for the next tick.
                pagerProgram.setCurrentItem(bannerIndex++, true);
            }
        };

        swipeTimer = new Timer();
        // The first switch comes after 7500 ms and then every 15000 ms until onDestroy cancels the
        // timer.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 7500, 15000);

    }

    /**
     * Written both by the rotation runnable and by onPageSelected, so user swipes and timed
     * switches share one position.
     */
    int bannerIndex = 0; //indikator untuk index terakhir content banner viewpager di runnable banner

    /** Timer pergantian banner, dihentikan di onDestroy */
    private Timer swipeTimer;

    /**
     * The three connection callbacks only log; no login step depends on them.
     */
    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("-------GOOGLE SUSPENDED-------");
    }

    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("-------GOOGLE CONNECTED-------");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        System.out.println("-------GOOGLE FAILED-------");
    }

    /**
     * Only results tagged with RC_SIGN_IN are read as a Google sign-in; the super call still runs
     * for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On BackPressed function. Dipakai untuk exit dari program.
     */
    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed without choosing. Ya finishes this screen and starts the
        // home screen in a new task, and Tidak only closes the dialog.
        Builder builder = new Builder(this);
        builder.setMessage("Apakah Anda ingin keluar aplikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                finish();

                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                .setNegativeButton("Tidak",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it afterwards throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_screen2);


        /* Kode platform 2 = Android */
        platformCode = "2";
        // The static session fields are emptied so that a new login does not carry an earlier
        // session's token, id, key or data.
        ResponseHolder.platformCode = platformCode;
        ResponseHolder.sessionToken = "";
        ResponseHolder.deviceToken = "";
        ResponseHolder.sessionId = "";
        ResponseHolder.sessionKey = "";
        ResponseHolder.sessionData = "";

        String deviceName = android.os.Build.MODEL;
        String deviceMan = android.os.Build.MANUFACTURER;

        // The phone number and the device names are read here only to be logged.
        TelephonyManager tMgr = (TelephonyManager) LoginScreen.this.getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tMgr.getLine1Number();

        System.out.println("deviceName=" + deviceName);
        System.out.println("deviceMan=" + deviceMan);
        System.out.println("mPhoneNumber=" + mPhoneNumber);
        System.out.println("getDeviceName=" + deviceName());

        // Must follow setContentView because initViews looks up views by id; it also starts the
        // banner timer.
        initViews();


        /*GOOGLE*/
        /* Configure hasil login. Defaultnya kita pakai yang ini aja. */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        /* sign in akun google dengan google option dan callback */
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();



        // Scans the public constants of Build.VERSION_CODES for the one whose value equals the
        // running SDK level and logs its name.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        StringBuilder builderAndroidInfo = new StringBuilder();
        builderAndroidInfo.append("android : " + Build.VERSION.RELEASE);

        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // getInt ignores the object argument for a static field. A field that cannot be
                // read leaves fieldValue at -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Every name that matches is appended, so several codes sharing one value all appear
            // in the log text.
            if (fieldValue == Build.VERSION.SDK_INT) {
                builderAndroidInfo.append(" : " + fieldName + " : ");
                builderAndroidInfo.append("sdk=" + fieldValue);
            }
        }

        System.out.println("builder.toString()=" + builderAndroidInfo.toString());
    }

    /**
     * Ketika aplikasi berhenti dan akan destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further posts to the banner runnable after the screen is
        // gone.
        swipeTimer.cancel();
        try {
            // The cache directory is cleared every time this screen is destroyed, including when
            // it finishes after a successful login.
            clearCache(LoginScreen.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ketika aplikasi berhenti sementara
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
