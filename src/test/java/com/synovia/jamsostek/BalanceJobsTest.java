/*
 * Robolectric tests for the balance screen, its full-screen card, adding a KPJ, the complaint flow
 * and the balance details, each against a freshly started gateway. setUp restarts the gateway and
 * clears ResponseHolder.screenMode. The static helpers go from the participant menu through the
 * PIN entry to the balance activity and wait on ResponseHolder fields that the app's requests
 * fill, so a test only reads the screen once its replies are in. Screen helpers such as pick,
 * enterPin, alert, message, text and toast come from MenusJobsTest, and activity creation from
 * AppTestSupport.
 */
package com.synovia.jamsostek;

import static com.synovia.jamsostek.AppTestSupport.app;
import static com.synovia.jamsostek.AppTestSupport.click;
import static com.synovia.jamsostek.AppTestSupport.idle;
import static com.synovia.jamsostek.AppTestSupport.next;
import static com.synovia.jamsostek.AppTestSupport.nextIntent;
import static com.synovia.jamsostek.AppTestSupport.waitFor;
import static com.synovia.jamsostek.MenusJobsTest.alert;
import static com.synovia.jamsostek.MenusJobsTest.answer;
import static com.synovia.jamsostek.MenusJobsTest.enterPin;
import static com.synovia.jamsostek.MenusJobsTest.message;
import static com.synovia.jamsostek.MenusJobsTest.pick;
import static com.synovia.jamsostek.MenusJobsTest.text;
import static com.synovia.jamsostek.MenusJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Balance, full-screen card, adding a KPJ, complaint and balance details, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.freshGateway();
        // ResponseHolder fields are static and stay between tests in the same JVM, so this one is
        // reset to empty before each test.
        ResponseHolder.screenMode = "";
    }

    /** Budi's participant menu, once its banner reply has passed through the shared reply holder. */
    static MenuUtamaPeserta menu() {
        MenuUtamaPeserta m = MenusJobsTest.menu("budi@example.com", "123456");
        // Returning earlier would let the next screen's wait see the banner reply still in the
        // shared holder.
        waitFor(() -> ResponseHolder.getResponse().contains(".png"));
        return m;
    }

    /** Cek Saldo JHT behind the PIN, once the balance and the complaint inquiry have been answered. */
    static SubMenuSatuCekSaldoJHT2 balance(MenuUtamaPeserta m) {
        // Option 0 of the JHT button leads to the balance; the details test picks option 1
        // instead.
        pick(m, R.id.btnSaldoJHT, 0);
        enterPin("123456");
        return nextBalance();
    }

    static SubMenuSatuCekSaldoJHT2 nextBalance() {
        // Cleared before the activity is created, so the wait below only ends on a code set by
        // this balance screen's own inquiry.
        ResponseHolder.inquiryCode = "";
        SubMenuSatuCekSaldoJHT2 b = next();
        waitFor(() -> !ResponseHolder.inquiryCode.isEmpty());
        return b;
    }

    /** Shows another card (without the scroll animation, which needs drawn frames). */
    static void swipe(SubMenuSatuCekSaldoJHT2 b, int page) {
        ((WrapViewPager) b.findViewById(R.id.pagerProgram)).setCurrentItem(page, false);
        // Idling runs the page change's posted work before the test reads the shown card's fields.
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void enter(Dialog d, int field, String value, int button) {
        ((TextView) d.findViewById(field)).setText(value);
        d.findViewById(button).performClick();
        idle();
    }

    static SubMenuSatuCekSaldoJHTKartuLandscape doubleTap(SubMenuSatuCekSaldoJHT2 b) {
        View pager = b.findViewById(R.id.pagerProgram);
        long t = SystemClock.uptimeMillis();
        // Events at t, t+75 and t+150 ms at point (10,10); the second DOWN is where Android's
        // GestureDetector reports a double tap, and no closing UP is sent.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t + 75 * i, t + 75 * i, actions[i], 10, 10, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        return next();
    }

    @Test
    public void balanceShowsTheFiguresOfTheShownCard() {
        SubMenuSatuCekSaldoJHT2 b = balance(menu());
        // Page 0 is read right after the inquiry, with the figures the fresh gateway data gives;
        // amounts are grouped by thousands with commas.
        assertEquals("25,750,000", text(b, R.id.tvNilaiSaldoAkhir));
        assertEquals("PT MAJU JAYA", text(b, R.id.tvNilaiTempatKerja));
        assertEquals("6,500,000", text(b, R.id.tvNilaiUpahAkhir));
        assertEquals("370,500", text(b, R.id.tvNilaiIuranAkhir));
        assertEquals("150", text(b, R.id.tvNilaiJumlahTenagaKerja));
        assertEquals("Aktif", text(b, R.id.lblStatus));
        WrapViewPager pager = b.findViewById(R.id.pagerProgram);
        // Two cards, one per listed KPJ; adding a KPJ in a later test makes three.
        assertEquals(2, pager.getAdapter().getCount());

        swipe(b, 1);
        assertEquals("8,125,000", text(b, R.id.tvNilaiSaldoAkhir));
        assertEquals("CV SINAR TERANG", text(b, R.id.tvNilaiTempatKerja));
        assertEquals("Tidak Aktif", text(b, R.id.lblStatus));
        assertFalse(b.isFinishing());

        // the complaint goes out for the shown card, also while no complaint is on record (inquiry 99)
        click(b, R.id.btnBottom);
        // nextIntent takes the complaint activity's intent without creating it, so only its extras
        // are checked.
        Intent complaint = nextIntent();
        assertEquals("12345678902", complaint.getStringExtra("kpj"));
        // The complaint data ends with "::" and the KPJ of page 1, the card shown, not page 0.
        assertTrue(complaint.getStringExtra("dataComplain").endsWith("::12345678902"));
    }

    @Test
    public void balanceRefusalReturnsToTheMenu() {
        MenuUtamaPeserta m = menu();
        // Changing the stored msisdn before the request makes the gateway answer with the refusal
        // checked below.
        Prefs.setPref(app(), "msisdn_key", "6289999999999");
        pick(m, R.id.btnSaldoJHT, 0);
        enterPin("123456");
        next();
        AlertDialog refusal = alert();
        assertEquals("Data saldo JHT tidak ditemukan", message(refusal));
        answer(refusal, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MenuUtamaPeserta.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void doubleTapShowsTheCardFullScreenAndBackShowsTheBalanceAgain() {
        SubMenuSatuCekSaldoJHT2 b = balance(menu());
        swipe(b, 1);
        SubMenuSatuCekSaldoJHTKartuLandscape card = doubleTap(b);
        // With the card activity taken by doubleTap, nothing else is queued, so the gesture
        // started the card screen only once.
        assertNull("one card screen only", shadowOf(app()).peekNextStartedActivity());
        assertEquals("BUDI NIKO PINANDITA", text(card, R.id.tvCardName));
        assertEquals("12345678902", text(card, R.id.tvCardKPJ));
        assertEquals("JHT JKK JKM", text(card, R.id.tvCardProgram));
        assertEquals("01/06/2005", text(card, R.id.tvCardTanggalKepesertaan));

        // The first tap on the card only shows a toast; the second returns to the balance.
        click(card, R.id.img_pager_item);
        assertEquals("Tekan sekali lagi untuk kembali", toast());
        click(card, R.id.img_pager_item);
        SubMenuSatuCekSaldoJHT2 again = next();
        // The recreated balance has no request task, yet shows page 1's figures and keeps page 1
        // current.
        assertNull("no new request", again.requestTask);
        assertEquals("8,125,000", text(again, R.id.tvNilaiSaldoAkhir));
        assertEquals(1, ((WrapViewPager) again.findViewById(R.id.pagerProgram)).getCurrentItem());

        // Back from the card also returns to the balance without a new request.
        doubleTap(again).onBackPressed();
        assertNull("no new request", ((SubMenuSatuCekSaldoJHT2) next()).requestTask);
    }

    @Test
    public void addKpjRefusesWrongNumberWrongPinAndListedKpj() {
        MenuUtamaPeserta m = menu();
        SubMenuSatuCekSaldoJHT2 b = balance(m);
        shadowOf(b).clickMenuItem(R.id.action_plush);
        Dialog kpj = dialog();
        // Ten digits are refused with a toast and the KPJ dialog stays open, so the same dialog
        // takes the 11-digit number next.
        enter(kpj, R.id.userInputKPJDialog, "1234567890", R.id.txAdd);
        assertEquals("Masukkan nomor KPJ 11 digit", toast());

        enter(kpj, R.id.userInputKPJDialog, "12345678901", R.id.txAdd);
        Dialog pin = dialog();
        // A wrong PIN gives an alert and the PIN dialog stays, so the same dialog then takes the
        // right PIN.
        enter(pin, R.id.userInputDialog, "000000", R.id.txGo);
        assertEquals(b.getString(R.string.invalid_pin), message(alert()));
        enter(pin, R.id.userInputDialog, "123456", R.id.txGo);
        // 12345678901 is already listed, so the right PIN ends with the registered-KPJ toast.
        assertEquals(b.getString(R.string.registered_kpj), toast());

        // nothing was sent, so nothing waits for the next reply: the balance opened next gets its own
        SubMenuSatuCekSaldoJHT2 again = balance(m);
        // The new balance gets its own inquiry and shows page 0, with no toast or alert left from
        // the refused add.
        assertEquals("25,750,000", text(again, R.id.tvNilaiSaldoAkhir));
        assertNull(toast());
        assertFalse(dialog() instanceof AlertDialog && dialog().isShowing());
    }

    @Test
    public void addKpjLogsInAgainAndTheBalanceListsTheAddedAccount() {
        SubMenuSatuCekSaldoJHT2 b = balance(menu());
        shadowOf(b).clickMenuItem(R.id.action_plush);
        enter(dialog(), R.id.userInputKPJDialog, "12345678903", R.id.txAdd);
        enter(dialog(), R.id.userInputDialog, "123456", R.id.txGo);
        // nextBalance clears the inquiry code first, so it waits for the new screen's own inquiry.
        SubMenuSatuCekSaldoJHT2 after = nextBalance();
        assertEquals("TAMBAH KPJ BERHASIL", toast());
        // The added KPJ is appended at the end of the stored comma-separated list.
        assertEquals("12345678901,12345678902,12345678903", Prefs.getPref(app(), "list_kpj_jht_key"));
        assertEquals(3, ((WrapViewPager) after.findViewById(R.id.pagerProgram)).getAdapter().getCount());
        // The old balance screen is finishing, so only the new one stays.
        assertTrue(b.isFinishing());
    }

    @Test
    public void firstKpjCanBeAddedWhenNoneIsListed() {
        MenuUtamaPeserta m = menu();
        // An empty stored list is the edge case: adding must still succeed.
        Prefs.setPref(app(), "list_kpj_jht_key", "");
        SubMenuSatuCekSaldoJHT2 b = balance(m);
        shadowOf(b).clickMenuItem(R.id.action_plush);
        enter(dialog(), R.id.userInputKPJDialog, "12345678903", R.id.txAdd);
        enter(dialog(), R.id.userInputDialog, "123456", R.id.txGo);
        nextBalance();
        assertEquals("TAMBAH KPJ BERHASIL", toast());
    }

    @Test
    public void complaintIsSentForTheShownAccountAndThenRefusedByTheInquiry() {
        SubMenuSatuCekSaldoJHT2 b = balance(menu());
        click(b, R.id.btnBottom);
        SubMenuSatuCekSaldoJHTPengaduan c = next();
        // img4 opens the wage prompt; the dialog's positive button, button1, takes the typed
        // value.
        click(c, R.id.img);
        click(c, R.id.img4);
        enter(dialog(), R.id.editTextDialogUserInput, "7000000", android.R.id.button1);
        // The typed wage is shown grouped by thousands: 7000000 becomes 7,000,000.
        assertEquals("Jumlah upah yang benar: Rp. 7,000,000", text(c, R.id.txtUpah));
        click(c, R.id.img5);
        click(c, R.id.btnSendComplain);
        SubMenuSatuCekSaldoJHTPengaduanTerkirim sent = next();

        click(sent, R.id.btnOk);
        // OK on the sent screen returns to the balance; a second complaint for the same account is
        // then refused with the thank-you alert.
        SubMenuSatuCekSaldoJHT2 again = nextBalance();
        click(again, R.id.btnBottom);
        assertEquals("Terima Kasih Anda Sudah Melakukan Pengaduan.", message(alert()));
    }

    @Test
    public void complaintPromptsRefuseLowWageAndSayWhenAValueIsUnchanged() {
        SubMenuSatuCekSaldoJHT2 b = balance(menu());
        click(b, R.id.btnBottom);
        SubMenuSatuCekSaldoJHTPengaduan c = next();
        click(c, R.id.img4);
        enter(dialog(), R.id.editTextDialogUserInput, "999999", android.R.id.button1);
        // 999999 is below the minimum and gives a toast; 6500000 equals the card's wage of
        // 6,500,000 and gives the "same" alert.
        assertEquals("Minimal upah Rp. 1,000,000", toast());
        enter(dialog(), R.id.editTextDialogUserInput, "6500000", android.R.id.button1);
        AlertDialog same = alert();
        assertEquals("Informasi upah yang dilaporkan sama", message(same));
        answer(same, AlertDialog.BUTTON_POSITIVE);

        click(c, R.id.img6);
        // 150 equals the shown workforce count, so it is refused too; no wage was taken, so the
        // wage line stays INVISIBLE.
        enter(dialog(), R.id.editTextDialogUserInput, "150", android.R.id.button1);
        assertEquals("Informasi jumlah tenaga kerja yang dilaporkan sama", message(alert()));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.txtUpah).getVisibility());
    }

    @Test
    public void complaintTakesAWageAboveTwoBillionAndOneTapOfSend() {
        click(balance(menu()), R.id.btnBottom);
        SubMenuSatuCekSaldoJHTPengaduan c = next();
        click(c, R.id.img4);
        // 3000000000 is above Integer.MAX_VALUE (2,147,483,647) and is still shown as
        // 3,000,000,000.
        enter(dialog(), R.id.editTextDialogUserInput, "3000000000", android.R.id.button1);
        assertEquals("Jumlah upah yang benar: Rp. 3,000,000,000", text(c, R.id.txtUpah));
        click(c, R.id.img);
        click(c, R.id.img5);
        click(c, R.id.btnSendComplain);
        // Send is disabled right after the first tap, before its reply, so a second tap cannot
        // send again.
        assertFalse(c.findViewById(R.id.btnSendComplain).isEnabled());
        assertEquals(SubMenuSatuCekSaldoJHTPengaduanTerkirim.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void balanceDetailsShowTheListedAccounts() {
        MenuUtamaPeserta m = menu();
        pick(m, R.id.btnSaldoJHT, 1);
        enterPin("123456");
        SubMenuSatuRincianSaldoJHT details = next();
        // The details are filled by a request, so the test waits until the text view is non-empty.
        waitFor(() -> !text(details, R.id.tvRincianSaldo).isEmpty());
        String shown = text(details, R.id.tvRincianSaldo);
        assertTrue(shown, shown.startsWith("No. KPJ: 12345678901\nNama: BUDI NIKO PINANDITA\nTempat kerja: PT MAJU JAYA\nStatus: AKTIF\n"
                + "Saldo JHT: Rp. 25,750,000\nUpah terakhir: Rp. 6,500,000"));
        assertFalse(shown, shown.contains("12345678902")); // not active, so not in list_kpj_rsjht_key
    }
}
