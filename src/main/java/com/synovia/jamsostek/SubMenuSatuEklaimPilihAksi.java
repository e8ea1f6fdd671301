/*
 * Lets the user pick a KPJ number and an action, then runs the claim-status lookup against the
 * server. onCreate fills three spinners: KPJ numbers from a stored preference, two fixed actions,
 * and claim-type names read through DatabaseHelper. The spinner listeners copy each choice into
 * fields. The button handler calls requestStatusKlaim only for the status action, which sends the
 * request and starts a background thread that polls the shared static ResponseHolder until a
 * response appears, then hands it to the UI thread. A code starting with 00 opens
 * SubMenuSatuEklaimPilihAksiGetStatus with the raw response; any other code shows the response
 * text in a dialog.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.List;

/**
 * Extends ServerRequestActivity, which supplies toHex and sendRequest; the fields below carry the
 * spinner choices from the listeners to the button click.
 */
public class SubMenuSatuEklaimPilihAksi extends ServerRequestActivity {
    Spinner kpjSpinner = null;
    Spinner aksiSpinner = null;
    DatabaseHelper dbHelper;
    /**
     * Starts as the status action, so a click before the action spinner reports a selection still
     * runs the status lookup; it is compared ignoring case with the spinner text Cek Status Klaim.
     */
    String selectedAksi = "cek status klaim";
    /**
     * Position in the claim-type spinner, which shows namaKlaimList; the same position in
     * kodeKlaimList gives the matching claim code.
     */
    int selectedJenisIndex = 0;
    String selectedKpj = "";
    String responseText = "";
    String kodeCabang = "";
    String namaCabang = "";
    String pesanError = "";
    Toolbar toolbar;
    String kodeKlaimSelected = "";
    String namaKlaimSelected = "";
    String nomorKlaim = "";
    String tanggalKlaim = "";
    String statusKlaim = "";
    String catatan = "";
    String keterangan = "";
    ImageView backButton;
    Button klaimButton;
    String[] kodeKlaimList = null;
    String []namaKlaimList = null;
    /**
     * True from just before sendRequest until the UI-thread handler runs; awaitStatusResponse
     * starts its polling thread only while it is true.
     */
    boolean requestPending = false;

    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("            Klaim Saldo JHT");
        // setStatusBarColor and the system-bar background flag exist from API 21, so older devices
        // keep the default status bar.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);
    }

    private void requestStatusKlaim(){
        requestPending = false;
        // replaceAll puts the selected KPJ in place of the placeholder, e.g. KPJ 12345 gives
        // GETSTATUSKLAIM!#!12345, which is then passed through toHex before sending.
        String message = "GETSTATUSKLAIM!#!KPJ".replaceAll("KPJ", selectedKpj);
        System.out.println("Message: " + message);
        String messageEnc = toHex(message);
        System.out.println("Message Enc: " + messageEnc);
        // Set before sendRequest so that awaitStatusResponse, called right after, sees a pending
        // request and starts polling.
        requestPending = true;
        sendRequest(messageEnc);
        awaitStatusResponse();
    }

    private void awaitStatusResponse(){
        if(requestPending){
            // Waiting runs on a new thread so the polling loop does not block the main thread.
            new Thread(){
                @Override
                public void run()  {
                    // poll until the server response has arrived
                    while (ResponseHolder.getResponse().equalsIgnoreCase("")){
                        try {
                            // Checks every 100 ms; an empty string in ResponseHolder means no
                            // response yet, and the loop has no timeout, ending only once a
                            // non-empty response is stored there.
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Dialogs and starting activities must happen on the main thread, so the
                        // response is handled there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    requestPending = false;
                                    String pesan = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    System.out.println("requestGetStatusKlaimCompletion response: " + pesan);
                                    System.out.println("requestGetStatusKlaimCompletion responseCode: " + responseCode);
                                    // Clearing both values puts the shared holder back into its
                                    // waiting state; otherwise the next request's polling loop
                                    // would exit at once on this old response.
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");
                                    // Success is any code beginning with 00; the whole response
                                    // text goes to the next screen as the pesan extra, and finish
                                    // removes this screen from the back stack.
                                    if (responseCode.startsWith("00")){
                                        Intent i = new Intent(SubMenuSatuEklaimPilihAksi.this, SubMenuSatuEklaimPilihAksiGetStatus.class);
                                        i.putExtra("pesan", pesan);
                                        SubMenuSatuEklaimPilihAksi.this.startActivity(i);
                                        SubMenuSatuEklaimPilihAksi.this.finish();
                                    }else if (responseCode.startsWith("98")){
                                        ResponseHolder.errorMessage = pesan;
                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                // OK only dismisses the dialog and leaves the screen
                                                // as it is, so the user can try again.
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }else{
                                        ResponseHolder.errorMessage = pesan;
                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }catch(Exception e){
                                    // Any exception while handling the response, including a null
                                    // response code, ends in the default error dialog.
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestGetStatusKlaimCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                                    builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Reached only if posting to the UI thread throws; it also shows the
                        // default error dialog.
                        ex.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksi.this);
                        builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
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
     * One listener serves both the toolbar back icon and the claim button, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivBack:
                    finish();
                    break;

                case R.id.btnKlaim:
                    // Only the status action is handled here; any other choice, such as Pengajuan
                    // Klaim, shows a toast instead.
                    if (selectedAksi.equalsIgnoreCase("cek status klaim")){
                        requestStatusKlaim();
                    }else{
                        Toast.makeText(SubMenuSatuEklaimPilihAksi.this, "Fitur sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Closes without starting another screen, the same as the toolbar back icon.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.klaim_jht_jkm_second);
        dbHelper = new DatabaseHelper(getApplicationContext());
        String kodeKlaim = "";
        String namaKlaim = "";
        // Codes are joined with commas and names with !#!, then split again; for codes A and B the
        // string A,B, splits to [A, B] because split drops trailing empty strings. The two arrays
        // line up by position only while no code contains a comma and no name contains !#!.
        List<ClaimCauseItem> claimCause = dbHelper.getAllClaimCauses();
        for (ClaimCauseItem item : claimCause){
            kodeKlaim += item.getClaimCode();
            kodeKlaim += ",";
            namaKlaim += item.getClaimName();
            namaKlaim += "!#!";
        }
        System.out.println("List KODE KLAIM : " + kodeKlaim);
        if (!kodeKlaim.equals("")){
            kodeKlaimList = kodeKlaim.split(",");
        }else{
            // With no claim causes, splitting an empty string yields one empty element, so the
            // claim-type spinner shows a single blank entry rather than none.
            kodeKlaimList = "".split(",");
        }
        System.out.println("List NAMA KLAIM : " + namaKlaim);
        if (!namaKlaim.equals("")){
            namaKlaimList = namaKlaim.split("!#!");
        }else{
            namaKlaimList = "".split("!#!");
        }
        final TextView pilihText = (TextView) findViewById(R.id.pilihText);
        kpjSpinner = (Spinner) findViewById(R.id.fieldKpj);
        aksiSpinner = (Spinner) findViewById(R.id.fieldAksiklaim);
        final Spinner jenisKlaimSpinner = (Spinner) findViewById(R.id.fieldJenisKlaim);
        // KPJ numbers are stored as one comma-separated preference, and each part becomes a
        // spinner entry.
        String listKpj = Prefs.getPref(SubMenuSatuEklaimPilihAksi.this, "list_kpj_jht_key");
        // Order matters: position 1 here is what the action listener treats as Pengajuan Klaim.
        String listAksi = "Cek Status Klaim,Pengajuan Klaim";
        final String[] kpjList = listKpj.split(",");
        final String[] aksiList = listAksi.split(",");
        // The claim-type spinner shows only names; codes stay in kodeKlaimList at the same
        // positions.
        final String[] jenisKlaimList = namaKlaimList;
        ArrayAdapter<String> kpjAdapter = new ArrayAdapter<String>(SubMenuSatuEklaimPilihAksi.this, R.layout.klaim_pilih_kpj_item, R.id.pilih_kpj_spinner_item, kpjList);
        ArrayAdapter<String> aksiAdapter = new ArrayAdapter<String>(SubMenuSatuEklaimPilihAksi.this, R.layout.pengajuan_klaim_item, R.id.pengajuan_klaim_spinner_item, aksiList);
        final ArrayAdapter<String> jenisKlaimAdapter = new ArrayAdapter<>(SubMenuSatuEklaimPilihAksi.this, R.layout.jenis_klaim_item, R.id.jenis_klaim_spinner_item, jenisKlaimList);
        kpjSpinner.setAdapter(kpjAdapter);
        aksiSpinner.setAdapter(aksiAdapter);
        kpjSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection, so this sets the first KPJ once
                // the list is shown, without any user tap.
                selectedKpj = kpjList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedKpj = kpjList[0];

            }
        });
        aksiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is "Pengajuan Klaim" in aksiList. Only then is the claim-type
                // picker shown, and its adapter is attached on every such selection.
                if (position == 1) {
                    pilihText.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1){
                        // animate() exists from API 12; it slides the label down by 10 pixels.
                        pilihText.animate().translationY(10);
                    }
                    jenisKlaimSpinner.setVisibility(View.VISIBLE);
                    jenisKlaimSpinner.setAdapter(jenisKlaimAdapter);
                }else{
                    pilihText.setVisibility(View.GONE);
                    jenisKlaimSpinner.setVisibility(View.GONE);
                }
                // Stores the displayed text, e.g. Pengajuan Klaim, which the button handler
                // compares ignoring case.
                selectedAksi = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedAksi = (String) parent.getItemAtPosition(0);
            }
        });
        jenisKlaimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedJenisIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        klaimButton = (Button) findViewById(R.id.btnKlaim);
        klaimButton.setOnClickListener(clickListener);
        // Runs after the claim button is set up, and wires the back icon to the same
        // clickListener.
        setupToolbar();
        // The claim causes are already copied into the arrays, so the database helper is not used
        // again on this screen.
        dbHelper.closeDatabase();
    }
}
