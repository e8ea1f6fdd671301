/*
 * Lets the user choose one of the documents required for a claim and upload a photo of it from the
 * gallery or the camera. initViews reads the agenda number, kpj and claim code from the launching
 * intent, loads that claim's document codes and names from DatabaseHelper, and lists them; tapping
 * a row records the chosen document and opens a picker dialog. onActivityResult sends the returned
 * image to handleGalleryResult or handleCameraResult, which refuse files of 1.8 MB or more and
 * then call uploadFile. A polling thread waits for the upload callback to fill m_responseUpload
 * before it reports the result on the UI thread. A successful upload stores a value under the
 * preference "list_save_doc_eklaim_key", which the send button later splits.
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

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.model.DocumentItem;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubMenuSatuEklaimPilihAksiPengajuanUploadDok  extends ServerRequestActivity {

    Button submitButton;
    Toolbar toolbar;
    ImageView backButton;




    String [] sampleTitles = {"baris 1","baris 2","baris 3" };
    Integer [] sampleIcons ={
            R.drawable.right_arrow_simple,R.drawable.right_arrow_simple ,R.drawable.right_arrow_simple };

    //dokumen
    String m_kodeuser,m_noagenda, m_kodetk,m_kpj,m_kodeklaim,m_statusagendajht,m_kantorid,m_namabank,m_namapemilik,m_norek;
    /**
     * Both strings start empty so that initViews can append "value|" for each document, giving for
     * example "A|B|" for codes A and B. The split in initViews then drops the trailing empty
     * piece.
     */
    String m_listIDDokumen="",m_listNamaDokumen="";
    /**
     * Parallel arrays: the same index holds one document's code and its name, and list row
     * positions index straight into them.
     */
    String[] listIDDokumen, listNamaDokumen;


    DatabaseHelper dbHelper ;
    List<DocumentItem> m_doc;

    String[] sampleTags = {"HTML","CSS","Java Script","Wordpress"};
    int ic_upload = R.drawable.upload_icon;
    int ic_uploads[] = {R.drawable.upload_icon, R.drawable.upload_icon, R.drawable.upload_icon, R.drawable.upload_icon};

    String []sampleDescriptions ={
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description",
            "Android ListView Short Description"};

    /**
     * URI of the image most recently returned by the gallery or the camera. Each result handler
     * overwrites it before resolving a file path.
     */
    private Uri selectedUri;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera result (0) from a gallery result (1).
     */
    int m_cameraRequestCode=0;
    int m_galleryRequestCode=1;
    /**
     * Both result handlers set the decoded bitmap and its Base64 text before they start an upload.
     */
    Bitmap m_bitmapImage=null;
    String m_bitmapImageBase64="";

    /**
     * Built in uploadFile and then read by the worker thread that enqueues the call, so it must be
     * assigned before that thread starts.
     */
    Request request;
    boolean m_flagUpload = false;
    /**
     * An empty string means "no outcome yet". The polling threads loop while it is empty, and the
     * OkHttp callbacks or the catch blocks set it to the response body or to "FAIL|" plus a
     * message. volatile makes a write on the callback thread visible to the polling thread.
     */
    volatile String m_responseUpload="";

    /**
     * The dialog is created in uploadFile and dismissed from the polling thread's UI runnable.
     * Both places check m_bProggres, which no code in this class changes from true.
     */
    ProgressDialog m_proggres;
    boolean m_bProggres = true;



    /**
     * Set when a list row is tapped; uploadFile reads selectedIDDokumen as the document code it
     * sends.
     */
    String selectedIDDokumen, selectedNamaDokumen;

    //set permission store picture
    private static final String[] STORAGE_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The request code under which checkStoragePermission asks for storage access.
     * onRequestPermissionsResult only acts when this code comes back.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 123;
    /**
     * Records which source the user tapped ("Take Photo" or "Choose from Library"). After a
     * permission prompt is granted, onRequestPermissionsResult opens the same picker.
     */
    String pendingAction;


    /**
     * Holds the runtime storage-permission check. It is static and needs the Activity passed in,
     * which it casts for the permission calls.
     */
    private static class PermissionHelper {


        /**
         * Returns true only when the permission is already held or the device is below API 23.
         * Otherwise it starts a request and returns false, and the answer arrives later through
         * onRequestPermissionsResult. The context must be an Activity because of the casts.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkStoragePermission(final Context context) {
            boolean res = false;

            if	(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // When the system reports that the user has already refused once, an
                    // explanation dialog comes first, and only its positive button makes the
                    // request. Cancelling the dialog sends no request, so no picker opens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true);
                        builder.setTitle("Permission necessary");
                        builder.setMessage("External storage permission is necessary");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) context, STORAGE_PERMISSION, STORAGE_PERMISSION_REQUEST);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, STORAGE_PERMISSION, STORAGE_PERMISSION_REQUEST);
                    }
                } else {
                    res= true;
                }
            } else {
                // Below API 23 permissions are granted at install time, so no runtime check is
                // needed.
                res = true;
            }

            return res;
        }

    }


    /**
     * One listener serves both the back icon and the send button; it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivBack:
                    finish();
                    break;


                // The send button does not upload anything. It splits the stored preference on
                // noAgenda followed by kodeDokumen, treated as a regex, and logs how many pieces
                // result. For example, a stored "F9A1D2" with agenda "A1" and document "D2" splits
                // into ["F9"], because split drops the trailing empty piece.
                case R.id.btnKirim:

                    String[] cek_list_upload = Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key").split(ResponseHolder.noAgenda + ResponseHolder.kodeDokumen);
                    System.out.println("StorageHandler.getValue(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this, GlobalValue.KEY_SAVE_DOC_EKLAIM)="+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key")+
                            "\nGlobalValue.save_no_agenda_eklaim="+ResponseHolder.noAgenda+"\nGlobalValue.save_kode_dokumen_eklaim"+ResponseHolder.kodeDokumen);
                    System.out.println("G1="+ResponseHolder.noAgenda+"G2="+ResponseHolder.kodeDokumen);
                    System.out.println("cek_list_upload.length="+cek_list_upload.length);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eklaim_upload_dok);

        // All views, listeners and list data are set up here, in one pass.
        initViews();
    }

    /**
     * Order matters: the intent extras must be read before the database query, because the query
     * needs the claim code. The list arrays must also be built before the item listener can index
     * them.
     */
    private void initViews(){
        //set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Upload Dokumen");

        // setStatusBarColor exists only from API 21. The system-bar flag has to be added and the
        // translucent flag cleared for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        // set default tombol kembali
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);


        submitButton = (Button)findViewById(R.id.btnKirim);
        submitButton.setOnClickListener(clickListener);



        //butuh untuk tabel md_dokumen
        dbHelper  = new DatabaseHelper(getApplicationContext());





        //get extra
        m_noagenda = getIntent().getStringExtra("noagenda");

        // Copied into the static ResponseHolder so the send button and the success handlers can
        // build the key "value + agenda + document code" without this field.
        ResponseHolder.noAgenda = m_noagenda;
        m_kpj = getIntent().getStringExtra("kpj");
        m_kodeklaim = getIntent().getStringExtra("kodeklaim");


        // Only m_noagenda, m_kpj and m_kodeklaim are assigned in this class, so the remaining
        // fields print as null.
        System.out.println("\nm_kodeuser=" + m_kodeuser +
                "\nm_noagenda=" + m_noagenda  +
                "\nm_kodetk" + m_kodetk +
                "\nm_kpj" +m_kpj  +
                "\nm_kodeklaim"+m_kodeklaim +
                "\nm_statusagendajht"+m_statusagendajht+
                "\nm_kantorid" + m_kantorid +
                "\nm_namabank"+m_namabank+
                "\nm_namapemilik"+m_namapemilik+
                "\nm_norek"+m_norek);





        // Fetches the documents required for this claim code. Their codes and names are flattened
        // into pipe-joined strings and split back into the two arrays below.
        m_doc = dbHelper.getDocumentsByClaim(m_kodeklaim);
        for(DocumentItem dm: m_doc){

            m_listIDDokumen +=dm.getDocCode();
            m_listIDDokumen +="|";

            m_listNamaDokumen +=dm.getDocName();
            m_listNamaDokumen +="|";
        }

        System.out.println("LIST ID DOK : "+ m_listIDDokumen);
        System.out.println("LIST NAMA DOK : "+ m_listNamaDokumen);


        // With an empty document list both strings stay "", and split returns one empty element.
        // The list then shows a single blank row.
        listIDDokumen= m_listIDDokumen.split("\\|");
        listNamaDokumen = m_listNamaDokumen.split("\\|");


        System.out.println("m_listIDDokumen : "+listIDDokumen);
        System.out.println("m_listNamaDokumen : "+listNamaDokumen);

        final List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();

        // The loop runs over the names but indexes the codes at the same position, so both strings
        // must split into the same number of pieces. A "|" inside a code or name would shift every
        // later entry.
        for(int i=0;i<listNamaDokumen.length;i++){
            HashMap<String,String> hm=new HashMap<String,String>();
            hm.put("ID",listIDDokumen[i]);
            hm.put("NAMADOKUMEN",listNamaDokumen[i]);
            aList.add(hm);
        }


        String[] from= {"ID","NAMADOKUMEN"};


        // from and to pair up by position: the document code goes to the short-description view
        // and the name goes to the title view of each row in R.layout.lv.
        int to[] = {R.id.listview_item_short_description,R.id.listview_item_title};

        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.lv, from,to);

        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {

               // The row position indexes the arrays directly because aList was built in the same
               // order.
               selectedIDDokumen= listIDDokumen[position];
                // Stored statically so the success handlers can append the document code to the
                // saved preference value.
                ResponseHolder.kodeDokumen = listIDDokumen[position];
                selectedNamaDokumen = listNamaDokumen[position];
                Toast.makeText(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this, selectedIDDokumen+selectedNamaDokumen,
                        Toast.LENGTH_SHORT).show();


                //tampilkan pop up image
                LayoutInflater inflaterAll = LayoutInflater.from(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                // A fresh dialog is inflated on every row tap, so each tap gets its own listeners
                // bound to that dialog.
                final View dialogView = inflaterAll.inflate(R.layout.dialog_pilih_poto, null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                builder.setView(dialogView);
                builder.setTitle("Complete action using");
                final android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
                // Set after show(), but it still applies. Only Cancel, gallery or camera closes
                // the dialog; back or an outside tap does not.
                dialog.setCancelable(false);

                TextView txCancel = (TextView)dialogView.findViewById(R.id.txCancel);
                txCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ImageView gallery = (ImageView)dialogView.findViewById(R.id.ivGallery);
                gallery.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The check can start an asynchronous permission request. pendingAction is
                        // set right after it, which is still before the permission result can come
                        // back on a later turn of the main loop.
                        boolean isOpenGalleryOrGrantStorage = PermissionHelper.checkStoragePermission(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                        pendingAction = "Choose from Library";

                        if (pendingAction.equals("Choose from Library")) {
                            pendingAction = "Choose from Library";
                            if (isOpenGalleryOrGrantStorage) {
                                openGallery();
                            }
                            // The dialog closes even when the picker did not open. In that case
                            // onRequestPermissionsResult opens the gallery once the permission is
                            // granted.
                            dialog.dismiss();
                        }

                    }
                });

                ImageView camera = (ImageView)dialogView.findViewById(R.id.ivCamera);
                camera.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        boolean isOpenCameraOrGrantStorage = PermissionHelper.checkStoragePermission(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                        pendingAction = "Take Photo";

                        if (pendingAction.equals("Take Photo")) {
                            pendingAction = "Take Photo";
                            if (isOpenCameraOrGrantStorage){
                                openCamera();
                            }
                            // As with the gallery, the dialog closes either way, and a granted
                            // permission later opens the camera through
                            // onRequestPermissionsResult.
                            dialog.dismiss();
                        }


                    }
                });



            }
        });

    }

    private void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select File"),m_galleryRequestCode);
    }

    /**
     * No output location is given, so the camera app only returns a small bitmap in the result
     * intent. That result comes back with request code 0.
     */
    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,m_cameraRequestCode);
    }

    // sends the file as multipart form data; the response is stored in m_responseUpload
    private void uploadFile(final File file) throws IOException {

        // The progress dialog is shown on the calling UI thread. It stays up until the polling
        // thread in the caller has seen a response.
        if(m_bProggres) {
            m_proggres = new ProgressDialog(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
            m_proggres.setMessage("Mohon Tunggu...");
            m_proggres.setCancelable(false);
            m_proggres.show();
        }
        // Cleared before the request is built so the caller's polling loop waits for this upload
        // and not for a response left over from an earlier one.
        m_responseUpload = "";
        // For a file URL the content type is guessed from the file name, for example "image/jpeg"
        // for a ".jpg" file. The same value is used for the request part and for the FILE_TYPE
        // field.
        String contentType = file.toURL().openConnection().getContentType();
        System.out.println("FILE="+file.getPath());
        System.out.println("CONTENT_TYPE="+contentType);

        RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);


        // Seconds since the epoch, for example 5000 ms gives "file_5". ".jpg" is appended below
        // whatever the real file type is.
        String fileName = "file_"+System.currentTimeMillis()/1000;
        String email = Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"email_key");
        String docCode = selectedIDDokumen;
        // The template fields are separated by "!#!", and each placeholder word is replaced in
        // order by its value. Values go in literally, so one that contains a later placeholder
        // word would be replaced again. A null value, such as a missing "kpj" extra, makes
        // String.replace throw NullPointerException, and that exception reaches the caller's
        // catch.
        String execMessage = "UPLOADEKLAIMDOC!#!NO_AGENDA!#!KPJ!#!NIK!#!KODE_DOK!#!FILE_NAME!#!FILE_TYPE";

        String cmdExecMessage=execMessage
                .replace("NO_AGENDA",m_noagenda)
                .replace("KPJ",m_kpj)
                .replace("NIK",Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"nik_key"))
                .replace("KODE_DOK",docCode)
                .replace("FILE_NAME",fileName+".jpg")
                .replace("FILE_TYPE",contentType);

        System.out.println("execMultipartPost= "+cmdExecMessage);

        String urlRequest = "";
        // The request id is the plain concatenation of the inherited deviceId and subscriberId.
        String cmdId = deviceId+subscriberId;

        // The command is passed through the inherited toHex and then URL-encoded into the "data"
        // query parameter. The file itself travels separately in the multipart body.
        String encrypted = toHex(cmdExecMessage);

        // UTF-8 support is mandatory in Java, so this catch does not fire in practice. If it did,
        // urlRequest would stay empty.
        try {
            urlRequest = "https://upload.example:55031/request?type=ANDROID&id=" + cmdId + "&data=" + URLEncoder.encode(encrypted, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A form-data body with three fixed text fields and the file under the part name "image".
        // Its file name matches the FILE_NAME sent in the command.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id","1")
                .addFormDataPart("group_id","1")
                .addFormDataPart("token", "UPLOAD_TOKEN_PLACEHOLDER")
                .addFormDataPart("image", fileName + ".jpg", fileBody)
                .build();

        request = new Request.Builder()
                .url(urlRequest)
                .post(requestBody)
                .build();

        try {

            // enqueue returns immediately and OkHttp runs the call on its own dispatcher thread.
            // The callbacks therefore run off the UI thread and only write m_responseUpload, and
            // the caller's polling thread turns that into UI.
            new Thread(new Runnable() {
                @Override
                public void run() {



                    // Each timeout is 60 seconds. A stalled connection ends in onFailure, which
                    // lets the polling loop finish.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60,TimeUnit.SECONDS)
                            .readTimeout(60,TimeUnit.SECONDS)
                            .build();

                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            // The "FAIL|" prefix keeps the value non-empty so the poll ends. It
                            // never starts with "00", so the caller treats it as a failure.
                            m_responseUpload = "FAIL|" + e.getMessage();
                            System.out.println("ERROR onFailure : " + e.getMessage());

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The whole body becomes the result string. An empty body leaves
                                // m_responseUpload empty, and the polling loop keeps waiting.
                                m_responseUpload = response.body().string();
                                System.out.println("====== RESPONSE UPLOAD : " + m_responseUpload);
                                response.body().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                m_responseUpload = "FAIL|" + e.getMessage();
                                System.out.println("ERROR onResponse : " + e.getMessage());
                            }
                        }

                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
            builder.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * With no returned URI, filePath becomes "". new File("") has length 0, which passes the size
     * check, so the thumbnail in the "data" extra is what gets saved and uploaded.
     */
    private void handleCameraResult(Intent data){
        try {
            selectedUri = data.getData();
            System.out.println("onSelectFromGalleryResult m_filePath= "+selectedUri);


            // a capture without an output location returns no URI, only the picture in the extra "data"
            String filePath = selectedUri == null ? "" : getPathFromUri(selectedUri);
            System.out.println("PATH PathTes= "+filePath);
            File file = new File(filePath);
            long size = (file.length()/1024);
            long fileSize = file.length();
            long fileSizeInKB = fileSize / 1024;
            long fileSizeInMB = fileSizeInKB / 1024;

            Log.e("Byte=",fileSize+" ,KB="+fileSizeInKB+" ,MB="+fileSizeInMB);
            // Compares in fractional megabytes using doubles. For example 1,900,000 bytes gives
            // about 1.81 and is refused, while 1,800,000 bytes gives about 1.72 and is allowed.
            // The integer fileSizeInMB is 1 for both.
            if(fileSize / 1024.0 / 1024.0 >= 1.8){
                System.out.println("LEBIH DARI 1.8 MB");
                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                builder.setMessage("Ukuran masing-masing file yang dapat diupload tidak lebih dari 1.8 MB")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) { }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }else {
                System.out.println("KURANG DARI 1.8 MB");

                // A missing extras bundle or "data" entry throws here, and the outer catch shows
                // the generic error.
                m_bitmapImage = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The thumbnail is recompressed as JPEG at quality 90. These bytes, not the bitmap
                // itself, are written to the file that gets uploaded.
                m_bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                m_bitmapImageBase64 = AppUtils.encodeBase64Image(m_bitmapImage);

                // The copy goes to the root of external storage, named by the current time in
                // milliseconds.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                try {
                    // Write errors are only logged, and the upload below still runs with whatever
                    // file exists.
                    destination.createNewFile();
                    FileOutputStream fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // If uploadFile throws before a callback is registered, the catch sets a
                    // "FAIL|" result so the waiting thread below still ends and dismisses the
                    // progress dialog.
                    uploadFile(destination);
                    System.out.println("Running execMultipartPost(destination)");
                } catch (Exception e) {
                    e.printStackTrace();
                    m_responseUpload = "FAIL|" + e.getMessage();
                    System.out.println("ERROR execMultipartPost : " + e.getMessage());
                }

                // wait until the upload callback has stored a response
                new Thread() {
                    @Override
                    public void run() {
                        // Polls every 100 ms on its own thread so the UI thread is not blocked
                        // while the upload runs.
                        while (m_responseUpload.equalsIgnoreCase("")) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Dialogs, the snackbar and the progress dialog must be touched on the
                            // UI thread, so the result is handled there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Response execMultipartPost Camera: " + m_responseUpload);
                                    if (m_bProggres) {
                                        m_proggres.dismiss();
                                    }
                                    try {
                                        // Success means the response starts with "00".
                                        // substring(3) skips those two characters plus one
                                        // separator, and the second "|" field is kept. For example
                                        // "00|X|Y" gives "X|Y", so hasil[1] is "Y". A response
                                        // with fewer fields throws and reaches the catch below.
                                        if (m_responseUpload.startsWith("00")) {
                                            String responseData = m_responseUpload.substring(3);

                                            String[] hasil = responseData.split("\\|");
                                            System.out.print("responseData ="+hasil[1]);

                                            // Overwrites the preference with only the latest
                                            // upload's value followed by agenda number and
                                            // document code. The send button splits this value.
                                            Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key",hasil[1]+ResponseHolder.noAgenda+ResponseHolder.kodeDokumen);

                                            System.out.println("tes "+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key"));

                                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Upload Sukses!", Snackbar.LENGTH_LONG);
                                            snackbar.setActionTextColor(Color.RED).setAction("Action", null).show();

                                        } else {
                                            // Every other response, including the "FAIL|" values
                                            // set on errors, lands here.
                                            System.out.println("Fail UPLOAD with execMultipartPost");
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                                            builder.setMessage("Upload file gagal, mohon periksa koneksi jaringan anda.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("Error in processing execMultipart Response : " + e.getMessage());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                                        builder.setMessage("Upload file gagal, mohon periksa koneksi jaringan anda.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) { }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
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
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Error in processing onCaptureImageResult : " + e.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
            builder.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Unlike the camera path, this resolves a real file and uploads that original file, not a
     * recompressed copy.
     */
    private void handleGalleryResult(Intent data) {
        // RESULT_OK with no intent shows the generic error, and nothing is uploaded.
        if(data != null) {
            try {
                selectedUri = data.getData();
                System.out.println("onSelectFromGalleryResult m_filePath= "+selectedUri);
                // Resolves the picked URI to a file path so its size can be checked. A URI that
                // getPathFromUri cannot resolve throws, and the outer catch handles it.
                String filePath = getPathFromUri(selectedUri);
                System.out.println("PATH PathTes= "+filePath);
                File file = new File(filePath);
                long size = (file.length()/1024);
                long fileSize = file.length();
                long fileSizeInKB = fileSize / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;

                Log.e("Byte=",fileSize+" ,KB="+fileSizeInKB+" ,MB="+fileSizeInMB);

                if(fileSize / 1024.0 / 1024.0 >= 1.8){
                    System.out.println("LEBIH DARI 1.8 MB");
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                    builder.setMessage("Ukuran masing-masing file yang dapat diupload tidak lebih dari 1.8 MB")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) { }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    System.out.println("KURANG DARI 1.8 MB");
                    System.out.println("onSelectFromGalleryResult m_bitmapImage= " + m_bitmapImage);
                    // The full-size bitmap is decoded only to fill the shared bitmap and Base64
                    // fields; the upload below sends the file at the resolved path.
                    m_bitmapImage = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    Log.e("Original1   dimensions1", m_bitmapImage.getWidth() + " " + m_bitmapImage.getHeight());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    m_bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    m_bitmapImageBase64 = AppUtils.encodeBase64Image(m_bitmapImage);
                    Log.e("Original2   dimensions2", m_bitmapImage.getWidth() + " " + m_bitmapImage.getHeight());

                    // Resolved again through the same media-store lookup, so this is the same file
                    // whose size was checked above.
                    String path = getPathFromUri(selectedUri);
                    File file2 = new File(path);
                    try {
                        uploadFile(file2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        m_responseUpload = "FAIL|" + e.getMessage();
                        System.out.println("ERROR execMultipartPost : " + e.getMessage());
                    }

                    // wait until the upload callback has stored a response
                    new Thread() {
                        @Override
                        public void run() {
                            while (m_responseUpload.equalsIgnoreCase("")) {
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
                                        System.out.println("Response execMultipartPost: " + m_responseUpload);
                                        if (m_bProggres) {
                                            m_proggres.dismiss();
                                        }
                                        try {
                                            System.out.print("String response= "+m_responseUpload);
                                            // Parsed the same way as in the camera path: "00", one
                                            // separator, then the second "|" field is saved in the
                                            // preference.
                                            if (m_responseUpload.startsWith("00")) {
                                                String responseData = m_responseUpload.substring(3);

                                                String[] hasil = responseData.split("\\|");
                                                System.out.print("responseData ="+hasil[1]);

                                                Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key",hasil[1]+ResponseHolder.noAgenda+ResponseHolder.kodeDokumen);

                                                System.out.println("tes "+Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this,"list_save_doc_eklaim_key"));

                                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Upload Sukses!", Snackbar.LENGTH_LONG);
                                                snackbar.setActionTextColor(Color.RED).setAction("Action", null).show();

                                            } else {
                                                System.out.println("Fail UPLOAD with execMultipartPost");
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                                                builder.setMessage("Upload dokumen gagal, mohon periksa koneksi jaringan anda.")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this, MenuUtamaPeserta.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            System.out.println("Error in processing execMultipart Response : " + e.getMessage());
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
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
                                e.printStackTrace();
                                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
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


            }catch (Exception e){
                e.printStackTrace();
                System.out.println("Error in processing onSelectFromGalleryResult : " + e.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
                builder.setMessage(R.string.error_default)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) { }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else{
            System.out.println("DATA onSelectFromGalleryResult = NULL");
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.this);
            builder.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // resolves a document URI to a file path through the media store
    public String getPathFromUri(Uri uri){
        // Callers rely on this throwing when the URI cannot be resolved, and they catch it and
        // show an error.
        System.out.println("getPath= "+uri);
        // Column 0 of the first row is taken as a document id, and only the text after its last
        // ":" is kept. For example "image:42" becomes "42". With no colon, lastIndexOf gives -1,
        // so the whole string is kept. An empty cursor makes getString throw.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();

        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":")+1);
        cursor.close();

        // Looks up that id in the external images table and reads its DATA column as the file
        // path. If no row matches, the read throws.
        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        cursor.moveToFirst();

        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or camera does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == m_galleryRequestCode){
                handleGalleryResult(data);
            }else if(requestCode == m_cameraRequestCode){
                handleCameraResult(data);
            }
        }
    }

    /**
     * Behaves like the back icon: the screen closes without any other cleanup.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only a granted storage request reopens the source recorded in pendingAction. A denial does
     * nothing, and the user has to tap a row again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingAction.equals("Take Photo")) {
                        openCamera();
                    } else if (pendingAction.equals("Choose from Library")) {
                        openGallery();
                    }
                }
                break;
            }
            default:
                break;
        }
    }



}
