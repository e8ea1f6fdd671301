/*
 * Collects a bank account for a JHT balance claim and submits it to the server as a chain of four
 * requests, each started only after the previous one succeeds. Tapping Next fetches a user
 * sequence, then an agenda sequence, then a submission sequence, and finally sends a
 * SIMPANDATAUSER message built from those three values, intent extras, stored preferences and the
 * form fields. Each request is passed through toHex, handed to sendRequest, and answered through
 * the static ResponseHolder, which a background thread polls every 100 ms. The answer is then
 * handled on the UI thread. All four steps share ResponseHolder and the waitingResponse flag, so
 * only one request may be outstanding at a time. A "00" code moves the chain on, and any other
 * code stops it with a dialog. When the last step succeeds, the collected values are saved to
 * preferences and passed on to the document upload screen.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.io.File;
import java.util.List;

/**
 * Screen for entering bank name and account number for a claim. It relies on the inherited toHex
 * and sendRequest, and reads answers only through ResponseHolder's static response and response
 * code.
 */
public class SubMenuSatuEklaimPilihAksiPengajuan2 extends ServerRequestActivity {
    Toolbar toolbar;
    ImageView backButton;
    TextView kantorCabangView;
    EditText bankNameField, rekeningField, ownerNameField;
    FrameLayout nextFrame;
    /**
     * Claim data received from the previous screen, plus the values the request chain fills in.
     * setupViews overwrites the first fourteen with getStringExtra, which yields null for a
     * missing extra, so their empty defaults last only until onCreate. kode_user, no_agenda and
     * noPengajuanKlaim are set in that order by the three sequence steps. namaBank, namaPemilikRek
     * and noRek are copied from the form once the agenda step succeeds.
     */
    String kpj="",kodetk="",npp="",alamat_perusahaan="",alamat_tk="",
            jenis_kelamin="",mulai_bekerja="",ibu_kandung="",
            nama_perusahaan="",nama_tk="",tgl_lahir="",upah="",kodeklaim="",
            statusagendajht="",noPengajuanKlaim="",
            kode_user="", no_agenda="", namaBank="",namaPemilikRek="",noRek="";
    /**
     * Read from the "name" extra in setupViews and only printed there.
     */
    String searchword="";
    /**
     * Set to true just before a request is sent and back to false once its answer is handled. Each
     * waitFor method starts its polling thread only while this flag is true.
     */
    boolean waitingResponse=false;
    /**
     * Routes the three clickable views. Back returns to SubMenuSatuEklaimPilihAksi. The office
     * field opens the office search screen without finishing this one, so the choice can come back
     * through onNewIntent. Next logs the collected data and starts the request chain.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.ivBack:
                    // finish() is called after startActivity, so this screen is removed instead of
                    // staying under the one it opens.
                    Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuan2.this, SubMenuSatuEklaimPilihAksi.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.fieldKantorCabang:
                    // No finish() here, so this instance stays alive to receive the selected
                    // office later.
                    Intent intentSearch = new Intent(SubMenuSatuEklaimPilihAksiPengajuan2.this, SubMenuSatuEklaimSearchListKantorCabang.class);
                    startActivity(intentSearch);
                    break;
                case R.id.framelNext:

                    // Prints every claim field and selectedKantorId to standard output before
                    // submission. selectedKantorId is still empty unless onNewIntent has run.
                    System.out.println("m_kpj="+kpj+"\n"+
                            "m_kodetk="+kodetk+"\n"+
                            "m_npp="+npp+"\n"+
                            "m_alamat_perusahaan="+alamat_perusahaan+"\n"+
                            "m_alamat_tk="+alamat_tk+"\n"+
                            "m_jenis_kelamin="+jenis_kelamin+"\n"+
                            "m_mulai_bekerja="+mulai_bekerja+"\n"+
                            "m_ibu_kandung="+ibu_kandung+"\n"+
                            "m_nama_perusahaan="+nama_perusahaan+"\n"+
                            "m_nama_tk="+nama_tk+"\n"+
                            "m_tanggal_lahir="+tgl_lahir+"\n"+
                            "m_upah="+upah+"\n"+
                            "m_kodeklaim="+kodeklaim+"\n"+
                            "m_statusagendajht="+statusagendajht+"\n"+
                            "m_selectedKantorID"+selectedKantorId);

                    // First link of the chain. Each later step is started only from the success
                    // branch of the step before it, so one tap runs all four requests in a fixed
                    // order.
                    requestGenerateUserSequence();
                    break;
            }
        }
    };
    /**
     * Local database helper. setupViews uses it once to load every stored branch office.
     */
    DatabaseHelper kantorCabangStore;
    List<OfficeItem> kantorCabangList;
    /**
     * Parallel arrays split out of the pipe-joined strings below, so kantorIds[i] and
     * kantorNames[i] describe the same office. They stay aligned only while no id or name contains
     * a "|" itself.
     */
    String [] kantorIds=null, kantorNames=null;
    /**
     * The raw strings are built by appending each value followed by "|". selectedKantorId is
     * assigned only in onNewIntent.
     */
    String selectedKantorId="", kantorIdsRaw = "", kantorNamesRaw = "";
    /**
     * Points at the same array as kantorNames; setupViews assigns it without copying.
     */
    String[] kantorNameItems;


