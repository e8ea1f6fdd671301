/*
 * Shows an account-confirmation screen that fills name, email, phone and picture from the static
 * fields of ResponseHolder, lets the user pick EMAIL or SMS as the channel, and sends a
 * KIRIMKODEVERIFIKASI request. onCreate inflates the layout and calls initViews, which binds the
 * views and wires one shared click listener. The Next frame calls requestCode, which builds a
 * "!#!"-delimited message, hex-encodes it with the inherited toHex and passes it to sendRequest.
 * waitForResponse then polls ResponseHolder on a background thread and handles the reply on the UI
 * thread. On success it stores verification data in ResponseHolder and opens
 * SubLoginSatuVerifikasiEmailHp, and back navigation depends on ResponseHolder.loginSource.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

public class SubLoginSatuKonfirmasiAkun extends BaseActivity {

    ImageView backButton;

    FrameLayout nextFrame;

    RelativeLayout emailOptionLayout;

    RelativeLayout smsOptionLayout;

    ImageView emailCheck;

    ImageView smsCheck;

    TextView nameText;

    TextView mailText;

    TextView phoneText;

    ImageView accountImage;

    TextView viaLabel;
    /**
     * Flipped on every click of either option row, so it alternates between clicks no matter which
     * row was tapped; it only decides which icon is set first in each branch.
     */
    boolean optionToggled = false;
    /**
     * Channel sent as the second field of the request and later copied into
     * ResponseHolder.verificationChannel; it starts as "EMAIL" to match the email row, which
     * initViews highlights at start.
     */
    String channelType = "EMAIL";
    /**
     * Set only when loginStatus is not "LOGINFAILED"; on the early-return path in initViews it
     * stays null.
     */
    String localPhone;
    /**
     * Set to true just before sendRequest and back to false on the UI thread once the reply is
     * read; waitForResponse starts its polling thread only while it is true.
     */
    boolean requestPending = false;
    /**
     * One listener shared by the back icon, the Next frame and both option rows, dispatching on
     * the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.framelNext:
                    SubLoginSatuKonfirmasiAkun.this.requestCode();
                    return;
                case R.id.ivBack:
                    // The back icon follows the same rule as onBackPressed: a "LUPAAKUN" source
                    // returns to the multi-account screen and keeps the shared login state, and
                    // any other source clears loginStatus and loginSource first.
                    if (ResponseHolder.loginSource.equals("LUPAAKUN")) {
                        SubLoginSatuKonfirmasiAkun.this.startActivity(new Intent(SubLoginSatuKonfirmasiAkun.this, SubLoginMultiAkunKonfirmasi.class));
                        SubLoginSatuKonfirmasiAkun.this.finish();
                        return;
                    }
                    ResponseHolder.loginStatus = "";
                    ResponseHolder.loginSource = "";
                    SubLoginSatuKonfirmasiAkun.this.startActivity(new Intent(SubLoginSatuKonfirmasiAkun.this, SubLoginSatuLupaAkun.class));
                    SubLoginSatuKonfirmasiAkun.this.finish();
                    return;
                // Email row: after these calls the SMS icon shows icon_checklist2, the email icon
                // shows icon_uncheck2, the email row gets colorRelative and the SMS row
                // colorRelativePure, because the unconditional calls below run after the branch on
                // optionToggled.
                case R.id.rlCeklistConfirmation2:
                    SubLoginSatuKonfirmasiAkun.this.channelType = "EMAIL";
                    if (SubLoginSatuKonfirmasiAkun.this.optionToggled) {
                        SubLoginSatuKonfirmasiAkun.this.emailCheck.setBackgroundResource(R.drawable.icon_checklist2);
                    } else {
                        SubLoginSatuKonfirmasiAkun.this.emailCheck.setBackgroundResource(R.drawable.icon_uncheck2);
                    }
                    SubLoginSatuKonfirmasiAkun.this.smsCheck.setBackgroundResource(R.drawable.icon_checklist2);
                    SubLoginSatuKonfirmasiAkun.this.emailCheck.setBackgroundResource(R.drawable.icon_uncheck2);
                    SubLoginSatuKonfirmasiAkun.this.emailOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelative));
                    SubLoginSatuKonfirmasiAkun.this.smsOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelativePure));
                    SubLoginSatuKonfirmasiAkun.this.emailOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelative));
                    SubLoginSatuKonfirmasiAkun.this.optionToggled = !SubLoginSatuKonfirmasiAkun.this.optionToggled;
                    return;
                // SMS row: mirror of the email case; the net result is email icon icon_checklist2,
                // SMS icon icon_uncheck2, SMS row colorRelative and email row colorRelativePure.
                case R.id.rlCeklistConfirmation3:
                    SubLoginSatuKonfirmasiAkun.this.channelType = "SMS";
                    if (SubLoginSatuKonfirmasiAkun.this.optionToggled) {
                        SubLoginSatuKonfirmasiAkun.this.smsCheck.setBackgroundResource(R.drawable.icon_checklist2);
                    } else {
                        SubLoginSatuKonfirmasiAkun.this.smsCheck.setBackgroundResource(R.drawable.icon_uncheck2);
                    }
                    SubLoginSatuKonfirmasiAkun.this.emailCheck.setBackgroundResource(R.drawable.icon_checklist2);
                    SubLoginSatuKonfirmasiAkun.this.smsCheck.setBackgroundResource(R.drawable.icon_uncheck2);
                    SubLoginSatuKonfirmasiAkun.this.smsOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelative));
                    SubLoginSatuKonfirmasiAkun.this.emailOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelativePure));
                    SubLoginSatuKonfirmasiAkun.this.smsOptionLayout.setBackgroundColor(SubLoginSatuKonfirmasiAkun.this.getResources().getColor(R.color.colorRelative));
                    SubLoginSatuKonfirmasiAkun.this.optionToggled = !SubLoginSatuKonfirmasiAkun.this.optionToggled;
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout; it
     * also copies fallback values into ResponseHolder that requestCode reads later.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Konfirmasi Akun");
        // Status-bar colouring needs API 21; drawing the system bar background and clearing
        // translucency is what lets setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(this.clickListener);
        this.nameText = (TextView) findViewById(R.id.txNameConAcc);
        this.mailText = (TextView) findViewById(R.id.txMailConAcc);
        this.viaLabel = (TextView) findViewById(R.id.lblViaSmsorMail2);
        // setSelected is what lets a TextView with marquee ellipsizing scroll; the length tested
        // is that of the text the view holds at this point.
        if (this.mailText.length() > 20) {
            this.mailText.setSelected(true);
        }
        this.phoneText = (TextView) findViewById(R.id.txPhoneConAcc);
        this.accountImage = (ImageView) findViewById(R.id.imgConAcc);
        System.out.println("GlobalValue.ForgotPicture=" + ResponseHolder.picData);
        System.out.println("GlobalValue.bitmapPicture=" + ResponseHolder.bitmapPicture);
        // The "EMPTY" marker or a blank picData both mean there is no picture, so the bundled
        // default_picture is shown and nothing is decoded.
        if (ResponseHolder.picData.equals("EMPTY") || ResponseHolder.picData.equals("")) {
            this.accountImage.setImageResource(R.drawable.default_picture);
        } else {
            System.out.println("GlobalValue.ForgotPicture=" + ResponseHolder.picData);
            System.out.println("GlobalValue.bitmapPicture=" + ResponseHolder.bitmapPicture);
            try {
                // The scaled bitmap is cached in ResponseHolder, so only the first visit decodes
                // the Base64 "pic_data" preference; later visits reuse it. The image is scaled to
                // 960x730 with filtering off (the false argument).
                if (ResponseHolder.bitmapPicture == null) {
                    ResponseHolder.bitmapPicture = Bitmap.createScaledBitmap(AppUtils.decodeBase64Image(Prefs.getPref(this, "pic_data")), 960, 730, false);
                    this.accountImage.setImageBitmap(ResponseHolder.bitmapPicture);
                } else {
                    this.accountImage.setImageBitmap(ResponseHolder.bitmapPicture);
                    System.out.println("BITBIT4=" + ResponseHolder.bitmapPicture);
                }
            } catch (Exception e) {
                this.accountImage.setImageResource(R.drawable.default_picture);
                e.printStackTrace();
            }
        }
        // When no user name is set yet, the name of the item picked on the previous screen is
        // written back into ResponseHolder, so later screens see the same value.
        if (ResponseHolder.userName.equals("")) {
            ResponseHolder.userName = ResponseHolder.itemClickedName;
            this.nameText.setText(ResponseHolder.userName);
        } else {
            this.nameText.setText(ResponseHolder.userName);
        }
        // Same fallback for email; the stored value is the one requestCode puts into the third
        // field of the request.
        if (ResponseHolder.email.equals("")) {
            ResponseHolder.email = ResponseHolder.itemClickedEmail;
            this.mailText.setText(ResponseHolder.itemClickedEmail);
        } else {
            this.mailText.setText(ResponseHolder.email);
        }
        System.out.println("item klik msisdn" + ResponseHolder.itemClickedMsisdn);
        // msisdn is overwritten only by a non-null, non-blank picked value other than the "FLAG"
        // marker; otherwise any msisdn already in ResponseHolder is kept.
        if (ResponseHolder.itemClickedMsisdn == null || ResponseHolder.itemClickedMsisdn.equals("")) {
            System.out.println("crot");
        } else if (!ResponseHolder.itemClickedMsisdn.equals("FLAG")) {
            ResponseHolder.msisdn = ResponseHolder.itemClickedMsisdn;
        }
        this.nextFrame = (FrameLayout) findViewById(R.id.framelNext);
        this.nextFrame.setOnClickListener(this.clickListener);
        this.emailOptionLayout = (RelativeLayout) findViewById(R.id.rlCeklistConfirmation2);
        // Initial selection is the email row, which agrees with the default channelType "EMAIL".
        this.emailOptionLayout.setBackgroundColor(getResources().getColor(R.color.colorRelative));
        this.emailOptionLayout.setOnClickListener(this.clickListener);
        this.smsOptionLayout = (RelativeLayout) findViewById(R.id.rlCeklistConfirmation3);
        this.smsOptionLayout.setOnClickListener(this.clickListener);
        this.emailCheck = (ImageView) findViewById(R.id.imgEmailCheck);
        this.emailCheck.setBackgroundResource(R.drawable.icon_uncheck);
        this.smsCheck = (ImageView) findViewById(R.id.imgHpCheck);
        System.out.println("masuk nih 2=" + ResponseHolder.loginStatus);
        // After a failed login the SMS option is switched off: the row is disabled, the phone
        // number and "via" label are cleared, and the method returns before localPhone is
        // computed. Only email can then be chosen.
        if (ResponseHolder.loginStatus.equals("LOGINFAILED")) {
            System.out.println("masuk nih 3=" + ResponseHolder.loginStatus);
            this.smsOptionLayout.setEnabled(false);
            this.smsOptionLayout.setBackgroundColor(Color.TRANSPARENT);
            this.emailOptionLayout.setBackgroundColor(Color.WHITE);
            this.viaLabel.setText("");
            this.phoneText.setText("");
            this.smsCheck.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        System.out.println("masuk nih 4=" + ResponseHolder.loginStatus);
        // AppUtils.toLocalPhone turns the stored msisdn into the number shown in the SMS row; the
        // row is re-enabled because the layout may have it disabled.
        this.localPhone = AppUtils.toLocalPhone(ResponseHolder.msisdn);
        this.smsOptionLayout.setEnabled(true);
        this.phoneText.setText(this.localPhone);
        this.smsCheck.setBackgroundResource(R.drawable.icon_checklist);
    }

    /**
     * Builds and sends the verification-code request; each path either shows a dialog or calls
     * sendRequest followed by waitForResponse, and that order matters because the poll only starts
     * while requestPending is true.
     */
    private void requestCode() {
        try {
            // A failed login takes the phone number from itemClickedMsisdn, not from msisdn; a
            // null value throws inside the try and ends in the generic dialog in the catch block.
            if (ResponseHolder.loginStatus.equals("LOGINFAILED")) {
                // With no number to send, the dialog cannot be cancelled, and its OK button
                // returns to SubLoginSatuLupaAkun and finishes this screen.
                if (ResponseHolder.itemClickedMsisdn.trim().equals("")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(SubLoginSatuKonfirmasiAkun.this, SubLoginSatuLupaAkun.class);
                            SubLoginSatuKonfirmasiAkun.this.startActivity(i);
                            SubLoginSatuKonfirmasiAkun.this.finish();
                        }
                    });
                    alert.create().show();
                    return;
                }
                // Five fields, for example channel SMS gives
                // "KIRIMKODEVERIFIKASI!#!SMS!#!<email>!#!0!#!<number>", where the fourth field is
                // the literal "0" and the number is trimmed.
                String msg = String.format("%s!#!%s!#!%s!#!%s!#!%s", "KIRIMKODEVERIFIKASI", this.channelType, ResponseHolder.email, "0", ResponseHolder.itemClickedMsisdn.trim());
                System.out.println("requestKirimKodeVerifikasi cek GlobalValue.ITEM_CLICKED_MSISDN=" + ResponseHolder.itemClickedMsisdn);
                this.requestPending = true;
                sendRequest(toHex(msg));
                waitForResponse();
                return;
            } else if (ResponseHolder.msisdn.trim().equals("")) {
                AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
                alert2.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent openNewScreen = new Intent(SubLoginSatuKonfirmasiAkun.this, SubLoginSatuLupaAkun.class);
                        SubLoginSatuKonfirmasiAkun.this.startActivity(openNewScreen);
                        SubLoginSatuKonfirmasiAkun.this.finish();
                    }
                });
                alert2.create().show();
                return;
            } else {
                // Four fields: "KIRIMKODEVERIFIKASI!#!EMAIL!#!<email>!#!<msisdn>", with no "0"
                // field as in the failed-login form.
                String msg2 = String.format("%s!#!%s!#!%s!#!%s", "KIRIMKODEVERIFIKASI", this.channelType, ResponseHolder.email, ResponseHolder.msisdn.trim());
                String message = msg2.replaceAll("!#!TIPE", "!#!" + this.channelType).replaceAll("!#!VALUE_EMAIL", "!#!" + ResponseHolder.email).replaceAll("!#!VALUE_MSISDN", "!#!" + ResponseHolder.msisdn.trim()).replaceAll("!#!VALUE_MSISDN", "!#!" + ResponseHolder.msisdn.trim());
                System.out.println("requestKirimKodeVerifikasi cek GlobalValue.ForgotMsisdn=" + ResponseHolder.msisdn);
                this.requestPending = true;
                sendRequest(toHex(message));
                waitForResponse();
                return;
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("2131099741(011)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
            return;
        }
    }

    /**
     * Waits for the reply without blocking the UI thread: a background thread polls the shared
     * response message every 100 ms, then hands parsing to the UI thread, where dialogs and
     * startActivity must run.
     */
    private void waitForResponse() {
        if (this.requestPending) {
            new Thread() {
                @Override
                public void run() {
                    // Poll until the response message has been set
                    while (ResponseHolder.getResponseMessage().equalsIgnoreCase("")) {
                        try {
                            sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        SubLoginSatuKonfirmasiAkun.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Message and code are read, then cleared at once, so the next
                                    // request's poll does not return early on this stale reply.
                                    SubLoginSatuKonfirmasiAkun.this.requestPending = false;
                                    String responseMessage = ResponseHolder.getResponseMessage();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    ResponseHolder.setResponseMessage("");
                                    ResponseHolder.setResponseCode("");
                                    // A code starting with "00" means the message itself holds
                                    // pipe-separated fields; any other code means the whole
                                    // message is error text.
                                    if (responseCode.startsWith("00")) {
                                        // The message must have at least two fields, and three
                                        // when it starts with "00"; fewer throws
                                        // ArrayIndexOutOfBoundsException, which the catch below
                                        // turns into the generic error dialog.
                                        String[] data = responseMessage.split("\\|");
                                        System.out.println("requestCompletion Konfirmasi Akun" + responseMessage);
                                        String responseStatus = data[0];
                                        String serverOTP = data[1];
                                        // For example "00|x|P" gives status "00" and next page
                                        // "P", which are stored with the chosen channel before the
                                        // verification screen opens and this one finishes.
                                        if (responseMessage.startsWith("00")) {
                                            String nextPage = data[2];
                                            Intent openNewScreen = new Intent(SubLoginSatuKonfirmasiAkun.this, SubLoginSatuVerifikasiEmailHp.class);
                                            ResponseHolder.verificationStatus = responseStatus;
                                            ResponseHolder.verificationNextPage = nextPage;
                                            ResponseHolder.verificationChannel = SubLoginSatuKonfirmasiAkun.this.channelType;
                                            SubLoginSatuKonfirmasiAkun.this.startActivity(openNewScreen);
                                            SubLoginSatuKonfirmasiAkun.this.finish();
                                        } else if (responseMessage.startsWith("99")) {
                                            ResponseHolder.errorMessage = serverOTP;
                                            if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                                AlertDialog.Builder alert2 = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                                                alert2.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                                alert2.create().show();
                                            } else {
                                                AlertDialog.Builder alert3 = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                                                alert3.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                                alert3.create().show();
                                            }
                                        }
                                    } else {
                                        // Non-"00" code: the full message is shown as the error,
                                        // or the default error string when it is blank.
                                        ResponseHolder.errorMessage = responseMessage;
                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder alert4 = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                                            alert4.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            alert4.create().show();
                                        } else {
                                            AlertDialog.Builder alert5 = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                                            alert5.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            alert5.create().show();
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e2.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                                    builder.setMessage("2131099741(011)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        });
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubLoginSatuKonfirmasiAkun.this);
                        builder.setMessage("2131099741(011)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (ResponseHolder.loginSource.equals("LUPAAKUN")) {
            startActivity(new Intent(this, SubLoginMultiAkunKonfirmasi.class));
            finish();
            return;
        }
        ResponseHolder.loginStatus = "";
        ResponseHolder.loginSource = "";
        startActivity(new Intent(this, SubLoginSatuLupaAkun.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, because all view lookups there depend on it.
        setContentView(R.layout.sub_login_satu_konfirmasi_akun);
        initViews();
    }
}
