/*
 * Robolectric tests for the e-claim screens: claim status, registration, document upload and
 * sending the claim, each against a fresh gateway. setUp restarts the gateway, clears the
 * ResponseHolder fields the screens share, stores a logged-in profile in Prefs and writes one
 * claim cause, its three documents and two offices through DatabaseHelper, the reference data the
 * screens read. register() is the common path: the registration form, the office search list, then
 * the upload screen. pick, handBack and snap return images as the gallery or camera would, through
 * MediaStand and Robolectric's content resolver, and uploads are checked on the gateway itself
 * with gateway.upload.
 */
package com.synovia.jamsostek;

import static com.synovia.jamsostek.AppTestSupport.app;
import static com.synovia.jamsostek.AppTestSupport.click;
import static com.synovia.jamsostek.AppTestSupport.dialogMessage;
import static com.synovia.jamsostek.AppTestSupport.idle;
import static com.synovia.jamsostek.AppTestSupport.next;
import static com.synovia.jamsostek.AppTestSupport.nextIntent;
import static com.synovia.jamsostek.AppTestSupport.start;
import static com.synovia.jamsostek.AppTestSupport.type;
import static com.synovia.jamsostek.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.model.DocumentItem;
import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import gateway.GatewayServer;

/** Claim status, claim registration, document upload and sending the claim, through the e-claim screens. */
@RunWith(RobolectricTestRunner.class)
public class EclaimJobsTest {
    /**
     * Holds the image files the tests create; JUnit deletes the folder after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = AppTestSupport.freshGateway();
        // ResponseHolder is static, so replies and the chosen office from earlier tests are
        // cleared here.
        ResponseHolder.setResponse("");
        ResponseHolder.setCode("");
        ResponseHolder.selectedKantorId = "";
        ResponseHolder.selectedKantorName = "";
        String[][] prefs = {{"name_key", "BUDI NIKO PINANDITA"}, {"nik_key", "3171010101800001"}, {"tgl_lahir_key", "01/01/1980"},
                {"msisdn_key", "6281234567001"}, {"email_key", "budi@example.com"}, {"pin_key", "123456"},
                {"list_kpj_jht_key", "12345678902,12345678901"}};
        // list_kpj_jht_key lists 12345678902 first, so KPJ spinner position 0 is that number and
        // position 1 is 12345678901.
        for (String[] p : prefs) Prefs.setPref(app(), p[0], p[1]);
        // the reference lists the splash screen stores from the gateway
        DatabaseHelper db = new DatabaseHelper(app());
        // One claim cause, K03, whose three documents D01, D02 and D05 become the upload screen's
        // rows 0 to 2.
        ClaimCauseItem cause = new ClaimCauseItem();
        cause.setClaimCode("K03");
        cause.setClaimName("MENCAPAI USIA 56 TAHUN");
        db.insertClaimCause(cause);
        for (String[] d : new String[][] {{"D01", "KARTU PESERTA"}, {"D02", "KTP"}, {"D05", "BUKU TABUNGAN"}}) {
            DocumentItem doc = new DocumentItem();
            doc.setClaimCode("K03");
            doc.setDocCode(d[0]);
            doc.setDocName(d[1]);
            db.insertDocument(doc);
        }
        // The first office, type 1, is the one the search list refuses at position 0; the second,
        // type 2, is the branch chosen at position 1.
        for (String[] o : new String[][] {{"10", "KANWIL DKI JAKARTA", "1"}, {"C1001", "KANTOR CABANG JAKARTA SETIABUDI", "2"}}) {
            OfficeItem office = new OfficeItem();
            office.setKantorId(o[0]);
            office.setNamaKantor(o[1]);
            office.setTipe(o[2]);
            office.setKodeKanwil("10");
            db.insertOffice(office);
        }
    }

    // ---- claim status

    @Test
    public void statusOfTheChosenKpjIsShown() {
        MenuUtamaPeserta menu = AppTestSupport.launch(MenuUtamaPeserta.class);
        waitFor(() -> ResponseHolder.getResponse().contains(".png")); // the menu's banner reply is in
        ListView list = (ListView) menu.findViewById(R.id.list);
        list.performItemClick(null, 2, 2); // Klaim Saldo JHT
        SubMenuSatuEklaimPilihAksi screen = next();
        // Position 1 picks the second listed KPJ, 12345678901.
        choose(screen, R.id.fieldKpj, 1);
        click(screen, R.id.btnKlaim);
        SubMenuSatuEklaimPilihAksiGetStatus status = next();
        String text = ((TextView) status.findViewById(R.id.txStatusKlaim)).getText().toString();
        // The status text must hold the claim number, its state and the payment note together.
        assertTrue(text, text.contains("EK2023000123") && text.contains("SELESAI") && text.contains("DIBAYAR KE REKENING"));
    }

    @Test
    public void kpjWithoutClaimGetsTheServersMessage() {
        SubMenuSatuEklaimPilihAksi screen = AppTestSupport.launch(SubMenuSatuEklaimPilihAksi.class);
        choose(screen, R.id.fieldKpj, 0);
        click(screen, R.id.btnKlaim);
        // Position 0 is 12345678902, for which the gateway has no claim; its message is shown as
        // sent.
        assertEquals("Data klaim untuk KPJ 12345678902 tidak ditemukan", dialogMessage());
    }

    @Test
    public void submittingFromTheStatusScreenIsStillInDevelopment() {
        SubMenuSatuEklaimPilihAksi screen = AppTestSupport.launch(SubMenuSatuEklaimPilihAksi.class);
        // Action position 1 shows the claim-type field, and the button then only shows a toast
        // without starting an activity.
        choose(screen, R.id.fieldAksiklaim, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fieldJenisKlaim).getVisibility());
        click(screen, R.id.btnKlaim);
        assertEquals("Fitur sedang dalam pengembangan", AppTestSupport.latestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    // ---- claim registration

    @Test
    public void registrationWithBranchFromSearchListOpensDocumentUpload() {
        // register() goes through form, search list and Next, so the returned upload screen
        // carries the registration reply in its intent.
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        Intent intent = upload.getIntent();
        // The reply's agenda and submission numbers travel as extras to the upload screen, and the
        // agenda number is also stored in Prefs.
        assertEquals("AGD5001", intent.getStringExtra("noagenda"));
        assertEquals("PJ7001", intent.getStringExtra("nopengajuanklaim"));
        assertEquals("K03", intent.getStringExtra("kodeklaim"));
        assertEquals("12345678901", intent.getStringExtra("kpj"));
        assertEquals("AGD5001", Prefs.getPref(app(), "list_no_agenda_key"));
        assertEquals("C1001", ResponseHolder.selectedKantorId);
        // Row 1 shows KTP, the second document stored for K03 in setUp.
        assertEquals("KTP", rowText(upload, 1));
    }

    @Test
    public void registrationFromTheSpinnerFormUsesTheChosenBranch() {
        SubMenuSatuEklaimPilihAksiPengajuan form = start(SubMenuSatuEklaimPilihAksiPengajuan.class,
                extras(new Intent(app(), SubMenuSatuEklaimPilihAksiPengajuan.class)));
        // Spinner position 1 is the branch, the second office stored in setUp.
        choose(form, R.id.fieldKantorCabang, 1);
        type(form, R.id.fieldNamaBank, "BANK MANDIRI");
        type(form, R.id.fieldNorek, "1234567890");
        click(form, R.id.framelNext);
        Intent next = nextIntent();
        assertEquals(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.class.getName(), next.getComponent().getClassName());
        assertEquals("AGD5001", next.getStringExtra("noagenda"));
        assertEquals("KANTOR CABANG JAKARTA SETIABUDI", ResponseHolder.selectedKantorName);
    }

    @Test
    public void eitherFormSendsTheBankNameAsTypedAndTakesNextOnceUntilItsReply() {
        // Both form variants go through the same checks in one test.
        for (Class<? extends Activity> cls : Arrays.asList(SubMenuSatuEklaimPilihAksiPengajuan.class, SubMenuSatuEklaimPilihAksiPengajuan2.class)) {
            Activity form = start(cls, extras(new Intent(app(), cls)));
            // Parentheses and a dollar sign check that the bank name reaches the next screen
            // exactly as typed.
            type(form, R.id.fieldNamaBank, "BANK MANDIRI (US$)");
            type(form, R.id.fieldNorek, "1234567890");
            click(form, R.id.framelNext);
            // Next is disabled right after the tap and enabled again once the reply has started
            // the upload screen.
            assertFalse(form.findViewById(R.id.framelNext).isEnabled());
            Intent upload = nextIntent();
            assertEquals(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.class.getName(), upload.getComponent().getClassName());
            assertEquals("BANK MANDIRI (US$)", upload.getStringExtra("nama_bank"));
            assertTrue(form.findViewById(R.id.framelNext).isEnabled());
        }
    }

    // ---- document upload

    @Test
    public void pickedImageIsUploadedAndItsRowMarkedAfterwards() throws Exception {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        File image = image("ktp.jpg");
        // Row 1 is D02, so the upload is stored under agenda AGD5001 and code D02.
        pick(upload, 1, image);
        waitFor(() -> shows(upload, "Upload Sukses!"));
        // The gateway must hold exactly the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(image.toPath()), gateway.upload("AGD5001", "D02"));
        // Only the uploaded row gets a background; row 0 keeps none.
        assertNotNull(row(upload, 1).layout.getBackground());
        assertNull(row(upload, 0).layout.getBackground());
    }

    @Test
    public void imageOverOnePointEightMegabytesIsRefused() throws Exception {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        File big = tmp.newFile("big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 1,900,000 bytes is over 1.8 MB whether a megabyte is 1,000,000 or 1,048,576 bytes;
            // setLength makes a file of that size without writing image data.
            f.setLength(1900000);
        }
        pick(upload, 0, big);
        assertEquals("Ukuran masing-masing file yang dapat diupload tidak lebih dari 1.8 MB", dialogMessage());
        // The refused file never reaches the gateway and its row stays unmarked.
        assertNull(gateway.upload("AGD5001", "D01"));
        assertNull(row(upload, 0).layout.getBackground());
    }

    @Test
    public void galleryOpensOnlyOnceStoragePermissionIsGranted() {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        // Denied after register(), whose start() had granted it.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(upload, 2).image.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery).performClick();
        idle();
        assertEquals(123, shadowOf(upload).getNextStartedActivityForResult().requestCode); // last started: the permission request, no picker
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calling the callback directly with request code 123 and a grant replaces the system's
        // permission dialog.
        upload.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
        // Row 2's code, D05, is the selected document once the chooser opens.
        assertEquals("D05", ResponseHolder.selectedDocumentCode);
    }

    @Test
    public void olderUploadScreenUploadsThePickedImageToTheUploadHost() throws Exception {
        Intent claim = register().getIntent();
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok upload = start(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.class,
                new Intent(app(), SubMenuSatuEklaimPilihAksiPengajuanUploadDok.class).putExtras(claim));
        ((ListView) upload.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // Position 2 of the older screen's list is D05, the upload the gateway holds afterwards.
        idle();
        handBack(upload, image("tabungan.jpg"));
        waitFor(() -> shows(upload, "Upload Sukses!"));
        assertNotNull(gateway.upload("AGD5001", "D05"));
    }

    @Test
    public void photoFromTheCameraIsUploadedOnEitherScreen() {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        // Row 1 (D02) on the newer screen, then position 2 (D05) on the older one; both photos
        // must reach the gateway.
        row(upload, 1).image.performClick();
        snap(upload);
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok older = start(SubMenuSatuEklaimPilihAksiPengajuanUploadDok.class,
                new Intent(app(), SubMenuSatuEklaimPilihAksiPengajuanUploadDok.class).putExtras(upload.getIntent()));
        ((ListView) older.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        snap(older);
        assertNotNull(gateway.upload("AGD5001", "D02"));
        assertNotNull(gateway.upload("AGD5001", "D05"));
    }

    /** Chooses the camera in the picker dialog and hands back its picture as a capture without an output location does. */
    void snap(Activity upload) {
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCamera).performClick();
        idle();
        // Taking the camera intent from the result queue lets receiveResult answer that very
        // request.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A small bitmap in the "data" extra, with no output URI, is how a camera returns a
        // thumbnail-only capture.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        waitFor(() -> shows(upload, "Upload Sukses!"));
    }

    // ---- send the claim

    @Test
    public void claimWithAllDocumentsIsSent() throws Exception {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        for (int i = 0; i < 3; i++) {
            // Documents in row order: D01, D02, D05.
            String code = new String[] {"D01", "D02", "D05"}[i];
            pick(upload, i, image(code + ".jpg"));
            // Each upload must be on the gateway and its dialog closed before the next row is
            // picked.
            waitFor(() -> gateway.upload("AGD5001", code) != null && !ShadowDialog.getLatestDialog().isShowing());
        }
        click(upload, R.id.btnKirim);
        assertEquals("Klaim berhasil dikirim", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the success alert returns to the participant menu.
        assertEquals(MenuUtamaPeserta.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void claimWithMissingDocumentsIsNotSent() {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        click(upload, R.id.btnKirim);
        // With nothing uploaded, the message lists all three document names in stored order.
        assertEquals("Dokumen belum lengkap: KARTU PESERTA, KTP, BUKU TABUNGAN", dialogMessage());
    }

    @Test
    public void sendTakesOneTapUntilItsReplyIsHandled() {
        SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload = register();
        click(upload, R.id.btnKirim);
        // Send stays disabled from the tap until the reply's dialog is up; dialogMessage waits for
        // that dialog.
        assertFalse(upload.findViewById(R.id.btnKirim).isEnabled());
        dialogMessage();
        assertTrue(upload.findViewById(R.id.btnKirim).isEnabled());
    }

    // ---- prototype forms, web page

    @Test
    public void prototypeFormsLeadToTheClaimScreens() {
        FormKlaimJHT first = AppTestSupport.launch(FormKlaimJHT.class);
        click(first, R.id.btnKlaim);
        FormKlaim2 second = next();
        click(second, R.id.framelLogin);
        // Only the intents are checked; the claim screens themselves are not created.
        assertEquals(SubMenuSatuEklaimPilihAksi.class.getName(), nextIntent().getComponent().getClassName());
        FormStatusKlaim status = AppTestSupport.launch(FormStatusKlaim.class);
        click(status, R.id.btnKlaim);
        assertEquals(SubMenuSatuEklaimPilihAksiPengajuan.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsItsUrlAndBackReturnsToTheClaimScreen() {
        String url = "https://gateway.example:55031/img/eklaim.png";
        SubMenuSatuEklaimPilihAksiWebView page = start(SubMenuSatuEklaimPilihAksiWebView.class,
                new Intent(app(), SubMenuSatuEklaimPilihAksiWebView.class).putExtra("url", url));
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which is what is
        // compared here.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView_eklaim)).getLastLoadedUrl());
        click(page, R.id.ivBack);
        assertEquals(SubMenuSatuEklaimPilihAksi.class.getName(), nextIntent().getComponent().getClassName());
        // Back starts the claim screen and finishes the web page.
        assertTrue(page.isFinishing());
    }

    // ---- helpers

    /** Pengajuan2 as a claim screen would start it, the branch picked in its search list, then Lanjut. */
    SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 register() {
        // Started with the extras a claim screen passes, built by extras().
        SubMenuSatuEklaimPilihAksiPengajuan2 form = start(SubMenuSatuEklaimPilihAksiPengajuan2.class,
                extras(new Intent(app(), SubMenuSatuEklaimPilihAksiPengajuan2.class)));
        type(form, R.id.fieldNamaBank, "BANK MANDIRI");
        type(form, R.id.fieldNorek, "1234567890");
        click(form, R.id.fieldKantorCabang);
        SubMenuSatuEklaimSearchListKantorCabang search = next();
        ListView offices = (ListView) search.findViewById(R.id.listViewCountry);
        offices.performItemClick(null, 0, 0); // a regional office (KANWIL) cannot be chosen
        // Nothing started after position 0 shows the regional office was refused.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        offices.performItemClick(null, 1, 1);
        Intent back = nextIntent();
        // The intent back must carry FLAG_ACTIVITY_SINGLE_TOP, so a running form gets it in
        // onNewIntent instead of a new form being created.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        form.onNewIntent(back); // the search list is above the form, which gets the intent as it stays on top
        assertEquals("KANTOR CABANG JAKARTA SETIABUDI", ((TextView) form.findViewById(R.id.fieldKantorCabang)).getText().toString());
        // Next sends the registration; next() then creates the upload screen the reply starts.
        click(form, R.id.framelNext);
        return next();
    }

    static Intent extras(Intent intent) {
        // Participant and company data the registration screens read from their intent; kodeklaim
        // K03 matches the documents stored in setUp.
        String[][] extras = {{"kpj", "12345678901"}, {"kodetk", "TK01"}, {"npp", "NN010001"},
                {"alamat_perusahaan", "JL. GATOT SUBROTO 1"}, {"alamat_tk", "JL. SUDIRMAN NO. 1"}, {"jenis_kelamin", "L"},
                {"mulai_bekerja", "01/03/2010"}, {"ibu_kandung", "SITI"}, {"nama_perusahaan", "PT MAJU JAYA"},
                {"nama_tk", "BUDI NIKO PINANDITA"}, {"tgl_lahir", "01/01/1980"}, {"upah", "6500000"}, {"kodeklaim", "K03"},
                {"statusagendajht", "BARU"}};
        for (String[] e : extras) intent.putExtra(e[0], e[1]);
        return intent;
    }

    static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection callback run.
        idle();
    }

    /** Taps the row's upload icon, chooses the gallery and hands the image back as the picker would. */
    void pick(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload, int rowIndex, File file) throws Exception {
        row(upload, rowIndex).image.performClick();
        idle();
        // Tapping the icon alone must not mark the row.
        assertNull(row(upload, rowIndex).layout.getBackground());
        handBack(upload, file);
    }

    /** Chooses the gallery in the picker dialog and hands the file back as the gallery would. */
    void handBack(Activity upload, File file) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery).performClick();
        idle();
        // The chooser intent is taken from the activity's result queue so receiveResult can answer
        // it.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        // MediaStand reads the file through this static field when it is queried.
        MediaStand.file = file;
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Two providers are registered: the documents authority answers the document-id query, and
        // "media" answers the media-store lookup with the file's path.
        Robolectric.buildContentProvider(MediaStand.class).create("com.android.providers.media.documents");
        Robolectric.buildContentProvider(MediaStand.class).create("media");
        // The content resolver also serves the file's bytes for the picked URI.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    File image(String name) throws Exception {
        File file = tmp.newFile(name);
        // A 40x30 image written as JPEG gives a real, small image file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static ItemViewHolder row(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload, int index) {
        RecyclerView list = (RecyclerView) upload.findViewById(R.id.my_recycler_view);
        // findViewHolderForAdapterPosition gives null for a row not laid out; the tests only use
        // rows 0 to 2.
        return (ItemViewHolder) list.findViewHolderForAdapterPosition(index);
    }

    static String rowText(SubMenuSatuEklaimPilihAksiPengajuanUploadDok2 upload, int index) {
        return row(upload, index).titleText.getText().toString();
    }

    /**
     * Searches the whole window's view tree, visible or not.
     */
    static boolean shows(Activity activity, String text) {
        return contains(activity.getWindow().getDecorView(), text);
    }

    static boolean contains(View view, String text) {
        // Matches only a TextView whose whole text equals the given text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Stands for Android's media providers: the picked document's id, and its file in the media store. */
    public static class MediaStand extends ContentProvider {
        static File file;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The authority picks the answer: "media" gives one row with the requested id from
            // args[0] and the file's path in _data; any other authority gives the document_id
            // "image:7".
            boolean store = uri.getAuthority().equals("media");
            MatrixCursor cursor = new MatrixCursor(store ? new String[] {"_id", "_data"} : new String[] {"document_id"});
            cursor.addRow(store ? new Object[] {args[0], file.getPath()} : new Object[] {"image:7"});
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update return 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
