package com.synovia.jamsostek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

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
        assertEquals("[K01 MENGUNDURKAN DIRI, K02 PEMUTUSAN HUBUNGAN KERJA, K03 MENCAPAI USIA 56 TAHUN]", causes.toString());
        assertEquals(5, db.getDocumentsByClaim("K01").size());
        List<String> offices = new ArrayList<>();
        for (OfficeItem office : db.getAllOffices()) offices.add(office.getNamaKantor());
        assertTrue(offices.toString(), offices.contains("KANWIL DKI JAKARTA") && offices.contains("KANTOR CABANG JAKARTA MENTENG"));
        assertEquals("TRUE", Prefs.getPref(AppTestSupport.app(), "init_flag"));
    }

    @Test
    public void startWithStoredLoginOpensMainMenu() {
        storeLogin("budi@example.com", "123456");
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof MenuUtamaPeserta);
        assertEquals("3171010101800001", Prefs.getPref(AppTestSupport.app(), "nik_key"));
    }

    @Test
    public void startWithoutStoredLoginOpensDisclaimer() {
        storeLogin("", "");
        Prefs.setPref(AppTestSupport.app(), "act_key", "");
        AppTestSupport.launch(SplashScreen.class);
        assertTrue(AppTestSupport.next() instanceof Disclaim);
    }

    static void storeLogin(String email, String pin) {
        AppTestSupport.app().getSharedPreferences("jamsostek_prefs", 0).edit().putInt("version_code_key", 305).commit();
        Prefs.setPref(AppTestSupport.app(), "init_flag", "TRUE");
        Prefs.setPref(AppTestSupport.app(), "num_banner_login", "2"); // stored with init_flag by the first start
        Prefs.setPref(AppTestSupport.app(), "act_key", "1");
        Prefs.setPref(AppTestSupport.app(), "email_key", email);
        Prefs.setPref(AppTestSupport.app(), "pin_key", pin);
    }
}