    /**
     * Empties the app's cache directory and removes the directory itself. Any exception is printed
     * and swallowed, so a failure never reaches the caller.
     */
    public static void clearCache(Context context) {
        try { deleteRecursive(context.getCacheDir()); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Deletes depth first and stops at the first failure, returning false without trying the
     * remaining siblings. Example: for cache/a/b.txt it deletes b.txt, then a, then cache itself.
     * If b.txt cannot be removed, a and cache are left in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // A directory can only be deleted after it is empty, so all children are removed before
        // the directory's own delete call.
        if(fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child))) return false;
            // Reached only when every child was deleted; the result reports whether the now-empty
            // directory itself went away.
            return fileOrDirectory.delete();
        }
        // plain files are deleted directly
        if(fileOrDirectory != null && fileOrDirectory.isFile()) return fileOrDirectory.delete();
        // Null, a missing path, or anything that is neither a file nor a directory counts as a
        // failure.
        return false;
    }

    /**
     * Binds the layout, fills the form defaults, loads the office list, copies the incoming claim
     * extras into fields, and shows any office already chosen. onCreate calls it after
     * setContentView, because every findViewById here depends on that layout.
     */
    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar before getSupportActionBar returns it
        // for the title and up-button calls.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Klaim Saldo JHT");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Status bar colouring exists only from API 21. The window must draw system bar
        // backgrounds and must not have a translucent status bar, or setStatusBarColor has no
        // visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);
        bankNameField = (EditText) findViewById(R.id.fieldNamaBank);
        rekeningField = (EditText) findViewById(R.id.fieldNorek);
        ownerNameField = (EditText) findViewById(R.id.fieldNamaPemilik);
        // The owner name always comes from the stored "name_key" preference and the field is
        // locked. This keeps the account holder equal to the registered user, the same value later
        // sent as NAMA_LENGKAP.
        ownerNameField.setText(Prefs.getPref(this, "name_key"));
        ownerNameField.setEnabled(false);
        nextFrame = (FrameLayout) findViewById(R.id.framelNext);
        nextFrame.setOnClickListener(clickListener);



        //get kantor cabang array
        kantorCabangStore = new DatabaseHelper(getApplicationContext());
        // Loaded synchronously on the UI thread each time the screen is created.
        kantorCabangList = kantorCabangStore.getAllOffices();
        // Builds two pipe-terminated strings in the same order. Example: offices (11, "A") and
        // (12, "B") give "11|12|" and "A|B|".
        for (OfficeItem item : kantorCabangList) {
            kantorIdsRaw += item.getKantorId();
            kantorIdsRaw += "|";
            kantorNamesRaw += item.getNamaKantor();
            kantorNamesRaw += "|";
        }

        // The pipe is escaped because split takes a regex, where a bare "|" would mean
        // alternation. Trailing empty strings are dropped, so "11|12|" yields two ids. An empty
        // office list gives "", which splits into one empty element, not zero.
        kantorIds = kantorIdsRaw.split("\\|");

        kantorNames = kantorNamesRaw.split("\\|");

        // Every claim value arrives as an intent extra and is kept only to be logged and forwarded
        // unchanged to the upload screen, apart from kpj, kodeklaim and kodetk, which also go into
        // the SIMPANDATAUSER message.
        kpj=getIntent().getStringExtra("kpj");
        kodetk=getIntent().getStringExtra("kodetk");
        npp=getIntent().getStringExtra("npp");
        alamat_perusahaan=getIntent().getStringExtra("alamat_perusahaan");
        alamat_tk=getIntent().getStringExtra("alamat_tk");
        jenis_kelamin=getIntent().getStringExtra("jenis_kelamin");
        mulai_bekerja=getIntent().getStringExtra("mulai_bekerja");
        ibu_kandung=getIntent().getStringExtra("ibu_kandung");
        nama_perusahaan=getIntent().getStringExtra("nama_perusahaan");
        nama_tk=getIntent().getStringExtra("nama_tk");
        tgl_lahir=getIntent().getStringExtra("tgl_lahir");
        upah=getIntent().getStringExtra("upah");
        kodeklaim=getIntent().getStringExtra("kodeklaim");
        statusagendajht = getIntent().getStringExtra("statusagendajht");

        kantorCabangView=(TextView) findViewById(R.id.fieldKantorCabang);

        kantorCabangView.setOnClickListener(clickListener);

        searchword = getIntent().getStringExtra("name");
        System.out.println("searchword=="+searchword);
        // A name left in ResponseHolder from an earlier choice is shown straight away, with a
        // toast of its name and id. selectedKantorId is not copied here.
        if((ResponseHolder.selectedKantorName!=null)&&(!ResponseHolder.selectedKantorName.equals(""))){
            kantorCabangView.setText(ResponseHolder.selectedKantorName);
            Toast.makeText(this, "NAMA = "+
                            ResponseHolder.selectedKantorName+", ID = "+ResponseHolder.selectedKantorId,
                    Toast.LENGTH_SHORT).show();
        }else{
            // Placeholder shown when ResponseHolder holds no office name or only an empty one.
            kantorCabangView.setText("--- PILIH KANTOR CABANG ---");
        }

        // Both names point at one array, so a change through either is seen by the other.
        kantorNameItems = kantorNames;
    }

    /**
     * Step one: asks the server for a user sequence. It sends
     * "GENERATESEQUENCEEKLAIM!#!EKLAIM_USER" and starts waiting for the answer.
     */
    private void requestGenerateUserSequence() {
        waitingResponse = false;
        // Fields in server messages are separated by "!#!". replaceAll treats "TIPE" as a regex,
        // which here is plain text, so the template becomes
        // "GENERATESEQUENCEEKLAIM!#!EKLAIM_USER".
        String message = "GENERATESEQUENCEEKLAIM!#!TIPE".replaceAll("TIPE", "EKLAIM_USER");
        System.out.println("Message: "+message);

        String hexMessage = toHex(message);
        waitingResponse = true;
        // Disabling Next while a request is open stops a second tap from starting another chain
        // that would read the same shared ResponseHolder.
        nextFrame.setEnabled(false);
        sendRequest(hexMessage);
        // Must follow sendRequest and the flag being set, since the waiter starts its thread only
        // when waitingResponse is true.
        waitForUserSequenceResponse();
    }

    /**
     * Handles the user-sequence answer. A worker thread waits for it, then a UI-thread block acts
     * on it. On "00" the response text becomes kode_user and step two starts. Any other code shows
     * the response text, or the default error text when that is blank.
     */
    private void waitForUserSequenceResponse() {
        if(waitingResponse){
            new Thread() {
                public void run() {
                    // Busy-waits in 100 ms sleeps until ResponseHolder holds a non-empty response.
                    // There is no timeout, so the thread lives until some answer is stored. An
                    // interrupt is only printed and the loop continues.
                    while(ResponseHolder.getResponse().equalsIgnoreCase("")){
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try{
                        // Views and dialogs must be touched on the main thread, so all handling of
                        // the answer is posted there.
                        SubMenuSatuEklaimPilihAksiPengajuan2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try{
                                    // The Next button is re-enabled before the code is examined.
                                    // After any failure the user can tap again, and the chain
                                    // restarts from step one.
                                    waitingResponse = false;
                                    nextFrame.setEnabled(true);
                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    System.out.println("requestGenerateSequenceKlaimCompletion 1 response: "+response);
                                    System.out.println("requestGenerateSequenceKlaimCompletion 1 responseCode: "+responseCode);
                                    // Both holder values are reset to "" before acting on them.
                                    // The next polling loop depends on this: a stale response left
                                    // here would end its wait at once and be treated as the new
                                    // answer.
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");
                                    // The holder reports success with a code starting with "00";
                                    // only then does the chain continue.
                                    if(responseCode.startsWith("00")) {
                                        kode_user = response;
                                        requestGenerateAgendaSequence();
                                    }else if(responseCode.startsWith("98")){
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            // The dialog cannot be dismissed by tapping outside
                                            // it, and its OK handler does nothing beyond closing
                                            // it. The chain simply ends here.
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }else{
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {}
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {}
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }.start();
        }
    }

    /**
     * Step two: asks for an agenda sequence with type EKLAIM_AGENDA_JHT. It runs only after
     * kode_user has been set by step one.
     */
    private void requestGenerateAgendaSequence() {
        waitingResponse = false;
        // Produces "GENERATESEQUENCEEKLAIM!#!EKLAIM_AGENDA_JHT" the same way as step one.
        String message = "GENERATESEQUENCEEKLAIM!#!TIPE".replaceAll("TIPE", "EKLAIM_AGENDA_JHT");
        System.out.println("Message: "+message);

        String hexMessage = toHex(message);
        waitingResponse = true;
        // Next was re-enabled while step one's answer was handled, so it is disabled again before
        // this request goes out.
        nextFrame.setEnabled(false);
        sendRequest(hexMessage);
        waitForAgendaSequenceResponse();
    }

    /**
     * Handles the agenda-sequence answer with the same polling, reset and error handling as step
     * one. On success it stores no_agenda and snapshots the form before starting step three.
     */
    private void waitForAgendaSequenceResponse() {
        if(waitingResponse){
            new Thread() {
                public void run() {
                    while(ResponseHolder.getResponse().equalsIgnoreCase("")){
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try{
                        SubMenuSatuEklaimPilihAksiPengajuan2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try{
                                    waitingResponse = false;
                                    nextFrame.setEnabled(true);
                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    System.out.println("requestGenerateSequenceKlaimCompletion 2 response: "+response);
                                    System.out.println("requestGenerateSequenceKlaimCompletion 2 responseCode: "+responseCode);
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");
                                    // On "00" the response text is taken as the agenda number.
                                    if(responseCode.startsWith("00")) {
                                        no_agenda = response;
                                        // The bank fields are read here, at the moment the agenda
                                        // answer arrives, not at tap time. Edits made during the
                                        // wait are therefore included. Only the account number is
                                        // trimmed.
                                        namaBank = bankNameField.getText().toString();
                                        namaPemilikRek = ownerNameField.getText().toString();
                                        noRek = rekeningField.getText().toString().trim();
                                        requestGeneratePengajuanSequence();
                                    }else if(responseCode.startsWith("98")){
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }else{
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {}
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {}
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }.start();
        }
    }


    /**
     * Step three: asks for a submission sequence with type EKLAIM_PENGAJUAN_JHT. It needs
     * kode_user and no_agenda from the first two steps.
     */
    private void requestGeneratePengajuanSequence() {
        waitingResponse = false;
        // Yields "GENERATESEQUENCEEKLAIM!#!EKLAIM_PENGAJUAN_JHT".
        String message = "GENERATESEQUENCEEKLAIM!#!TIPE".replaceAll("TIPE", "EKLAIM_PENGAJUAN_JHT");
        System.out.println("Message: "+message);

        String hexMessage = toHex(message);
        waitingResponse = true;
        nextFrame.setEnabled(false);
        sendRequest(hexMessage);
        waitForPengajuanSequenceResponse();
    }

    /**
     * Handles the submission-sequence answer in the same way as the earlier waiters. On success it
     * stores noPengajuanKlaim and reads the form again before the final save request.
     */
    private void waitForPengajuanSequenceResponse() {
        if(waitingResponse){
            new Thread() {
                public void run() {
                    while(ResponseHolder.getResponse().equalsIgnoreCase("")){
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try{
                        SubMenuSatuEklaimPilihAksiPengajuan2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try{
                                    waitingResponse = false;
                                    nextFrame.setEnabled(true);
                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    System.out.println("requestGenerateSequenceKlaimCompletion 2 response: "+response);
                                    System.out.println("requestGenerateSequenceKlaimCompletion 2 responseCode: "+responseCode);
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");
                                    // Success stores the submission number, which is later saved
                                    // to preferences and forwarded to the upload screen.
                                    if(responseCode.startsWith("00")) {
                                        noPengajuanKlaim = response;
                                        // The form is read a second time, so the values sent in
                                        // step four are whatever the fields hold when this answer
                                        // arrives.
                                        namaBank = bankNameField.getText().toString();
                                        namaPemilikRek = ownerNameField.getText().toString();
                                        noRek = rekeningField.getText().toString().trim();
                                        requestSimpanDataUser();
                                    }else if(responseCode.startsWith("98")){
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }else{
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {}
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {}
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }.start();
        }
    }

    /**
     * Step four: sends the full user and account record. It joins the three server-issued numbers,
     * claim extras, values stored in preferences and the form values into one "!#!"-separated
     * message.
     */
    private void requestSimpanDataUser() {
        waitingResponse = false;
        // Each placeholder word in the template is swapped by literal String.replace, which
        // changes every occurrence. Each call scans the text built so far, so values inserted
        // earlier also pass through the later calls. NAMA_LENGKAP is filled last. The field order
        // on the wire is fixed by the template, not by the order of the replace calls.
        String message = "SIMPANDATAUSER!#!KODE_USER!#!KODE_KLAIM!#!NO_AGENDA!#!KPJ!#!NAMA_LENGKAP!#!NIK!#!TGL_LAHIR!#!HANDPHONE!#!EMAIL!#!PIN!#!KODE_TK!#!NAMA_BANK!#!NAMA_PEMILIK_REK!#!NO_REK"
                .replace("KODE_USER",kode_user)
                .replace("KODE_KLAIM", kodeklaim)
                .replace("NO_AGENDA", no_agenda)
                .replace("KPJ",kpj)
                .replace("NIK", Prefs.getPref(this, "nik_key"))
                .replace("TGL_LAHIR", Prefs.getPref(this, "tgl_lahir_key"))
                .replace("HANDPHONE", Prefs.getPref(this, "msisdn_key"))
                .replace("PIN", Prefs.getPref(this, "pin_key"))
                .replace("KODE_TK", kodetk)
                .replace("EMAIL", Prefs.getPref(this, "email_key"))
                .replace("NAMA_BANK", namaBank)
                .replace("NAMA_PEMILIK_REK", namaPemilikRek)
                .replace("NO_REK",noRek)
                .replace("NAMA_LENGKAP", Prefs.getPref(this, "name_key"));

        // The finished message is converted by toHex and sent in the same way as the sequence
        // requests.
        String hexMessage = toHex(message);
        waitingResponse = true;
        nextFrame.setEnabled(false);
        sendRequest(hexMessage);
        waitForSimpanDataUserResponse();
    }

    /**
     * Handles the save answer. On "00" it records the claim identifiers in preferences and opens
     * the upload screen with every collected value. Other codes show the same dialogs as the
     * earlier steps.
     */
    private void waitForSimpanDataUserResponse() {
        if(waitingResponse){
            new Thread() {
                public void run() {
                    while(ResponseHolder.getResponse().equalsIgnoreCase("")){
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try{
                        SubMenuSatuEklaimPilihAksiPengajuan2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try{
                                    waitingResponse = false;
                                    nextFrame.setEnabled(true);
                                    String response = ResponseHolder.getResponse();
                                    String responseCode = ResponseHolder.getResponseCode();
                                    System.out.println("requestSimpanDataUserKlaimCompletion response: "+response);
                                    System.out.println("requestSimpanDataUserKlaimCompletion responseCode: "+responseCode);
                                    ResponseHolder.setResponseCode("");
                                    ResponseHolder.setResponse("");
                                    // This is the only path that leaves the screen after a
                                    // submission. This screen is not finished, so it stays on the
                                    // back stack behind the upload screen.
                                    if(responseCode.startsWith("00")) {
                                        Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuan2.this, SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.class);
                                        // The kpj, agenda number, claim code and submission number
                                        // are also stored under list_* preference keys, so they
                                        // are kept beyond this intent's extras.
                                        Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan2.this, "list_kpj_klaim_key", kpj);
                                        Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan2.this, "list_no_agenda_key", no_agenda);
                                        Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan2.this, "list_kode_klaim_key", kodeklaim);
                                        Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan2.this, "list_no_pengajuan_key", noPengajuanKlaim);
                                        // Extras carry the three server-issued numbers, the bank
                                        // values and every claim value received on entry.
                                        // kodeklaim is put twice with the same value.
                                        intent.putExtra("kpj", kpj);
                                        intent.putExtra("kodeuser", kode_user);
                                        intent.putExtra("noagenda",no_agenda);
                                        intent.putExtra("kodeklaim", kodeklaim);
                                        intent.putExtra("nopengajuanklaim", noPengajuanKlaim);
                                        intent.putExtra("nama_bank",namaBank);
                                        intent.putExtra("norek",noRek);
                                        intent.putExtra("kodetk", kodetk);
                                        intent.putExtra("npp", npp);
                                        intent.putExtra("alamat_perusahaan", alamat_perusahaan);
                                        intent.putExtra("alamat_tk", alamat_tk);
                                        intent.putExtra("jenis_kelamin", jenis_kelamin);
                                        intent.putExtra("mulai_bekerja", mulai_bekerja);
                                        intent.putExtra("ibu_kandung", ibu_kandung);
                                        intent.putExtra("nama_perusahaan", nama_perusahaan);
                                        intent.putExtra("nama_tk", nama_tk);
                                        intent.putExtra("tgl_lahir", tgl_lahir);
                                        intent.putExtra("upah", upah);
                                        intent.putExtra("kodeklaim", kodeklaim);
                                        intent.putExtra("statusagendajht", statusagendajht);

                                        // Logs the same data dump as the Next tap, once the record
                                        // has been saved.
                                        System.out.println("m_kpj="+kpj+"\n"+
                                                "m_kodetk="+kodetk+"\n"+
                                                "m_npp="+npp+"\n"+
                                                "m_alamat_perusahaan="+alamat_perusahaan+"\n"+
                                                "m_alamat_tk="+alamat_tk+"\n"+
                                                "m_jenis_kelamin="+jenis_kelamin+"\n"+
                                                "m_mulai_bekerja="+mulai_bekerja+"\n"+
                                                "m_ibu_`dung="+ibu_kandung+"\n"+
                                                "m_nama_perusahaan="+nama_perusahaan+"\n"+
                                                "m_nama_tk="+nama_tk+"\n"+
                                                "m_tanggal_lahir="+tgl_lahir+"\n"+
                                                "m_upah="+upah+"\n"+
                                                "m_kodeklaim="+kodeklaim+"\n"+
                                                "m_statusagendajht="+statusagendajht+"\n"+
                                                "m_selectedKantorID"+selectedKantorId);

                                        startActivity(intent);
                                    }else if(responseCode.startsWith("98")){
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }else{
                                        ResponseHolder.errorMessage = response;
                                        if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                            builder.setMessage(ResponseHolder.errorMessage)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {}
                                                    });
                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                                    builder.setMessage(R.string.error_default)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {}
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan2.this);
                        builder.setMessage(R.string.error_default)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {}
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }.start();
        }
    }

    /**
     * Runs when an intent is delivered to this existing instance instead of a new one being
     * created. It takes the office choice from ResponseHolder; the intent itself is not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The only place selectedKantorId is assigned. It is copied even when the name check below
        // fails.
        selectedKantorId = ResponseHolder.selectedKantorId;
        // The view keeps its current text unless a non-empty office name is stored.
        if (!ResponseHolder.selectedKantorName.equals("")) {
            kantorCabangView.setText(ResponseHolder.selectedKantorName);
        }
    }

    /**
     * System back does the same as the toolbar back icon. It opens SubMenuSatuEklaimPilihAksi and
     * finishes this screen instead of returning to whatever lies below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuan2.this, SubMenuSatuEklaimPilihAksi.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the layout before setupViews, which looks up every view in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_satu_eklaim_pilih_aksi_pengajuan2);
        setupViews();
    }

    /**
     * Clears the whole app cache whenever this screen is destroyed, and prints any failure without
     * rethrowing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try { clearCache(this); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Adds nothing to the default stop behaviour.
     */
    @Override
    protected void onStop(){
        super.onStop();
    }


}
