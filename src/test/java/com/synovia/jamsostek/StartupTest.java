/*
 * Robolectric tests that start the app at SplashScreen and check which screen opens next, plus
 * what the first start stores in the database and preferences. They talk to a gateway that
 * AppTestSupport starts afresh before each test. Some tests replace that gateway, stop it, or
 * preset preferences through storeLogin. The order is always the same: launch, then
 * AppTestSupport.next() to get the activity the splash moved on to.
 */
package com.synovia.jamsostek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;

import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Every test begins with a new gateway and its standard data, so one test's stored accounts or
     * lists never reach another.
     */
    @Before
    public void gateway() {
        AppTestSupport.freshGateway();
    }

    @Test
    public void firstStartStoresReferenceDataAndOpensTutorial() {
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof Tutorial);

        DatabaseHelper db = new DatabaseHelper(AppTestSupport.app());
        List<String> causes = new ArrayList<>();
        for (ClaimCauseItem item : db.getAllClaimCauses()) causes.add(item.getClaimCode() + " " + item.getClaimName());
        // The causes are read back in stored order, so this string fixes both the three codes and
        // their order.
        assertEquals("[K01 MENGUNDURKAN DIRI, K02 PEMUTUSAN HUBUNGAN KERJA, K03 MENCAPAI USIA 56 TAHUN]", causes.toString());
        // Five documents for K01 is the baseline that the update test checks again after a second
        // load, where duplicates would raise the count.
        assertEquals(5, db.getDocumentsByClaim("K01").size());
        List<String> offices = new ArrayList<>();
        for (OfficeItem office : db.getAllOffices()) offices.add(office.getNamaKantor());
        assertTrue(offices.toString(), offices.contains("KANWIL DKI JAKARTA") && offices.contains("KANTOR CABANG JAKARTA MENTENG"));
        // init_flag "TRUE" is the mark of a finished first start that storeLogin sets by hand.
        assertEquals("TRUE", Prefs.getPref(AppTestSupport.app(), "init_flag"));
    }

    @Test
    public void firstStartWaitsForItsRepliesWithTheScreenFree() throws Exception {
        // The gateway is stopped to free port 55031, because the silent socket below binds that
        // port on the gateway's host name.
        AppTestSupport.gateway.stop();
        AppTestSupport.gateway = null;
        // a server that takes the requests and never answers
        try (ServerSocket silent = new ServerSocket(55031, 50, InetAddress.getByName("mobile-gateway.example"))) {
            AppTestSupport.launch(SplashScreen.class);
            // The wait ends only once a progress dialog is showing while the replies are still
            // pending. Leaving the try closes the socket, the requests then fail, and the start
            // must still reach Tutorial.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(AppTestSupport.next() instanceof Tutorial);
    }

    @Test
    public void firstStartGoesOnAfterAnOfficeRecordFailsToParse() {
        // The gateway is given one extra office record that the app cannot parse; the test only
        // requires that the start still ends at Tutorial.
        AppTestSupport.freshGateway("kanwil|K30|30|KANWIL TANPA ALAMAT|-");
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof Tutorial);
    }

    @Test
    public void startAfterAnUpdateLoadsTheListsWithoutDuplicates() {
        AppTestSupport.launch(SplashScreen.class);
        AppTestSupport.next();
        // Storing version 304, below the 305 that storeLogin uses, makes the second launch load
        // the lists again as after an update. The check that K01 still has five documents then
        // catches duplicate rows.
        AppTestSupport.app().getSharedPreferences("jamsostek_prefs", Context.MODE_PRIVATE).edit().putInt("version_code_key", 304).commit();
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof Tutorial);
        assertEquals(5, new DatabaseHelper(AppTestSupport.app()).getDocumentsByClaim("K01").size());
    }

    @Test
    public void startWithStoredLoginOpensMainMenu() {
        storeLogin("budi@example.com", "123456");
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof MenuUtamaPeserta);
        // The NIK comes from the gateway's login answer for this e-mail and PIN; storeLogin never
        // stores it.
        assertEquals("3171010101800001", Prefs.getPref(AppTestSupport.app(), "nik_key"));
    }

    @Test
    public void startWithoutStoredLoginOpensDisclaimer() {
        storeLogin("", "");
        // act_key is cleared as well as the e-mail and PIN, so no preference is left that marks a
        // stored login.
        Prefs.setPref(AppTestSupport.app(), "act_key", "");
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof Disclaim);
    }

    /**
     * Writes the preferences a finished first start leaves (version 305, init_flag, banner count),
     * so the splash skips loading, then the login fields. Empty e-mail and PIN mean no stored
     * login.
     */
    static void storeLogin(String email, String pin) {
        AppTestSupport.app().getSharedPreferences("jamsostek_prefs", Context.MODE_PRIVATE).edit().putInt("version_code_key", 305).commit();
        Prefs.setPref(AppTestSupport.app(), "init_flag", "TRUE");
        Prefs.setPref(AppTestSupport.app(), "num_banner_login", "2"); // stored with init_flag by the first start
        Prefs.setPref(AppTestSupport.app(), "act_key", "1");
        Prefs.setPref(AppTestSupport.app(), "email_key", email);
        Prefs.setPref(AppTestSupport.app(), "pin_key", pin);
    }
}
