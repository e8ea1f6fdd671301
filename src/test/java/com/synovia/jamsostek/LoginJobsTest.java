/*
 * Drives the app's startup, login, registration, PIN-reset and multi-account screens end to end
 * under Robolectric, typing into fields and clicking views as a user would, while a GatewayServer
 * answers the requests those screens send. Each test starts from a new gateway and cleared static
 * reply state, then follows the chain of started activities with next() or nextScreen() and checks
 * the screen reached, the stored Prefs values or the message shown. Verification codes are read
 * back from the gateway with codeFor, so every flow can run to its end without any outside
 * service.
 */
package com.synovia.jamsostek;

import static com.synovia.jamsostek.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import gateway.GatewayServer;

/** Startup and login, run through the app's own screens against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Reset per test in setUp; tests read verification codes from it with codeFor, and a test that
     * needs other account data builds its own with freshGateway(...).
     */
    GatewayServer gateway;

    @Before
    public void setUp() {
        // A new gateway per test keeps PIN changes, merges and registrations made by one test from
        // changing the accounts another test logs into.
        gateway = freshGateway();
        // ResponseHolder keeps its state in static fields that outlive a single test, so every
        // value is cleared here; otherwise a reply, login source or verification channel left by
        // an earlier test could steer this one.
        ResponseHolder.setResponse("");
        ResponseHolder.setCode("");
        ResponseHolder.loginSource = "";
        ResponseHolder.verificationChannel = "";
        // The value matches the two banner pages that loginScreenBannerGoogleForgotAndRegister
        // expects the login screen to show.
        Prefs.setPref(app(), "num_banner_login", "2"); // what the first start (SplashScreen) stores
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * For an activity in the app's package the short class name starts with a dot, so
     * ".LoginScreen" becomes "LoginScreen"; this also takes the intent off the queue, so repeated
     * calls each see the next screen started.
     */
    static String nextScreen() {
        return nextIntent().getComponent().getShortClassName().replace(".", "");
    }

    /**
     * Launches a new login screen on every call, so one test can try several accounts one after
     * another; the screen is returned so callers can inspect its message label.
     */
    static LoginScreen loginScreen(String email, String pin) {
        LoginScreen login = launch(LoginScreen.class);
        type(login, R.id.fieldEmail, email);
        type(login, R.id.fieldPIN, pin);
        click(login, R.id.framelLogin);
        return login;
    }

    /**
     * Writes the same keys a successful login leaves behind, for the screens that read the saved
     * login instead of the form, such as ReloadLogin and the non-participant menu.
     */
    static void storeLogin(String email, String pin) {
        Prefs.setPref(app(), "email_key", email);
        Prefs.setPref(app(), "pin_key", pin);
    }

    @Test
    public void tutorialPagesLeadToDisclaimer() {
        Tutorial tutorial = launch(Tutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.pagerProgram);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) tutorial.findViewById(R.id.viewPagerCountDots)).getChildCount());
        // Page index 3 is used because the pager holds five pages; clicking next from there must
        // open the disclaimer.
        pager.setCurrentItem(3);
        click(tutorial, R.id.ivNext);
        assertTrue(next() instanceof Disclaim);
    }

    @Test
    public void tutorialImagePagerHoldsItsPages() {
        ViewPager images = launch(Tutorial.class).findViewById(R.id.imageviewPager);
        assertEquals(3, images.getAdapter().getCount());
    }

    @Test
    public void disclaimerOpensLoginOnlyOnceAgreed() {
        Disclaim disclaim = launch(Disclaim.class);
        assertEquals("SYARAT & KETENTUAN", text(disclaim, R.id.txtTitle));
        assertTrue(text(disclaim, R.id.license).startsWith("Ketentuan Penggunaan"));
        // Without the agreement box ticked, next must start nothing; peekNextStartedActivity only
        // looks at the queue, so a null here proves that no screen was started.
        click(disclaim, R.id.ivNext);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        click(disclaim, R.id.ivAggreement);
        click(disclaim, R.id.ivNext);
        assertEquals("LoginScreen", nextScreen());
    }

    @Test
    public void loginWithEmailAndPinOpensParticipantMenuAgainAfterLogout() {
        loginScreen("budi@example.com", "123456");
        MenuUtamaPeserta menu = next();
        // A participant login saves the account's KPJ numbers as one comma-joined string, plus the
        // holder's name.
        assertEquals("12345678901,12345678902", Prefs.getPref(app(), "list_kpj_jht_key"));
        assertEquals("BUDI NIKO PINANDITA", Prefs.getPref(app(), "name_key"));
        // the menu's banner reply is in, then the user logs out
        waitFor(() -> ((ViewPager) menu.findViewById(R.id.pagerProgram)).getAdapter() != null);
        MenusJobsTest.drawer(menu, R.id.navigation_view, R.id.mnExit);
        MenusJobsTest.answer(MenusJobsTest.alert(), android.app.AlertDialog.BUTTON_POSITIVE);
        LoginScreen login = next();
        type(login, R.id.fieldEmail, "budi@example.com");
        type(login, R.id.fieldPIN, "999999");
        click(login, R.id.framelLogin);
        // The reply comes back asynchronously, so the test waits for the label to become visible
        // before reading it.
        waitFor(() -> login.findViewById(R.id.labelMessage).getVisibility() == View.VISIBLE);
        assertEquals("PIN yang Anda masukkan salah", text(login, R.id.labelMessage));
        type(login, R.id.fieldPIN, "123456");
        click(login, R.id.framelLogin);
        // The same login screen takes a second try after the refusal, and the right PIN reaches
        // the participant menu.
        assertEquals("MenuUtamaPeserta", nextScreen());
    }

    @Test
    public void loginRefusesEmptyFieldsAndBadEmail() {
        // An empty email and an email without "@" are both refused on the device, each with its
        // own toast.
        loginScreen("", "123456");
        assertEquals(app().getString(R.string.no_input_data), latestToast());
        loginScreen("budi.example.com", "123456");
        assertEquals(app().getString(R.string.invalid_email_format), latestToast());
        // Neither refused attempt may have started a screen; since peek does not consume, an
        // activity started by the first attempt would still show here.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void loginRoutesByAccountKind() {
        // Each account gets its own route: non-participant menu, phone check, account merge, or
        // email check.
        loginScreen("rina@example.com", "222222");
        assertEquals("MenuUtamaNonPeserta", nextScreen());
        loginScreen("andi@example.com", "333333");
        assertEquals("SubLoginCekMsisdn", nextScreen());
        loginScreen("siti@example.com", "555555");
        assertEquals("SubLoginMultiAkun", nextScreen());
        loginScreen("dewi@example.com", "444444");
        Intent cekEmail = nextIntent();
        assertEquals("SubLoginCekEmail", cekEmail.getComponent().getShortClassName().replace(".", ""));
        // The email-check screen gets no code through the intent, so the user must type the one
        // that was sent; later tests read it from gateway.codeFor.
        assertNull(cekEmail.getStringExtra("KODEVERIFIKASI"));
    }

    @Test
    public void loginShowsTheServersRefusal() {
        LoginScreen login = loginScreen("budi@example.com", "999999");
        waitFor(() -> login.findViewById(R.id.labelMessage).getVisibility() == View.VISIBLE);
        assertEquals("PIN yang Anda masukkan salah", text(login, R.id.labelMessage));
        // After a refused login the PIN field is cleared, while the server's message is shown in
        // the label.
        assertEquals("", text(login, R.id.fieldPIN));
    }

    @Test
    public void loginScreenBannerGoogleForgotAndRegister() {
        LoginScreen login = launch(LoginScreen.class);
        ViewPager banner = login.findViewById(R.id.pagerProgram);
        LinearLayout dots = login.findViewById(R.id.viewPagerCountDots);
        assertEquals(2, banner.getAdapter().getCount());
        // The first dot's drawable is kept so that, after moving to page 1 and letting the main
        // looper run with idle(), a new drawable on that dot shows the indicator followed the page
        // change.
        Object first = ((android.widget.ImageView) dots.getChildAt(0)).getDrawable();
        banner.setCurrentItem(1);
        idle();
        assertTrue(first != ((android.widget.ImageView) dots.getChildAt(0)).getDrawable());
        // The Google button only shows a toast, and the forgot and register links each open their
        // own screen; a new login screen is launched for the second link because the first one has
        // already moved on.
        click(login, R.id.btnLoginGoogle);
        assertEquals("Fitur sedang dalam pengembangan", latestToast());
        click(login, R.id.txtForgot);
        assertEquals("SubLoginSatuLupaAkun", nextScreen());
        click(launch(LoginScreen.class), R.id.txtReg);
        assertEquals("SubLoginDuaDaftarBaru", nextScreen());
    }

    @Test
    public void loginScreenStopsItsBannerTimerWhenClosed() {
        // The check itself is shared with the menu tests: the banner carousel's timer must stop
        // when the screen is closed.
        MenusJobsTest.assertCarouselStopsWithTheScreen(LoginScreen.class, new Intent(app(), LoginScreen.class));
    }

    @Test
    public void reloadLoginRetriesTheStoredLogin() {
        // ReloadLogin reads the saved email and PIN instead of a form, so they are saved first;
        // the right pair leads to the participant menu.
        storeLogin("budi@example.com", "123456");
        click(launch(ReloadLogin.class), R.id.btnReload);
        assertEquals("MenuUtamaPeserta", nextScreen());
    }

    @Test
    public void reloadLoginShowsTheServersMessage() {
        storeLogin("budi@example.com", "000000");
        click(launch(ReloadLogin.class), R.id.btnReload);
        // Here the server's refusal appears in a dialog, not in an inline label as on the login
        // screen.
        assertEquals("PIN yang Anda masukkan salah", dialogMessage());
    }

    @Test
    public void reloadLoginOfAnUnverifiedEmailAsksForItsCode() {
        storeLogin("dewi@example.com", "444444");
        click(launch(ReloadLogin.class), R.id.btnReload);
        assertEquals("SubLoginCekEmail", nextScreen());
    }

    @Test
    public void emailActivationCodeLeadsToNewPin() {
        // A wrong code is refused with a dialog, then the code taken from the gateway opens the
        // PIN change screen.
        loginScreen("dewi@example.com", "444444");
        SubLoginCekEmail cek = next();
        type(cek, R.id.etKodeVerify, "000000");
        click(cek, R.id.framelVerifyS);
        assertEquals("Kode verifikasi salah", dialogMessage());
        type(cek, R.id.etKodeVerify, gateway.codeFor("dewi@example.com"));
        click(cek, R.id.framelVerifyS);
        SubLoginSatuGantiPin gantiPin = next();
        type(gantiPin, R.id.etPin, "654321");
        type(gantiPin, R.id.etPinConfirm, "654321");
        click(gantiPin, R.id.framelNextInputPin);
        Intent login = nextIntent();
        // The PIN change hands the email back to the login screen through the EMAILLOGIN extra.
        assertEquals("dewi@example.com", login.getStringExtra("EMAILLOGIN"));
        // Logging in with the new PIN proves the change took effect on the gateway.
        loginScreen("dewi@example.com", "654321");
        assertEquals("MenuUtamaPeserta", nextScreen());
    }

    @Test
    public void phoneCheckSendsAndConfirmsTheCode() {
        loginScreen("andi@example.com", "333333");
        SubLoginCekMsisdn cek = next();
        // The phone check shows the number held for the account before the code is requested.
        assertEquals("081234567003", text(cek, R.id.txMsisdn));
        click(cek, R.id.framelNext);
        SubLoginCekMsisdnVerifikasi verify = next();
        type(verify, R.id.etKodeVerify, gateway.codeFor("andi@example.com"));
        click(verify, R.id.framelVerifyS);
        assertEquals("MenuUtamaPeserta", nextScreen());
    }

    @Test
    public void loginsLeaveTheEmailAndPinOutOfTheLog() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured while the phone-check flow runs, and restored in finally so
        // that a failure does not leave later tests writing into the buffer.
        System.setOut(new PrintStream(log, true));
        try {
            phoneCheckSendsAndConfirmsTheCode();
        } finally {
            System.setOut(out);
        }
        // Email and PIN are joined by "!#!" and hex-encoded with ServerRequestActivity.toHex; that
        // encoded form must not appear anywhere in the captured output.
        assertFalse(log.toString().contains(ServerRequestActivity.toHex("andi@example.com!#!333333")));
    }

    @Test
    public void registrationOpensTheNonParticipantMenu() {
        // New registration runs through email code, new PIN and back to login, where only the PIN
        // is typed, because the email is already filled in.
        click(launch(LoginScreen.class), R.id.txtReg);
        SubLoginDuaDaftarBaru daftar = next();
        type(daftar, R.id.etEmail, "tono@example.com");
        type(daftar, R.id.etHp, "081234567009");
        click(daftar, R.id.framelNext);
        SubLoginCekEmail cek = next();
        type(cek, R.id.etKodeVerify, gateway.codeFor("tono@example.com"));
        click(cek, R.id.framelVerifyS);
        SubLoginSatuGantiPin gantiPin = next();
        type(gantiPin, R.id.etPin, "777777");
        type(gantiPin, R.id.etPinConfirm, "777777");
        click(gantiPin, R.id.framelNextInputPin);
        LoginScreen login = next();
        type(login, R.id.fieldPIN, "777777");
        click(login, R.id.framelLogin);
        // A newly registered account has no KPJ yet, so login lands on the non-participant menu.
        assertEquals("MenuUtamaNonPeserta", nextScreen());
    }

    @Test
    public void registrationAsParticipantVerifiesThePhoneAndLogsInAgain() {
        storeLogin("rina@example.com", "222222");
        ListView menu = launch(MenuUtamaNonPeserta.class).findViewById(R.id.list);
        // ResponseHolder is shared, so the test waits until it holds the banner reply before the
        // menu item starts the next request.
        waitFor(() -> ResponseHolder.getResponse().contains(".png")); // the menu's banner reply is in
        // Item 0 of the non-participant menu starts registration as a participant.
        menu.performItemClick(menu, 0, 0);
        SubLoginDuaPesertaMasukkanNama nama = next();
        type(nama, R.id.etNama, "RINA LESTARI");
        type(nama, R.id.etKpj, "55555555501");
        click(nama, R.id.framelNext);
        SubLoginDuaPesertaMasukkanNoHp noHp = next();
        type(noHp, R.id.etHp, "081234567002");
        click(noHp, R.id.framelNext);
        SubLoginDuaPesertaVerifikasiHp verify = next();
        assertEquals("081234567002", text(verify, R.id.txHp1));
        type(verify, R.id.etKodeVerify, gateway.codeFor("rina@example.com"));
        click(verify, R.id.framelVerifyS);
        assertEquals("MenuUtamaPeserta", nextScreen());
        // After the phone is verified, the saved KPJ list holds only the number entered during
        // this registration.
        assertEquals("55555555501", Prefs.getPref(app(), "list_kpj_jht_key"));
    }

    @Test
    public void registrationRefusesAKnownEmail() {
        SubLoginDuaDaftarBaru daftar = launch(SubLoginDuaDaftarBaru.class);
        type(daftar, R.id.etEmail, "budi@example.com");
        type(daftar, R.id.etHp, "081234567001");
        click(daftar, R.id.framelNext);
        // An email that already belongs to an account is refused by the server.
        assertEquals("Email sudah terdaftar", dialogMessage());
    }

    @Test
    public void multiAccountMergeLogsInToTheChosenAccount() {
        loginScreen("siti.kerja@example.com", "565656");
        SubLoginMultiAkun multi = next();
        ((Spinner) multi.findViewById(R.id.spinEmail)).setSelection(0);
        ((Spinner) multi.findViewById(R.id.spinPhone)).setSelection(1);
        // idle() lets the spinners' selection listeners run before next is clicked, so the chosen
        // email and phone are the ones sent.
        idle();
        click(multi, R.id.framelNext);
        assertEquals("MenuUtamaPeserta", nextScreen());
        // The merge leaves the saved email, phone and KPJ list of the account that was chosen, not
        // of the one used to log in.
        assertEquals("siti@example.com", Prefs.getPref(app(), "email_key"));
        assertEquals("6281234567006", Prefs.getPref(app(), "msisdn_key"));
        assertEquals("44444444401,44444444402", Prefs.getPref(app(), "list_kpj_jht_key"));
    }

    @Test
    public void multiAccountListsAnAccountWhosePinIsNotSetYet() {
        // The extra account record shares the NIK used in
        // forgotAccountWithTwoAccountsMergesBeforeTheCode, so the spinner must list three emails,
        // this one included.
        freshGateway("account|siti.baru@example.com|-|3273040404880004|SITI RAHMA|04/04/1988|6281234567007|Y|Y"
                + "|40111|JL. ASIA AFRIKA NO. 5|SUMUR BANDUNG|JAWA BARAT|KOTA BANDUNG|PEREMPUAN|GARUT");
        loginScreen("siti@example.com", "555555");
        SubLoginMultiAkun multi = next();
        assertEquals(3, ((Spinner) multi.findViewById(R.id.spinEmail)).getAdapter().getCount());
    }

    static SubLoginSatuLupaAkun forgotForm(String name, String nik, int year, int month, int day) {
        SubLoginSatuLupaAkun lupa = launch(SubLoginSatuLupaAkun.class);
        type(lupa, R.id.etForgotName, name);
        type(lupa, R.id.etForgotNomorEKTP, nik);
        ((DatePicker) lupa.findViewById(R.id.etForgotDate)).updateDate(year, month, day);
        click(lupa, R.id.framelNext);
        return lupa;
    }

    /**
     * The forgot form must match name, NIK and birth date; the confirmation screen then shows the
     * account's email and phone.
     */
    @Test
    public void forgotPinByEmailCodeSetsANewPin() {
        forgotForm("BUDI NIKO PINANDITA", "3171010101800001", 1980, 0, 1);
        SubLoginSatuKonfirmasiAkun konfirmasi = next();
        assertEquals("BUDI NIKO PINANDITA", text(konfirmasi, R.id.txNameConAcc));
        assertEquals("budi@example.com", text(konfirmasi, R.id.txMailConAcc));
        assertEquals("081234567001", text(konfirmasi, R.id.txPhoneConAcc));
        click(konfirmasi, R.id.framelNext);
        SubLoginSatuVerifikasiEmailHp verify = next();
        type(verify, R.id.etKodeVerify, gateway.codeFor("budi@example.com"));
        click(verify, R.id.framelVerifyS);
        SubLoginSatuGantiPin gantiPin = next();
        type(gantiPin, R.id.etPin, "112233");
        type(gantiPin, R.id.etPinConfirm, "112233");
        click(gantiPin, R.id.framelNextInputPin);
        LoginScreen login = next();
        // The login screen opened after the PIN change already holds the account's email, so only
        // the new PIN is typed.
        assertEquals("budi@example.com", text(login, R.id.fieldEmail));
        type(login, R.id.fieldPIN, "112233");
        click(login, R.id.framelLogin);
        assertEquals("MenuUtamaPeserta", nextScreen());
    }

    @Test
    public void forgotPinCodeIsCheckedByTheServerOneRequestAtATime() {
        forgotForm("BUDI NIKO PINANDITA", "3171010101800001", 1980, 0, 1);
        click(next(), R.id.framelNext);
        SubLoginSatuVerifikasiEmailHp verify = next();
        type(verify, R.id.etKodeVerify, "000000");
        View submit = verify.findViewById(R.id.framelVerifyS);
        // Right after the click the button is disabled, so no second request can start while one
        // is out; once the refusal is shown, it is enabled again for another try.
        submit.performClick();
        assertFalse(submit.isEnabled());
        assertEquals("Kode verifikasi salah", dialogMessage());
        assertTrue(submit.isEnabled());
    }

    @Test
    public void forgotPinBySmsConfirmsThePhone() {
        forgotForm("BUDI NIKO PINANDITA", "3171010101800001", 1980, 0, 1);
        SubLoginSatuKonfirmasiAkun konfirmasi = next();
        // Ticking the third option sends the code by SMS, so the verify screen shows the phone
        // number instead of the email.
        click(konfirmasi, R.id.rlCeklistConfirmation3);
        click(konfirmasi, R.id.framelNext);
        SubLoginSatuVerifikasiEmailHp verify = next();
        assertEquals("081234567001", text(verify, R.id.txHpEmail));
        type(verify, R.id.etKodeVerify, gateway.codeFor("budi@example.com"));
        click(verify, R.id.framelVerifyS);
        assertTrue(next() instanceof SubLoginSatuGantiPin);
    }

    @Test
    public void forgotAccountWithTwoAccountsMergesBeforeTheCode() {
        forgotForm("SITI RAHMA", "3273040404880004", 1988, 3, 4);
        SubLoginMultiAkun multi = next();
        // idle() lets the merge screen fill its spinners; next is then clicked with their default
        // choices.
        idle();
        click(multi, R.id.framelNext);
        SubLoginMultiAkunKonfirmasi konfirmasi = next();
        assertEquals("siti@example.com", text(konfirmasi, R.id.txMail));
        // Confirming the merge leads to the usual confirmation screen for the account the accounts
        // were merged into.
        click(konfirmasi, R.id.framelVerifyY);
        SubLoginSatuKonfirmasiAkun kirim = next();
        assertEquals("SITI RAHMA", text(kirim, R.id.txNameConAcc));
        assertEquals("siti@example.com", text(kirim, R.id.txMailConAcc));
    }

    @Test
    public void forgotAccountUnknownShowsTheServersMessage() {
        // The birth year 1981 differs from the 1980 used in the matching calls above, so the
        // server answers that no account was found.
        forgotForm("BUDI NIKO PINANDITA", "3171010101800001", 1981, 0, 1);
        assertEquals("Data akun tidak ditemukan", dialogMessage());
    }
}
