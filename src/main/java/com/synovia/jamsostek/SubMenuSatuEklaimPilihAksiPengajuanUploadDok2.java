/*
 * Lets a claimant attach document images to a claim and then submit the final claim data. The user
 * picks a source through the adapter, and the permission callback opens the camera or the gallery.
 * onActivityResult passes the result to a handler that size-checks the image, uploads it as
 * multipart form data, and starts a thread that polls the shared uploadResponse field until the
 * OkHttp callback fills it. The send button builds a "!#!"-separated request from the launching
 * intent's extras and preferences, hands it to the inherited sendRequest, and polls ResponseHolder
 * the same way. In both paths an empty string means "no answer yet", so each result slot must be
 * cleared before the next request starts.
 */
package com.synovia.jamsostek;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Screen state lives in plain fields shared by the UI thread, the upload thread and the polling
 * threads. deviceId, subscriberId, toHex and sendRequest are not declared here, so they come from
 * ServerRequestActivity or its ancestors.
 */
public class SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 extends ServerRequestActivity {

    Toolbar toolbar;
    Button kirimButton;


    RecyclerView recyclerView;
    /**
     * Created in initViews with the claim code. Its selectedAction decides between camera and
     * gallery once permission is granted, and markUploaded is called only after an upload the
     * server accepted.
     */
    DocumentListAdapter adapter;
    /**
     * Copied from adapter.selectedAction in onRequestPermissionsResult. Only the exact strings
     * "Take Photo" and "Choose from Library" open anything.
     */
    String menuChoice;

    /**
     * Created and shown in uploadFile, and dismissed by the polling thread's UI runnable. Both
     * steps are guarded by showProgress, so the flag must not change between them or the dialog is
     * either left showing or dismiss is called on a null field.
     */
    ProgressDialog progressDialog;
    /**
     * Built on the UI thread in uploadFile and read by the worker thread started there, so it is
     * always assigned before that thread runs.
     */
    Request uploadRequest;

    /**
     * Read from the "noagenda" extra in initViews and again in submitData. It fills the NO_AGENDA
     * slot in both the upload request and the final-data request.
     */
    String noAgenda;
    String kpjNumber;
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against these same
     * fields, so the two values must stay distinct.
     */
    int cameraRequestCode = 0;
    int galleryRequestCode = 1;
    /**
     * Last decoded image. The camera path compresses it to JPEG quality 90 and writes those bytes
     * to the file that is uploaded.
     */
    Bitmap bitmap = null;
    /**
     * Base64 text of the last bitmap, set by both result handlers.
     */
    String imageBase64 = "";
    /**
     * URI of the last picked or captured image. It is null after a camera capture that returned no
     * URI.
     */
    private Uri imageUri;
    boolean isBusy = false;

    /**
     * Result slot for the current upload. "" means still pending; either an OkHttp callback or a
     * caller's catch block writes the response body or "FAIL|" plus a message, and the polling
     * thread spins until the slot is non-empty. It is volatile because it is written on OkHttp's
     * thread and read on the poller and UI threads.
     */
    volatile String uploadResponse = "";
    /**
     * Always true in the shown code. It decides both whether uploadFile shows the progress dialog
     * and whether the result handler dismisses it.
     */
    boolean showProgress = true;

    String tempStatus="";
    String tempMessage="";

    /**
     * Claim and worker details copied from the launching intent's extras in initViews. submitData
     * substitutes them into the final-data request, where String.replace throws
     * NullPointerException if any of them is null.
     */
    String kodeKlaim, noPengajuanKlaim, namaBank, noRek,
            kodeTk, npp, alamatPerusahaan, alamatTk, jenisKelamin, mulaiBekerja,
            ibuKandung, namaPerusahaan, namaTk, tglLahir, upah, statusAgendaJht;


