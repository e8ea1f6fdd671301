/*
 * Drives the app's menu screens end to end under Robolectric. Each test logs in through the splash
 * screen or launches a screen directly, acts on its widgets, and checks the screens it starts, the
 * dialogs and toasts it shows and the preferences it stores. The static helpers are shared
 * building blocks: login and menu perform the start-up; pick, drawer and enterPin act;
 * assertOpens, alert, message and toast read what happened. The dialog and toast helpers reset
 * Robolectric's shadows after reading, so each check sees only what the last action produced. The
 * gateway and the static ResponseHolder fields are reset before every test, because their state
 * otherwise outlives a test.
 */
package com.synovia.jamsostek;

import static com.synovia.jamsostek.AppTestSupport.app;
import static com.synovia.jamsostek.AppTestSupport.click;
import static com.synovia.jamsostek.AppTestSupport.idle;
import static com.synovia.jamsostek.AppTestSupport.nextIntent;
import static com.synovia.jamsostek.AppTestSupport.tap;
import static com.synovia.jamsostek.AppTestSupport.type;
import static com.synovia.jamsostek.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import gateway.GatewayServer;

/** Main menus, drawer, profile and settings, run against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenusJobsTest {
    /**
     * Fresh for each test; its codeFor gives the verification code that the change-email and
     * change-phone screens accept.
     */
    GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = AppTestSupport.freshGateway();
        // ResponseHolder fields are static, so a value set by an earlier test would carry into
        // this one. The empty flag is what makes DrawerMenuProfil open as the profile rather than
        // the settings page, as settings() and the drawer test show.
        ResponseHolder.settingsFlag = "";
        ResponseHolder.cachedPicture = null;
    }

    /** The app's start with a stored login: the splash screen logs in and opens the menu it chooses. */
    static Intent login(String email, String pin) {
        // Credentials are stored first so the splash screen finds a login. nextIntent then returns
        // the activity the splash screen chose, which is the participant or non-participant menu
        // depending on the account, and the caller decides whether to start it.
        StartupTest.storeLogin(email, pin);
        AppTestSupport.launch(SplashScreen.class);
        return nextIntent();
    }

    /**
     * Starts whichever menu the splash screen chose, using the very intent it built, so any extras
     * it carries reach the menu. The cast to T is unchecked: asking for the wrong menu type fails
     * with a ClassCastException at the call site, and an unknown class name becomes an
     * AssertionError.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T menu(String email, String pin) {
        Intent intent = login(email, pin);
        try {
            return (T) AppTestSupport.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks only the component of the next started intent, not its action or data, so calls must
     * follow the order in which the screens start activities.
     */
    static void assertOpens(Class<?> cls) {
        assertEquals(cls.getName(), nextIntent().getComponent().getClassName());
    }

    /** Waits for an alert (not the progress dialog) and returns it. */
    static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog, so the instanceof test alone would also
        // accept the progress dialog shown while a request runs. Requiring isShowing skips a
        // dialog that has already been dismissed.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the platform message view inside the dialog, which is where AlertDialog puts the text
     * given to setMessage.
     */
    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the button and lets the main looper run its follow-up work. It then clears
     * Robolectric's dialog record so that the next alert() waits for a new dialog instead of
     * returning this one.
     */
    static void answer(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
        ShadowDialog.reset();
    }

    /**
     * Each main-menu button shows its choices in the list with id list. The row is clicked by
     * position with a null view, so the screen's listener must work from the position alone.
     */
    static void pick(Activity a, int button, int row) {
        click(a, button);
        ListView list = a.findViewById(R.id.list);
        list.performItemClick(null, row, row);
        idle();
    }

    /**
     * Fires the drawer item's handler directly without opening the drawer. navId differs between
     * the participant and non-participant menus.
     */
    static void drawer(Activity a, int navId, int item) {
        ((NavigationView) a.findViewById(navId)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Types a PIN into the menu's PIN dialog and confirms it. */
    static void enterPin(String pin) {
        // Assumes the PIN dialog is the latest dialog shown, as it is right after pick on a row
        // that asks for the PIN.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.userInputDialog)).setText(pin);
        d.findViewById(R.id.txGo).performClick();
        idle();
    }

    /**
     * Resets after reading, so the next call returns only a toast shown after this one.
     */
    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Setting the flag to 1 before launch makes DrawerMenuProfil show its settings page, with the
     * email, the phone and the three change rows, instead of the profile.
     */
    static DrawerMenuProfil settings() {
        ResponseHolder.settingsFlag = "1";
        return AppTestSupport.launch(DrawerMenuProfil.class);
    }

    /**
     * A participant account lands on MenuUtamaPeserta, which fills the name, email and phone
     * fields and the drawer header from the login reply.
     */
    @Test
    public void participantMenuShowsLoginAndServerBanners() {
        MenuUtamaPeserta m = menu("budi@example.com", "123456");
        assertEquals("BUDI NIKO PINANDITA", text(m, R.id.txName));
        assertEquals("budi@example.com", text(m, R.id.txMail));
        assertEquals("081234567001", text(m, R.id.txMsisdn));
        View header = ((NavigationView) m.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("BUDI NIKO PINANDITA", ((TextView) header.findViewById(R.id.drawerName)).getText().toString());
        assertTrue(((ImageView) m.findViewById(R.id.imgFoto)).getDrawable() != null);

        // The banner pager becomes visible only after the banner reply arrives; the two dots match
        // the two banners in that reply.
        waitFor(() -> m.findViewById(R.id.layoutViewPager).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.viewPagerCountDots)).getChildCount());
        ViewGroup pager = m.findViewById(R.id.pagerProgram);
        waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.img_pager_item)).getDrawable() != null);
        ImageView banner = pager.getChildAt(0).findViewById(R.id.img_pager_item);
        // The expected 960 by 480 is the 320 by 160 image enlarged three times on each side.
        Bitmap image = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        assertEquals(960, image.getWidth()); // the stand-in's 320x160 image, scaled
        assertEquals(480, image.getHeight());

        // Tapping a banner opens its link as an ACTION_VIEW intent, leaving the page to whatever
        // app handles it.
        banner.performClick();
        Intent link = nextIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/jht", link.getDataString());
    }

    /** Opens the screen, waits for its banner carousel's timer thread, destroys the screen: that thread ends. */
    static void assertCarouselStopsWithTheScreen(Class<? extends Activity> cls, Intent intent) {
        // Live threads are snapshotted first, so threads left by earlier tests or by Robolectric
        // itself are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppTestSupport.resetDexter();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        AppTestSupport.runDexter();
        waitFor(() -> newTimerThreads(before) > 0);
        // Runs the full pause, stop and destroy sequence, so whichever of those callbacks cancels
        // the timer is reached. The second wait fails by timeout if the thread outlives the
        // screen.
        screen.pause().stop().destroy();
        waitFor(() -> newTimerThreads(before) == 0);
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number, so this counts the timers
     * started since the snapshot.
     */
    static long newTimerThreads(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
    }

    /**
     * Checks both menus because each has its own carousel. The participant menu gets its login
     * intent; the non-participant menu gets a plain one.
     */
    @Test
    public void bannerCarouselStopsWhenTheMenuIsDestroyed() {
        assertCarouselStopsWithTheScreen(MenuUtamaPeserta.class, login("budi@example.com", "123456"));
        assertCarouselStopsWithTheScreen(MenuUtamaNonPeserta.class, new Intent(app(), MenuUtamaNonPeserta.class));
    }

    /**
     * Walks every row of the three participant-menu lists. The first two balance rows ask for the
     * PIN first: a wrong PIN shows a toast and starts nothing, and the same latest dialog then
     * takes the right PIN. The third balance row opens without a PIN.
     */
    @Test
    public void participantMenuListsOpenTheirScreensBehindThePin() {
        MenuUtamaPeserta m = menu("budi@example.com", "123456");
        pick(m, R.id.btnSaldoJHT, 0);
        enterPin("000000");
        assertEquals("Masukkan Pin anda dengan benar", toast());
        enterPin("123456");
        assertOpens(SubMenuSatuCekSaldoJHT2.class);
        pick(m, R.id.btnSaldoJHT, 1);
        enterPin("123456");
        assertOpens(SubMenuSatuRincianSaldoJHT.class);
        pick(m, R.id.btnSaldoJHT, 2);
        assertOpens(SubMenuSatuEklaimPilihAksi.class);

        pick(m, R.id.btnSimulasi, 0);
        assertOpens(SubMenuDuaSimulasiJHT.class);
        pick(m, R.id.btnSimulasi, 1);
        assertOpens(SubMenuDuaSimulasiJP.class);

        // Rows 0 to 3 of the information list map, in order, to these screens; row 4 is the call
        // centre and is checked separately.
        Class<?>[] info = {SubMenuTigaInfoProgram.class, SubMenuTigaMaps.class, SubMenuTigaMaps_RSTC2.class, SubMenuTigaBerita.class};
        for (int row = 0; row < info.length; row++) {
            pick(m, R.id.btnInformasi, row);
            assertOpens(info[row]);
        }
        pick(m, R.id.btnInformasi, 4);
        // With call permission granted, confirming places the call directly with ACTION_CALL. The
        // dialled number is the one in the message with a prefix added.
        AlertDialog call = alert();
        assertEquals("Hubungi Call Center 5550123?", message(call));
        answer(call, AlertDialog.BUTTON_POSITIVE);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0215550123", dial.getDataString());
    }

    /**
     * Without CALL_PHONE, confirming the same dialog falls back to ACTION_DIAL with the same
     * number, which only opens the dialer. Permission is denied again before the second menu so
     * its outcome does not depend on state left by the first.
     */
    @Test
    public void callCenterWithoutCallPermissionOpensTheDialer() {
        MenuUtamaPeserta m = menu("budi@example.com", "123456");
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        pick(m, R.id.btnInformasi, 4);
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0215550123", dial.getDataString());

        MenuUtamaNonPeserta n = AppTestSupport.launch(MenuUtamaNonPeserta.class);
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        pick(n, R.id.btnInformasi, 4);
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_DIAL, nextIntent().getAction());
    }

    /**
     * Also checks the order of the settings flag: mnProfile leaves it at the empty value from
     * setUp, and mnSetting sets it to 1.
     */
    @Test
    public void participantDrawerOpensItsScreensAndLogsOut() {
        MenuUtamaPeserta m = menu("budi@example.com", "123456");
        click(m, R.id.RLprofilBar);
        assertOpens(DrawerMenuProfil.class);
        drawer(m, R.id.navigation_view, R.id.mnProfile);
        assertOpens(DrawerMenuProfil.class);
        assertEquals("", ResponseHolder.settingsFlag);
        drawer(m, R.id.navigation_view, R.id.mnSetting);
        assertOpens(DrawerMenuProfil.class);
        assertEquals("1", ResponseHolder.settingsFlag);
        drawer(m, R.id.navigation_view, R.id.mnUserGuide);
        assertOpens(DrawerMenuUserGuide.class);
        drawer(m, R.id.navigation_view, R.id.mnDisclaimer);
        assertOpens(DrawerMenuDisclaim.class);
        drawer(m, R.id.navigation_view, R.id.mnAbout);
        assertOpens(DrawerMenuTentang.class);
        drawer(m, R.id.navigation_view, R.id.mnRate);
        assertEquals("market://details?id=com.synovia.jamsostek", nextIntent().getDataString());
        drawer(m, R.id.navigation_view, R.id.mnNotif);
        assertEquals("Fitur sedang dalam pengembangan", toast());

        // Back shows an exit confirmation, and the negative answer must leave the menu running.
        m.onBackPressed();
        AlertDialog back = alert();
        assertEquals("Apakah Anda ingin keluar aplikasi?", message(back));
        answer(back, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!m.isFinishing());

        // Logout, unlike back, clears the stored email, PIN and NIK to empty strings and returns
        // to the login screen, so the next start needs a fresh login.
        drawer(m, R.id.navigation_view, R.id.mnExit);
        AlertDialog logout = alert();
        assertEquals("Apakah Anda ingin Logout dari aplikasi?", message(logout));
        answer(logout, AlertDialog.BUTTON_POSITIVE);
        assertOpens(LoginScreen.class);
        assertTrue(m.isFinishing());
        assertEquals("", Prefs.getPref(app(), "email_key"));
        assertEquals("", Prefs.getPref(app(), "pin_key"));
        assertEquals("", Prefs.getPref(app(), "nik_key"));
    }

    /**
     * A non-participant account lands on MenuUtamaNonPeserta. Its second balance row sends the
     * user to participant registration rather than to a balance screen, and its call-centre number
     * differs from the participant menu's.
     */
    @Test
    public void nonParticipantMenuShowsBannersAndSendsBalanceRowsToRegistration() {
        MenuUtamaNonPeserta m = menu("rina@example.com", "222222");
        waitFor(() -> m.findViewById(R.id.layoutViewPager).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.viewPagerCountDots)).getChildCount());
        ((ListView) m.findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertOpens(SubLoginDuaPesertaMasukkanNama.class);
        pick(m, R.id.btnInformasi, 4);
        AlertDialog call = alert();
        assertEquals("Hubungi Call Center 5550100?", message(call));
        answer(call, AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:0215550100", nextIntent().getDataString());
        // The non-participant menu has its own navigation view id, so drawer needs
        // navigation_view_non_login here.
        drawer(m, R.id.navigation_view_non_login, R.id.mnAbout);
        assertOpens(DrawerMenuTentang.class);
    }

    /**
     * The profile fields come from the login reply stored by login(). The settings page shows the
     * email and phone, and rows rl1 to rl3 open the email, phone and PIN change screens.
     */
    @Test
    public void profileShowsTheLoginAndSettingsOpenTheirScreens() {
        login("budi@example.com", "123456");
        DrawerMenuProfil profile = AppTestSupport.launch(DrawerMenuProfil.class);
        assertEquals("BUDI NIKO PINANDITA", text(profile, R.id.txProName));
        assertEquals("3171010101800001", text(profile, R.id.txProKTP));
        assertEquals("JL. SUDIRMAN NO. 1", text(profile, R.id.txProAlamat));
        assertEquals("12950", text(profile, R.id.txProKodePos));

        DrawerMenuProfil s = settings();
        assertEquals("budi@example.com", text(s, R.id.txSettEmail));
        assertEquals("081234567001", text(s, R.id.txSettHp));
        click(s, R.id.rl1);
        assertOpens(DrawerMenuProfilPengaturanEmail2.class);
        click(s, R.id.rl2);
        assertOpens(DrawerMenuProfilPengaturanHp.class);
        click(s, R.id.rl3);
        assertOpens(DrawerMenuProfilPengaturanPin.class);
    }

    /**
     * Email change takes two steps: the new address and the current PIN first, then the code. A
     * wrong code shows an alert naming the new address. The gateway's code leads to the settings
     * page with the new address, stores it as email_key and keeps nik_key.
     */
    @Test
    public void changeEmailWithCodeLogsInWithTheNewEmail() {
        login("budi@example.com", "123456");
        click(settings(), R.id.rl1);
        DrawerMenuProfilPengaturanEmail2 step1 = AppTestSupport.next();
        type(step1, R.id.etSettingMailBaru, "PINTU.BUDI.BARU@example.com"); // "PIN" in the address stays as typed
        type(step1, R.id.etSettingMailPin, "123456");
        click(step1, R.id.framelNextSetting);
        DrawerMenuProfilPengaturanEmailVerifikasi step2 = AppTestSupport.next();
        assertEquals("PINTU.BUDI.BARU@example.com", text(step2, R.id.txMail));

        type(step2, R.id.etKodeVerify, "1");
        click(step2, R.id.framelVerifyS);
        AlertDialog wrong = alert();
        assertEquals("PIN konfirmasi salah. Gunakan PIN yang telah dikirim ke email PINTU.BUDI.BARU@example.com", message(wrong));
        answer(wrong, AlertDialog.BUTTON_POSITIVE);

        // The gateway's code is looked up under the account's current email, not the new one.
        type(step2, R.id.etKodeVerify, gateway.codeFor("budi@example.com"));
        click(step2, R.id.framelVerifyS);
        DrawerMenuProfil settings = AppTestSupport.next();
        TextView email = settings.findViewById(R.id.txSettEmail);
        assertEquals("PINTU.BUDI.BARU@example.com", email.getText().toString());
        assertTrue(email.isSelected()); // a long address scrolls
        assertEquals("PINTU.BUDI.BARU@example.com", Prefs.getPref(app(), "email_key"));
        assertEquals("3171010101800001", Prefs.getPref(app(), "nik_key"));
    }

    /**
     * Runs without a login; only email_key is set. An empty form is refused locally with a toast,
     * and a wrong PIN is refused with an alert carrying the reply's message.
     */
    @Test
    public void changeEmailRefusedForWrongPin() {
        Prefs.setPref(app(), "email_key", "budi@example.com");
        DrawerMenuProfilPengaturanEmail2 step1 = AppTestSupport.launch(DrawerMenuProfilPengaturanEmail2.class);
        click(step1, R.id.framelNextSetting);
        assertEquals("Data belum diisi", toast());
        type(step1, R.id.etSettingMailBaru, "budi.baru@example.com");
        type(step1, R.id.etSettingMailPin, "999999");
        click(step1, R.id.framelNextSetting);
        assertEquals("PIN yang Anda masukkan salah", message(alert()));
    }

    /**
     * The typed 0812-9999-0000 loses its dashes for display as 081299990000. It is stored in
     * msisdn_key with the leading 0 replaced by 62, giving 6281299990000. A wrong code here gives
     * a toast, not an alert as in the email flow.
     */
    @Test
    public void changePhoneWithCodeShowsTheNewPhone() {
        login("budi@example.com", "123456");
        click(settings(), R.id.rl2);
        DrawerMenuProfilPengaturanHp step1 = AppTestSupport.next();
        type(step1, R.id.etHp, "0812-9999-0000");
        click(step1, R.id.framelNext);
        DrawerMenuProfilPengaturanHpVerifikasi step2 = AppTestSupport.next();
        assertEquals("081299990000", text(step2, R.id.txHp1));

        type(step2, R.id.etKodeVerify, "1");
        click(step2, R.id.framelVerifyS);
        assertEquals("Kode verifikasi salah", toast());

        type(step2, R.id.etKodeVerify, gateway.codeFor("budi@example.com"));
        click(step2, R.id.framelVerifyS);
        DrawerMenuProfil profile = AppTestSupport.next();
        assertEquals("081299990000", text(profile, R.id.txSettHp));
        assertEquals("6281299990000", Prefs.getPref(app(), "msisdn_key"));
    }

    /**
     * The gateway treats 081234567002 as already registered to another account, so the request is
     * refused with an alert.
     */
    @Test
    public void changePhoneRefusedWhenTheNumberBelongsToAnother() {
        Prefs.setPref(app(), "msisdn_key", "6281234567001");
        DrawerMenuProfilPengaturanHp step1 = AppTestSupport.launch(DrawerMenuProfilPengaturanHp.class);
        type(step1, R.id.etHp, "081234567002");
        click(step1, R.id.framelNext);
        assertEquals("Nomor handphone sudah terdaftar", message(alert()));
    }

    /**
     * Two quick taps add only one shown dialog, the progress dialog of a single request. Once its
     * alert is answered, the button accepts a tap again, as the same refusal coming back shows.
     */
    @Test
    public void changePhoneTappedTwiceSendsOneRequestAndTakesATapOnceAnswered() {
        Prefs.setPref(app(), "msisdn_key", "6281234567001");
        DrawerMenuProfilPengaturanHp step1 = AppTestSupport.launch(DrawerMenuProfilPengaturanHp.class);
        type(step1, R.id.etHp, "081234567002");
        int shown = ShadowDialog.getShownDialogs().size();
        tap(step1, R.id.framelNext);
        tap(step1, R.id.framelNext);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // one progress dialog: one request
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        tap(step1, R.id.framelNext);
        assertEquals("Nomor handphone sudah terdaftar", message(alert()));
    }

    /**
     * The checks run in order: empty fields, wrong old PIN, then mismatched confirmation, each
     * reported with a toast. Only when all pass is the change sent. The app then stores the new
     * PIN, sets LicenseAccepted in the Disclaim preferences and returns to the participant menu.
     */
    @Test
    public void changePinChecksTheFieldsThenStoresTheNewPin() {
        login("budi@example.com", "123456");
        click(settings(), R.id.rl3);
        DrawerMenuProfilPengaturanPin pin = AppTestSupport.next();
        click(pin, R.id.framelNextInputPin);
        assertEquals("Data belum diisi", toast());
        type(pin, R.id.etOldPin, "111111");
        type(pin, R.id.etPin1, "654321");
        type(pin, R.id.etPin2, "654321");
        click(pin, R.id.framelNextInputPin);
        assertEquals("PIN salah", toast());
        type(pin, R.id.etOldPin, "123456");
        type(pin, R.id.etPin2, "654320");
        click(pin, R.id.framelNextInputPin);
        assertEquals("Konfirmasi PIN tidak sama", toast());

        type(pin, R.id.etPin2, "654321");
        click(pin, R.id.framelNextInputPin);
        AlertDialog done = alert();
        assertEquals("PIN berhasil diubah", message(done));
        answer(done, AlertDialog.BUTTON_POSITIVE);
        assertOpens(MenuUtamaPeserta.class);
        assertEquals("654321", Prefs.getPref(app(), "pin_key"));
        assertTrue(app().getSharedPreferences("Disclaim", 0).getBoolean("LicenseAccepted", false));

        // Logging in again with the new PIN and reaching the participant menu shows that the
        // gateway took the change, not only the local preference.
        assertEquals(MenuUtamaPeserta.class.getName(), login("budi@example.com", "654321").getComponent().getClassName());
    }

    /**
     * The screen is left before the reply: the PIN is still stored when the reply arrives, but no
     * alert is shown over the closed screen, so the latest dialog stays the progress dialog.
     */
    @Test
    public void changePinLeftBeforeTheReplyStoresTheNewPinAndShowsNothing() {
        Prefs.setPref(app(), "email_key", "budi@example.com");
        Prefs.setPref(app(), "pin_key", "123456");
        DrawerMenuProfilPengaturanPin pin = AppTestSupport.launch(DrawerMenuProfilPengaturanPin.class);
        type(pin, R.id.etOldPin, "123456");
        type(pin, R.id.etPin1, "654321");
        type(pin, R.id.etPin2, "654321");
        click(pin, R.id.framelNextInputPin);
        pin.onBackPressed();
        waitFor(() -> Prefs.getPref(app(), "pin_key").equals("654321"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no alert on the closed screen
    }

    /**
     * Each drawer page loads its fixed web page or shows the version text, and the news screen's
     * back button finishes it.
     */
    @Test
    public void drawerPagesLoadTheirContent() {
        assertEquals("http://m.portal.example/mobile/manual-book.html",
                shadowOf((WebView) AppTestSupport.launch(DrawerMenuUserGuide.class).findViewById(R.id.webView_UserGuide)).getLastLoadedUrl());
        assertEquals("http://m.lppn.example/lppnseluler/page/program/Syarat-dan-Ketentuan.html",
                shadowOf((WebView) AppTestSupport.launch(DrawerMenuDisclaim.class).findViewById(R.id.webView_disclaimer)).getLastLoadedUrl());
        assertEquals("Portal Mobile 3.0.5", text(AppTestSupport.launch(DrawerMenuTentang.class), R.id.tvVersi));
        SubMenuTigaBerita news = AppTestSupport.launch(SubMenuTigaBerita.class);
        assertEquals("http://m.social-insurance.example/mobile/page/berita.html",
                shadowOf((WebView) news.findViewById(R.id.webView_berita)).getLastLoadedUrl());
        click(news, R.id.ivBack);
        assertTrue(news.isFinishing());
    }
}
