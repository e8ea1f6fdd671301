/*
 * Serves as the base activity for screens that talk to one HTTP gateway. Each send method builds a
 * URL from the device and subscriber ids plus the URL-encoded message, runs a ProgressHttpTask or
 * a CallbackHttpTask, and starts a thread that polls the task every 100 ms and then stores the
 * parsed reply in the static ResponseHolder. Callers collect the reply by polling ResponseHolder,
 * as awaitReply does, and treat an empty response as still pending. The ids are filled by
 * readPhoneInfo only after Dexter reports both requested permissions granted.
 */
package com.synovia.jamsostek;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.synovia.jamsostek.util.CallbackHttpTask;
import com.synovia.jamsostek.util.ProgressHttpTask;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.ResponseListener;
import com.synovia.jamsostek.util.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServerRequestActivity extends android.support.v7.app.AppCompatActivity implements ResponseListener {

    ProgressHttpTask requestTask;
    CallbackHttpTask callbackTask;
    String deviceId = "";
    String subscriberId = "";
    Boolean enabled=false;

    /**
     * Writes each char's code as lowercase hex, padded to at least two digits. For example, "A1"
     * gives 41 and 31, so the result is "4131". Chars above 0xFF give three or four digits.
     */
    protected static String toHex(String zString) {
        int nLength = zString.length();
        String zHex = "";
        for (int i=0; i<nLength; ++i) {
            String zHexTmp = Integer.toHexString(zString.charAt(i));
            if (zHexTmp.length() < 2)
                zHex += "0";
            zHex += zHexTmp;
        }
        return zHex;
    }


    /**
     * Inserts a comma every three chars counted from the right and appends ".00". Taking
     * (nLength-1)/3 groups off the right keeps the leading group non-empty. For example, "123456"
     * cuts one group, "456", and gives "123,456.00", while "1234567" cuts two and gives
     * "1,234,567.00". Input of three chars or fewer only gains ".00".
     */
    protected static String formatCurrency(String zNumeric) {
        String zHasil = "";
        int nLength = zNumeric.length();
        if (nLength > 3) {
            int j = 0;
            for (int i=0; i<(nLength-1)/3; ++i) {
                if (i == 0) {
                    zHasil = zNumeric.substring(nLength-j*3-3, nLength-j*3);
                }
                else {
                    zHasil = zNumeric.substring(nLength-j*3-3, nLength-j*3) + "," + zHasil;
                }
                ++j;
            }
            zHasil = zNumeric.substring(0, nLength-j*3) + "," + zHasil;
        }
        else {
            zHasil = zNumeric;
        }
        return zHasil + ".00";
    }


    protected void sendRequest(String msg) {
        requestTask = new ProgressHttpTask(this);
        // The id parameter is the device id followed directly by the subscriber id, with no
        // separator between them.
        String id = deviceId + subscriberId;
        String url = "";
        try {
            url = "https://mobile-gateway.example:55031/request?type=ANDROID&id=" + id + "&data="
                    + URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The response is cleared before the task starts, so pollers see it as pending until the
        // watcher thread stores the new reply.
        ResponseHolder.setResponse("");
        ResponseHolder.setMessage("");
        requestTask.execute(new String[]{url});

        // Wait until the sendMessage request finished
        new Thread() {
            final ProgressHttpTask requestTask = ServerRequestActivity.this.requestTask; // this request's task, not a later request's
            public void run (){
                // The thread polls every 100 ms and has no timeout of its own, so it ends only
                // when the task reports finished.
                while (requestTask.isFinished()==false) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("Response sendMessage: " + requestTask.getResult());
                // The reply is written from this background thread rather than the UI thread, so
                // readers have to poll ResponseHolder to see it.
                ResponseHolder.setResponse(ResponseParser.parseMessage(requestTask.getResult()));
            }
        }.start();
    }

    /**
     * Follows the same flow as sendRequest, but the task is built with timeoutMs; how that limit
     * is applied is up to ProgressHttpTask.
     */
    protected void sendRequestCustom(String msg, int timeoutMs) {
        requestTask = new ProgressHttpTask(this,timeoutMs);
        String id = deviceId + subscriberId;
        String url = "";
        try {
            url = "https://mobile-gateway.example:55031/request?type=ANDROID&id=" + id + "&data="
                    + URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ResponseHolder.setResponse("");
        ResponseHolder.setMessage("");
        requestTask.execute(new String[]{url});

        // Wait until the sendMessage request finished
        new Thread() {
            final ProgressHttpTask requestTask = ServerRequestActivity.this.requestTask; // this request's task, not a later request's
            public void run (){
                while (requestTask.isFinished()==false) {
                    try {
                        System.out.println("sendMessageCustom : while ----> " + ResponseHolder.getResponse());
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("Response sendMessage: " + requestTask.getResult());
                ResponseHolder.setResponse(ResponseParser.parseMessage(requestTask.getResult()));
            }
        }.start();
    }

    /** What a screen does with the fields of a "00|..." reply to its request. */
    interface ReplyHandler {
        void onReply(String[] data);
    }

    /**
     * Waits for the reply to sendRequest, then on the UI thread hands the fields of a "00|..." reply
     * to the handler, or shows any other reply's message in an alert.
     */
    protected void awaitReply(final ReplyHandler handler) {
        // The wait runs off the UI thread and ends once ResponseHolder's response is non-empty. It
        // must therefore follow a send call that cleared the response, or a leftover reply is
        // taken at once.
        new Thread() {
            public void run() {
                while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        String response = ResponseHolder.getResponse();
                        String responseCode = ResponseHolder.getResponseCode();
                        // Response and code are both cleared before handling, so the next
                        // awaitReply waits for a fresh reply.
                        ResponseHolder.setResponse("");
                        ResponseHolder.setResponseCode("");

                        String[] data = response.split("\\|");
                        // Success needs the response code to start with "00" and the first field
                        // to equal "00". For example, "00|x|y" hands [00, x, y] to the handler,
                        // "05|msg" shows "msg", and a reply with no '|' is shown whole.
                        if (responseCode.startsWith("00") && data[0].equals("00")) {
                            handler.onReply(data);
                        } else {
                            new AlertDialog.Builder(ServerRequestActivity.this)
                                    .setMessage(data.length > 1 ? data[1] : response)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).create().show();
                        }
                    }
                });
            }
        }.start();
    }

    protected boolean isValidEmail(CharSequence target) {
        // Null gives false; otherwise the whole input must match Patterns.EMAIL_ADDRESS, so
        // surrounding spaces make it fail.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    // msg : a valid message that would be passed to server
    protected void sendMessage(final String msg) {
        // Follows the same flow as sendRequest: clear ResponseHolder, run the task, and let a
        // watcher thread store the reply parsed by parseMessage.
        requestTask = new ProgressHttpTask(this);
        String id = deviceId + subscriberId;
        String url = "";
        try {
            url = "https://mobile-gateway.example:55031/request?type=ANDROID&id=" + id + "&data="
                    + URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ResponseHolder.setResponse("");
        ResponseHolder.setMessage("");
        requestTask.execute(new String[]{url});

        // Wait until the sendMessage request finished
        new Thread() {
            final ProgressHttpTask requestTask = ServerRequestActivity.this.requestTask; // this request's task, not a later request's
            public void run (){
                while (requestTask.isFinished()==false) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("Response sendMessage: " + requestTask.getResult());
                ResponseHolder.setResponse(ResponseParser.parseMessage(requestTask.getResult()));
            }
        }.start();
    }

    protected void sendLoginMessage(final String msg) {
        requestTask = new ProgressHttpTask(this);
        String id = deviceId + subscriberId;
        String url = "";
        try {
            url = "https://mobile-gateway.example:55031/request?type=ANDROID&id=" + id + "&data="
                    + URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the response is cleared here, so ResponseHolder's message keeps its earlier value.
        // The reply is stored through stripCode instead of parseMessage.
        ResponseHolder.setResponse("");
        requestTask.execute(new String[]{url});

        // Wait until the sendMessage request finished
        new Thread() {
            final ProgressHttpTask requestTask = ServerRequestActivity.this.requestTask; // this request's task, not a later request's
            public void run (){
                while (requestTask.isFinished()==false) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("sendMessageLogin Response===================>: " + requestTask.getResult());
                ResponseHolder.setResponse(ResponseParser.stripCode(requestTask.getResult()));
            }
        }.start();
    }


    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(String errorMsg) {
        // Shows errorMsg in a non-cancelable alert whose OK button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    protected void sendRequestWithCallback(String msg) {
        // Unlike the other senders, this one does not clear ResponseHolder first, shows no
        // progress, and registers this activity as listener so the task can call onSuccess or
        // onError.
        callbackTask = new CallbackHttpTask(this);


        callbackTask.setShowProgress(false);

        callbackTask.setListener(this);
        String id = deviceId + subscriberId;
        String url = "";
        try {
            url = "https://mobile-gateway.example:55031/request?type=ANDROID&id=" + id + "&data="
                    + URLEncoder.encode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        callbackTask.execute(new String[]{url});

        // Wait until the sendMessage request finished
        new Thread() {
            final CallbackHttpTask callbackTask = ServerRequestActivity.this.callbackTask; // this request's task, not a later request's
            public void run (){
                while (callbackTask.isFinished()==false) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The reply is stored on the UI thread here, whereas the other senders store it
                // from their watcher thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println("Response---: " + callbackTask.getResult());
                        ResponseHolder.setResponse(ResponseParser.parseMessage(callbackTask.getResult()));
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dexter asks for location and phone-state permissions together. The ids are read and
        // onPermissionGranted runs only when both are granted; otherwise the ids keep their
        // initial values.
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                List grantedPermissions = new ArrayList<>();
                for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                    if (!grantedPermissions.contains(response.getPermissionName())) {
                        grantedPermissions.add(response.getPermissionName() );
                    }
                }

                if (report.areAllPermissionsGranted()) {
                    readPhoneInfo();
                    onPermissionGranted();
                }
            }

            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Continuing the token lets the request go on without showing a custom explanation
                // first.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * This is a hook for subclasses. It runs right after readPhoneInfo, so the ids are already set
     * when it is called.
     */
    public void onPermissionGranted() {
    }


    public void readPhoneInfo() {
        // Both ids read here become part of every request id built by the send methods.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = tm.getSubscriberId();
        deviceId = getPhoneDeviceId();
    }

    public String getPhoneDeviceId() { // not getDeviceId(): Context has an int getDeviceId() since API 34
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getPhoneType())
        {
            case TelephonyManager.PHONE_TYPE_GSM:
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                break;
        }
        return telephonyManager.getDeviceId();
    }
}