    /**
     * Handles the send button. submitData starts the request and its wait thread and returns at
     * once, so the lines after it run before any server answer arrives.
     */
    private View.OnClickListener kirimClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnKirim:
                    submitData();
                    // Splits the stored upload record on noAgenda plus kodeDokumen, the suffix the
                    // upload handlers append; split treats that separator as a regular expression.
                    // For example, a stored "X" + "A1" + "D2" split on "A1D2" yields ["X"], length
                    // 1. The result is only printed.
                    String[] cek_list_upload= Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key").split(ResponseHolder.noAgenda+ResponseHolder.kodeDokumen);
                    System.out.println("StorageHandler.getValue(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this, GlobalValue.KEY_SAVE_DOC_EKLAIM)="+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key"));
                    System.out.println("GlobalValue.save_no_agenda_eklaim="+ResponseHolder.noAgenda+"\n"+"GlobalValue.save_kode_dokumen_eklaim"+ResponseHolder.kodeDokumen);

                    System.out.println("G1="+ResponseHolder.noAgenda+"G2="+ResponseHolder.kodeDokumen);

                    System.out.println("cek_list_upload.length="+cek_list_upload.length);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds and launches one upload and returns before it finishes, so the caller must then poll
     * uploadResponse. The file's content type goes into both the request string and the multipart
     * media type. The request string is hex-encoded by the inherited toHex and URL-encoded into
     * the data query parameter next to the device and subscriber ids, while the file bytes travel
     * as the "image" form part.
     */
    private void uploadFile(final File destination) throws IOException {

        if (showProgress) {
            // show busy image
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Mohon Tunggu...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Clearing the slot before sending is what makes the poller wait for this upload; a value
        // left over from a previous upload would end the wait at once.
        uploadResponse = "";

        String fileName = destination.getPath();
        // For a file URL the connection guesses the type from the file name, for example
        // image/jpeg for a name ending in .jpg.
        String contentType = destination.toURL().openConnection().getContentType();

        System.out.println("FILE=" + fileName);
        System.out.println("CONTENT_TYPE=" +  contentType);

        MediaType type = MediaType.parse(contentType);
        RequestBody file_param = RequestBody.create(type, destination);

        // Seconds since the epoch, e.g. 1700000000123 ms becomes file_1700000000. ".jpg" is
        // appended whatever the real file type is.
        String imageName = "file_" + System.currentTimeMillis()/1000L;
        String email = Prefs.getPref(this, "email_key");
        String kode_dokumen = ResponseHolder.selectedDocumentCode;
        // Fields are joined by "!#!" in a fixed position order, and each placeholder word is
        // replaced by its value. String.replace throws NullPointerException if a value such as
        // noAgenda, the selected document code or the content type is null.
        String requestString = "UPLOADEKLAIMDOC!#!NO_AGENDA!#!KPJ!#!NIK!#!KODE_DOK!#!FILE_NAME!#!FILE_TYPE".replace("NO_AGENDA", noAgenda).replace("KPJ", kpjNumber).
                        replace("NIK", Prefs.getPref(this, "nik_key")).replace("KODE_DOK", kode_dokumen).
                        replace("FILE_NAME", imageName+".jpg").
                        replace("FILE_TYPE", contentType);
        System.out.println("execMultipartPost= " + requestString);
        // The readable form is printed before encoding; only the toHex result is sent.
        requestString = toHex(requestString);
        String imeiAndSubs = deviceId + subscriberId;
        String urlAddr = "";

        // URL-encoding keeps the hex string intact as a query value. UTF-8 is always supported, so
        // the catch is not expected to run; if it did, urlAddr would stay empty.
        try {
            urlAddr = "https://upload-service.example:55031/request?type=ANDROID&id=" + imeiAndSubs + "&data=" + URLEncoder.encode(requestString, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The form part carries the generated name while its bytes come from the chosen file, so
        // the part name matches the FILE_NAME field of the request string.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", "1")
                .addFormDataPart("group_id", "1")
                .addFormDataPart("token", "YOUR_UPLOAD_TOKEN")
                .addFormDataPart("image", imageName+".jpg", file_param)
                .build();

        uploadRequest = new Request.Builder()
                .url(urlAddr) // API URL
                .post(requestBody)
                .build();

        // Only thread start-up can throw into this catch. Network failures arrive later through
        // onFailure.
        try {
            // make request
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // A fresh client per upload with 60-second connect, write and read timeouts,
                    // so a silent server ends in onFailure after about a minute instead of leaving
                    // the poller waiting forever.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();

                    // enqueue runs the call on OkHttp's own threads, so this outer thread ends
                    // right after scheduling it.
                    client.newCall(uploadRequest).enqueue(new Callback()
                    {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // Any body, even an error page, ends the wait. Only a body
                                // beginning with "00" is treated as success by the handlers.
                                uploadResponse = response.body().string();
                                System.out.println("====== RESPONSE UPLOAD : "+uploadResponse);
                                response.body().close();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure while reading the body is turned into a FAIL value so
                                // the poller still stops.
                                uploadResponse = "FAIL|" + e.getMessage();
                                System.out.println("ERROR onResponse : " + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            // Connection errors and timeouts also produce a non-empty FAIL value,
                            // which the handlers report as a network problem.
                            uploadResponse = "FAIL|" + e.getMessage();
                            System.out.println("ERROR onFailure : " + e.getMessage());
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alert.create().show();
        }

    }

    /**
     * Handles an image picked from the gallery. It resolves the content URI to a file path,
     * rejects files of 1.8 MiB or more, uploads the file at that path, and starts a thread that
     * waits for the result and reports it on the UI thread. A null intent, a failed path lookup or
     * a decode error all end in the generic error dialog.
     */
    private void handleGalleryResult(Intent data) {
        if(data != null) {
            try {
                imageUri = data.getData();
                System.out.println("onSelectFromGalleryResult m_filePath= " + imageUri);

                // getPathFromUri throws if the provider returns no row; that exception lands in
                // the outer catch below.
                String filePath = getPathFromUri(imageUri);
                System.out.println("PATH PathTes= " + filePath);

                // cek ukuran gambar terlebih dahulu

                File filedata = new File(filePath);
                long fileSizeInKB = filedata.length() / 1024;

                long fileLength = filedata.length();
                long fileLengthInKB = fileLength / 1024;
                // Integer division truncates, so these logged values round down. For example,
                // 1,900,000 bytes logs KB=1855 and MB=1.
                long fileSizeInMB = fileLengthInKB / 1024;


                Log.e("Byte=", fileLength + " ,KB=" + fileLengthInKB + " ,MB=" + fileSizeInMB);

                // The limit uses floating-point MiB, so the cutoff is 1.8 × 1,048,576 ≈ 1,887,437
                // bytes. A 1,900,000-byte file (≈1.81) is refused; a 1,800,000-byte file (≈1.72)
                // is accepted.
                if(fileLength / 1024.0 / 1024.0 >= 1.8) {

                    System.out.println("LEBIH DARI 1.8 MB");

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Ukuran masing-masing file yang dapat diupload tidak lebih dari 1.8 MB")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alert.create().show();

                } else {

                    System.out.println("KURANG DARI 1.8 MB");


                    // The upload below sends the original file from its resolved path, not this
                    // bitmap or its JPEG bytes.
                    bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    System.out.println("onSelectFromGalleryResult m_bitmapImage= " + bitmap);

                    Log.e("Original1   dimensions1",bitmap.getWidth()+" "+bitmap.getHeight());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    imageBase64 = AppUtils.encodeBase64Image(bitmap);

                    Log.e("Original2   dimensions2",bitmap.getWidth()+" "+bitmap.getHeight());

                    String path = getPathFromUri(imageUri);
                    File destination = new File(path);

                    // If uploadFile throws, the FAIL value written here ends the poller's wait at
                    // once, and the handler shows the network failure dialog.
                    try {
                        uploadFile(destination);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadResponse = "FAIL|" + e.getMessage();
                        System.out.println("ERROR execMultipartPost : " + e.getMessage());
                    }

                    // Polls every 100 ms on its own thread so the UI thread is not blocked. There
                    // is no time limit; it relies on the client timeouts or a catch block to make
                    // uploadResponse non-empty.
                    new Thread() {
                        public void run() {
                            while (uploadResponse.equalsIgnoreCase("")) {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // Dialogs, snackbars and the adapter can only be touched on the UI
                                // thread, so the outcome is handed over with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        System.out.println("Response execMultipartPost: " + uploadResponse);
                                        if (showProgress) {
                                            progressDialog.dismiss();
                                        }
                                        try {
                                            System.out.print("String response= " + uploadResponse);
                                            // The expected form is "00", one separator character,
                                            // then a second status, "|" and data. For "00|00|abc",
                                            // substring(3) gives "00|abc", the parts are
                                            // ["00","abc"], and the upload counts as accepted.
                                            if (uploadResponse.startsWith("00")) {

                                                String responseData = uploadResponse.substring(3);
                                                String parts[] = responseData.split("\\|");
                                                // A leading "00" followed by any other second status
                                                // is a server-side refusal whose message is in
                                                // parts[1]. If parts has only one element, reading
                                                // parts[1] throws and the generic error dialog is
                                                // shown.
                                                if (parts[0].equals("00")) {

                                                    System.out.println("responseData ="+parts[1]);

                                                    // Overwrites, rather than appends to, the stored
                                                    // record: the returned data followed by the agenda
                                                    // number and document code. The send button later
                                                    // splits on that same suffix.
                                                    Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key",
                                                    parts[1]+ResponseHolder.noAgenda+ResponseHolder.kodeDokumen);
                                                    System.out.println("tes "+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key"));

                                                    Snackbar.make(findViewById(android.R.id.content), "Upload Sukses!", Snackbar.LENGTH_LONG)
                                                            .setActionTextColor(Color.RED)
                                                            .setAction("Action", null)
                                                            .show();
                                                    adapter.markUploaded();
                                                }
                                                else {
                                                    ResponseHolder.errorMessage=parts[1];
                                                    // A null or blank server message falls back to the
                                                    // default error string.
                                                    if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                                        AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                                        alert.setMessage(R.string.error_default)
                                                                .setCancelable(false)
                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                                {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                    }
                                                                });
                                                        alert.create().show();
                                                    }else{
                                                        AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                                        alert.setMessage(ResponseHolder.errorMessage)
                                                                .setCancelable(false)
                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                                {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                    }
                                                                });
                                                        alert.create().show();
                                                    }

                                                }

                                            } else {
                                                // Anything not starting with "00", including every
                                                // FAIL value, is reported as a network problem.
                                                System.out.println("Fail UPLOAD with execMultipartPost");
                                                AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                                alert.setMessage("Upload dokumen gagal, mohon periksa koneksi jaringan anda.")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                alert.create().show();
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            System.out.println("Error in processing execMultipart Response : " + e.getMessage());

                                            AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                            alert.setMessage(R.string.error_default)
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            alert.create().show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();

                                AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                alert.setMessage(R.string.error_default)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                alert.create().show();
                            }
                        }
                    }.start();

                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error in processing onSelectFromGalleryResult : " + e.getMessage());

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(R.string.error_default)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alert.create().show();
            }
        } else {
            System.out.println("DATA onSelectFromGalleryResult = NULL");

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alert.create().show();

        }
    }

    /**
     * Handles a photo from the camera. It takes the bitmap from the "data" extra, writes it as a
     * JPEG of quality 90 to a new file named by the current milliseconds in external storage,
     * uploads that file, and polls for the result exactly as the gallery path does. The size check
     * runs on the file behind any returned URI, before the bitmap is read.
     */
    private void handleCameraResult(Intent data) {
        try {
            imageUri = data.getData();
            System.out.println("onSelectFromGalleryResult m_filePath= " + imageUri);

            // a capture without an output location returns no URI, only the picture in the extra "data"
            String filePath = imageUri == null ? "" : getPathFromUri(imageUri);
            System.out.println("PATH PathTes= " + filePath);
            // With an empty path this File does not exist, so its length is 0 and the size check
            // below always passes.
            File filedata = new File(filePath);

            //get size gambar terlebih dahulu


            long fileSizeInKB = filedata.length() / 1024;

            long fileLength = filedata.length();
            long fileLengthInKB = fileLength / 1024;
            long fileSizeInMB = fileLengthInKB / 1024;


            Log.e("Byte=", fileLength + " ,KB=" + fileLengthInKB + " ,MB=" + fileSizeInMB);

            // Same 1.8 MiB cutoff as the gallery path, but it measures the file behind the
            // returned URI, not the JPEG written below.
            if(fileLength / 1024.0 / 1024.0 >= 1.8) {

                System.out.println("LEBIH DARI 1.8 MB");

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Ukuran masing-masing file yang dapat diupload tidak lebih dari 1.8 MB")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alert.create().show();

            } else {

                System.out.println("KURANG DARI 1.8 MB");



                // getExtras() is null if the camera app returned no extras; the call then throws
                // here and the generic error dialog is shown.
                bitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // These compressed bytes, not the original capture, become the uploaded file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                imageBase64 = AppUtils.encodeBase64Image(bitmap);

                // A new file per capture, named by milliseconds (e.g. 1700000000123.jpg), directly
                // in the external storage root.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
                // Write errors are printed and not rethrown, so the upload is still attempted.
                try {
                    destination.createNewFile();
                    FileOutputStream fo = new FileOutputStream(destination);
                    fo.write(stream.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // As in the gallery path, a thrown exception writes a FAIL value so the poller
                // below stops.
                try {
                    uploadFile(destination);
                    System.out.println("Running execMultipartPost(destination)");
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadResponse = "FAIL|" + e.getMessage();
                    System.out.println("ERROR execMultipartPost : " + e.getMessage());
                }


                // Same polling and reporting as the gallery handler; only the log text and the
                // wording of the failure dialogs differ.
                new Thread() {
                    public void run() {
                        while (uploadResponse.equalsIgnoreCase("")) {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    System.out.println("Response execMultipartPost Camera: " + uploadResponse);
                                    if (showProgress) {
                                        progressDialog.dismiss();
                                    }
                                    try {
                                        // Same "00"-prefixed format as the gallery path: for
                                        // "00|00|abc" the parts are ["00","abc"] and the upload is
                                        // accepted.
                                        if (uploadResponse.startsWith("00")) {

                                            String responseData = uploadResponse.substring(3);
                                            String parts[] = responseData.split("\\|");
                                            if (parts[0].equals("00")) {

                                                System.out.println("responseData ="+parts[1]);
                                                Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key",
                                                parts[1]+ResponseHolder.noAgenda+ResponseHolder.kodeDokumen);
                                                System.out.println("tes "+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, "list_save_doc_eklaim_key"));

                                                Snackbar.make(findViewById(android.R.id.content), "Upload Sukses!", Snackbar.LENGTH_LONG)
                                                        .setActionTextColor(Color.RED)
                                                        .setAction("Action", null)
                                                        .show();
                                                adapter.markUploaded();
                                            }
                                            else {
                                                ResponseHolder.errorMessage=parts[1];
                                                if(ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")){
                                                    AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                                    alert.setMessage(R.string.error_default)
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                            {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                }
                                                            });
                                                    alert.create().show();
                                                }else{
                                                    AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                                    alert.setMessage(ResponseHolder.errorMessage)
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                            {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                }
                                                            });
                                                    alert.create().show();
                                                }

                                            }

                                        } else {
                                            System.out.println("Fail UPLOAD with execMultipartPost");
                                            AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                            alert.setMessage("Upload file gagal, mohon periksa koneksi jaringan anda.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            alert.create().show();
                                        }

                                    } catch (Exception e) {
                                        // Here a parsing error shows the network message, whereas
                                        // the gallery path shows the default error string.
                                        e.printStackTrace();
                                        System.out.println("Error in processing execMultipart Response : " + e.getMessage());

                                        AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                        alert.setMessage("Upload file gagal, mohon periksa koneksi jaringan anda.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                        alert.create().show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                            alert.setMessage(R.string.error_default)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alert.create().show();
                        }
                    }
                }.start();

            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in processing onCaptureImageResult : " + e.getMessage());

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alert.create().show();
        }
    }

    // method to wait for server response
    private void waitForServerResponse(){
        // execute background process
        new Thread(){
            // Spins every 100 ms until ResponseHolder.getResponse() is non-empty. Nothing here
            // limits the wait, and getResponse must not return null or equalsIgnoreCase throws.
            public void run(){
                // loop to wait for response from server
                while (ResponseHolder.getResponse().equalsIgnoreCase("")) {
                    try {
                        sleep(100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // handle the response on the UI thread
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Re-enables the send button that submitData disabled, whatever
                                // the outcome.
                                kirimButton.setEnabled(true);
                                System.out.println("Get Response..");
                                String response = ResponseHolder.getResponse();
                                String responseCode = ResponseHolder.getResponseCode();
                                System.out.println("changeEmailCompletion response="+response);
                                System.out.println("changeEmailCompletion responseCode="+responseCode);
                                // Both values are cleared before use because the loop above treats
                                // an empty response as "waiting". Left set, they would end the
                                // next wait at once with this old answer.
                                ResponseHolder.setResponse("");
                                ResponseHolder.setResponseCode("");

                                // Success is any code starting with "00", e.g. "00" or "0001". The
                                // server text is shown, and OK opens MenuUtamaPeserta and finishes
                                // this screen.
                                if(responseCode.startsWith("00")){
                                    AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                    alert.setMessage(response)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                    alert.create().show();
                                } else {
                                    // A failure keeps the user on this screen with the server text
                                    // as the message, so the send can be tried again.
                                    ResponseHolder.errorMessage = response;
                                    AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                    alert.setMessage(ResponseHolder.errorMessage)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    alert.create().show();
                                }

                            }
                            catch(Exception e) {
                                e.printStackTrace();

                                AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                                alert.setMessage(R.string.error_default)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                alert.create().show();
                            }
                        }
                    });
                }
                catch(Exception e) {
                    e.printStackTrace();

                    AlertDialog.Builder alert = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.this);
                    alert.setMessage(R.string.error_default)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alert.create().show();
                }
            }
        }.start();
    }

    /**
     * Maps a content URI to a file path in two queries. First it reads the first column of the
     * first row for the given URI and keeps everything after the last ':' as an image id, e.g.
     * "image:42" gives "42"; with no ':' the whole value is kept. That id is then looked up by _ID
     * in the external images table, and its DATA column is returned. An empty result throws, and
     * every caller catches it.
     */
    public String getPathFromUri(Uri uri)
    {
        System.out.println("getPath= "+uri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":")+1);
        cursor.close();

        cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null
                , MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }

    /**
     * Wires the toolbar, status bar colour, send button and document list, and copies the
     * launching intent's extras into fields. It must run after setContentView, since every
     * findViewById here depends on the inflated layout.
     */
    public void initViews(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Upload Dokumen");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // setStatusBarColor exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }


        kirimButton = (Button) findViewById(R.id.btnKirim);
        kirimButton.setOnClickListener(kirimClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // Extras are read here. submitData reads a few of them again but relies on these fields
        // for the rest.
        noAgenda = getIntent().getStringExtra("noagenda");
        kpjNumber = getIntent().getStringExtra("kpj");

        kodeKlaim = getIntent().getStringExtra("kodeklaim");
        noPengajuanKlaim = getIntent().getStringExtra("nopengajuanklaim");
        namaBank = getIntent().getStringExtra("nama_bank");
        noRek = getIntent().getStringExtra("norek");
        kpjNumber = getIntent().getStringExtra("kpj");
        kodeTk = getIntent().getStringExtra("kodetk");
        npp = getIntent().getStringExtra("npp");
        alamatPerusahaan = getIntent().getStringExtra("alamat_perusahaan");
        alamatTk = getIntent().getStringExtra("alamat_tk");
        jenisKelamin = getIntent().getStringExtra("jenis_kelamin");
        mulaiBekerja = getIntent().getStringExtra("mulai_bekerja");
        ibuKandung = getIntent().getStringExtra("ibu_kandung");
        namaPerusahaan = getIntent().getStringExtra("nama_perusahaan");
        namaTk = getIntent().getStringExtra("nama_tk");
        tglLahir = getIntent().getStringExtra("tgl_lahir");
        upah = getIntent().getStringExtra("upah");
        statusAgendaJht = getIntent().getStringExtra("statusagendajht");



        // specify an adapter
        adapter = new DocumentListAdapter(this, kodeKlaim);
        // Attached only after kodeKlaim is read above, because the adapter is built from it.
        recyclerView.setAdapter(adapter);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);
    }

    /**
     * Routes by request code. Any result other than RESULT_OK, such as a cancelled picker, is
     * ignored without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                handleGalleryResult(data);
            } else if (requestCode == cameraRequestCode) {
                handleCameraResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen without a confirmation step.
        finish();
    }

    /**
     * Sets the layout and then calls initViews. No saved state is restored, so the fields are
     * refilled from the intent each time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_satu_eklaim_pilih_aksi_pengajuan_upload_dok2);

        initViews();


    }

    /**
     * Only request code 123 is handled, and a denied or cancelled request leaves the screen
     * unchanged. Once permission is granted, the action chosen in the adapter decides whether the
     * camera or the gallery opens, so selectedAction must be set before permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case 123:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    menuChoice = adapter.selectedAction;

                    if (menuChoice.equals("Take Photo")) {
                        openCamera();
                    } else if (menuChoice.equals("Choose from Library")) {
                        openGallery();
                    }
                }
        }
    }

    /**
     * Starts the capture without an output location, so the camera app returns only a small bitmap
     * in the "data" extra, which handleCameraResult reads.
     */
    public void openCamera(){

        System.out.print("masuk cameraIntent");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        System.out.print("masuk cameraIntent2");
        startActivityForResult(cameraIntent, cameraRequestCode);
        System.out.print("masuk cameraIntent3");
    }

    /**
     * Sends the final claim data. It re-reads a few extras, looks up the claim name, and fills a
     * template of a command word plus 26 "!#!"-separated slots. It then hex-encodes the result
     * with toHex, disables the send button, sends it, and starts waitForServerResponse to handle
     * the answer.
     */
    public void  submitData(){

        noAgenda = getIntent().getStringExtra("noagenda");
        kpjNumber = getIntent().getStringExtra("kpj");

        kodeKlaim = getIntent().getStringExtra("kodeklaim");
        noPengajuanKlaim = getIntent().getStringExtra("nopengajuanklaim");

        String namaKlaim = "";
        // Scans every stored claim cause and keeps the name of the last one whose code equals
        // kodeKlaim. With no match the name stays empty and an empty field is sent.
        for (ClaimCauseItem item : new DatabaseHelper(getApplicationContext()).getAllClaimCauses()) {
            if (item.getClaimCode().equals(kodeKlaim)) namaKlaim = item.getClaimName();
        }

        // The claim code and claim type slots both receive kodeKlaim, and the account owner and
        // full name slots both receive the stored name. A null replacement value throws
        // NullPointerException before anything is sent.
        String requestDataFinalUser = "SIMPANFINALDATAUSER!#!KODE_USER!#!KODE_KLAIM!#!NO_AGENDA!#!KPJ!#!NAMA_LENGKAP!#!NIK!#!TGL_LAHIR!#!HANDPHONE!#!EMAIL!#!PIN!#!KODE_TK!#!NAMA_BANK!#!NAMA_PEMILIK_REK!#!NO_REK!#!UPAH!#!ALAMAT_TK!#!IBU_KANDUNG!#!NAMA_PERUSAHAAN!#!ALAMAT_PERUSAHAAN!#!MULAI_BEKERJA!#!JENIS_KELAMIN!#!NAMA_KLAIM!#!JENIS_KLAIM!#!KODE_KANTOR!#!NAMA_KANTOR!#!NO_PENGAJUAN_EKLAIM"
                .replace("KODE_USER", getIntent().getStringExtra("kodeuser"))
                .replace("KODE_KLAIM", kodeKlaim)
                .replace("NO_AGENDA", noAgenda)
                .replace("KPJ", kpjNumber)
                .replace("NIK", Prefs.getPref(this, "nik_key"))
                .replace("TGL_LAHIR", Prefs.getPref(this, "tgl_lahir_key"))
                .replace("HANDPHONE", Prefs.getPref(this, "msisdn_key"))
                .replace("PIN", Prefs.getPref(this, "pin_key"))
                .replace("KODE_TK", kodeTk)
                .replace("EMAIL", Prefs.getPref(this, "email_key"))
                .replace("NAMA_BANK", namaBank)
                .replace("NO_REK", noRek)
                .replace("UPAH", upah)
                .replace("ALAMAT_TK", alamatTk)
                .replace("IBU_KANDUNG", ibuKandung)
                .replace("NAMA_PERUSAHAAN", namaPerusahaan)
                .replace("ALAMAT_PERUSAHAAN", alamatPerusahaan)
                .replace("MULAI_BEKERJA", mulaiBekerja)
                .replace("JENIS_KELAMIN", jenisKelamin)
                .replace("NAMA_KLAIM", namaKlaim)
                .replace("JENIS_KLAIM", kodeKlaim)
                .replace("KODE_KANTOR", ResponseHolder.selectedKantorId)
                .replace("NAMA_KANTOR", ResponseHolder.selectedKantorName)
                .replace("NO_PENGAJUAN_EKLAIM", noPengajuanKlaim)
                .replace("NAMA_PEMILIK_REK", Prefs.getPref(this, "name_key"))
                .replace("NAMA_LENGKAP", Prefs.getPref(this, "name_key"));

        System.out.println("Message: " + requestDataFinalUser);

        requestDataFinalUser = toHex(requestDataFinalUser);

        // Disabled before sending so a second tap cannot start a parallel request;
        // waitForServerResponse re-enables it when the answer arrives.
        kirimButton.setEnabled(false);
        sendRequest(requestDataFinalUser);

        // Started after sendRequest, and it only ends once ResponseHolder holds a non-empty
        // response.
        waitForServerResponse();

    }


}
