/*
 * Drives the simulation forms, programme-information pages, office and trauma-centre maps and
 * office list browsers under Robolectric, mostly by entering them from the non-participant main
 * menu. Each test gets a fresh gateway and its own directions server, which is stopped afterwards.
 * Helpers fill forms (type, pickDate), drive list rows (tapRow, rows), feed the location manager a
 * device fix (location, deviceAt) and read the map (mapOf, marker). Started screens are read with
 * next and nextIntent, and dialogs with dialogMessage and ok. Several tests check that a form
 * tapped twice sends one request and that a form left before its reply starts nothing.
 */
package com.synovia.jamsostek;

import static com.synovia.jamsostek.AppTestSupport.app;
import static com.synovia.jamsostek.AppTestSupport.click;
import static com.synovia.jamsostek.AppTestSupport.dialogMessage;
import static com.synovia.jamsostek.AppTestSupport.idle;
import static com.synovia.jamsostek.AppTestSupport.latestToast;
import static com.synovia.jamsostek.AppTestSupport.next;
import static com.synovia.jamsostek.AppTestSupport.nextIntent;
import static com.synovia.jamsostek.AppTestSupport.tap;
import static com.synovia.jamsostek.AppTestSupport.type;
import static com.synovia.jamsostek.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.synovia.jamsostek.util.ResponseHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import gateway.DirectionsServer;

/** Simulations, programme information, office maps and office browsers, run from the non-participant menu. */
@RunWith(RobolectricTestRunner.class)
public class SimulationsMapsJobsTest {
    /**
     * Started in servers and stopped in stopDirections, so no test sees another's server.
     */
    DirectionsServer directions;

    @Before
    public void servers() {
        AppTestSupport.freshGateway();
        directions = DirectionsServer.start();
    }

    @After
    public void stopDirections() {
        directions.stop();
    }

    /** Opens the main menu's button list and taps one row, as a non-participant; returns the screen it starts. */
    static <T extends Activity> T fromMenu(int button, int row) {
        // The menu's banner reply fills ResponseHolder. Clearing it first lets the wait below tell
        // when that reply has arrived, so the click comes after it.
        ResponseHolder.setResponse("");
        MenuUtamaNonPeserta menu = AppTestSupport.launch(MenuUtamaNonPeserta.class);
        waitFor(() -> !ResponseHolder.getResponse().isEmpty()); // the menu's banner reply is in
        click(menu, button);
        return tapRow((ListView) menu.findViewById(R.id.list), row);
    }

    /**
     * Passes a real row view built by the adapter, for listeners that read the clicked view. next
     * then returns the activity the click started.
     */
    static <T extends Activity> T tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The screens fill their adapters after their request returns, so this waits for an adapter,
     * then lists each item's toString in order.
     */
    static List<String> rows(ListActivity screen) {
        waitFor(() -> screen.getListAdapter() != null);
        ListAdapter adapter = screen.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i).toString());
        return rows;
    }

    /**
     * DatePickerDialog months start at 0, so 2 is March: pickDate with 1990, 2, 5 shows 05-03-1990
     * in the field.
     */
    static void pickDate(Activity form, int field, int year, int month, int day) {
        click(form, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps OK on the dialog showing. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so that whatever the button's listener posts, such as finishing the
        // screen or starting another, happens before the test checks.
        idle();
    }

    /**
     * Toggles network and GPS together, so a screen checking either provider sees the same state.
     */
    static ShadowLocationManager location(boolean on) {
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    /** The device reports a network fix here, as a phone's location provider does. */
    static void deviceAt(ShadowLocationManager lm, double lat, double lng) {
        // Accuracy, wall time and elapsed realtime are all set, which Android requires of a
        // complete Location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lm.simulateLocation(fix);
    }

    /** The map of the screen's map fragment, once the screen has put its markers on it. */
    static GoogleMap mapOf(AppCompatActivity screen, int fragmentId) {
        // A one-element array holds the map because the callback lambda can only assign through an
        // effectively final reference.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        // Also waits for markers, since the map can be ready before the screen has placed them.
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    /**
     * Matches titles exactly; a missing title fails the test with that title in the message.
     */
    static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (m.getTitle().equals(title)) return m;
        throw new AssertionError("no marker " + title);
    }

    /**
     * An empty form gives a toast and starts nothing. With a wage of 5,000,000 and spinner index
     * 2, shown as 3 years, the result is 5.7% of the wage, 285,000, times 36 months, which is
     * 10,260,000. The form finishes when the result opens, and the result's back button starts the
     * form again.
     */
    @Test
    public void jhtSimulationShowsResultAndBackReturnsToForm() {
        SubMenuDuaSimulasiJHT form = fromMenu(R.id.btnSimulasi, 0);
        click(form, R.id.btnHitungSimulasi);
        assertEquals(app().getString(R.string.no_input_data), latestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        type(form, R.id.fieldUpah, "5000000");
        ((Spinner) form.findViewById(R.id.fieldJmlTahun)).setSelection(2);
        click(form, R.id.btnHitungSimulasi);
        SubMenuDuaSimulasiJHTResponse result = next();
        assertTrue(form.isFinishing());
        assertEquals("5,000,000.00", text(result, R.id.valueOutput1));
        assertEquals("3", text(result, R.id.valueOutput2));
        assertEquals("Saldo Awal :", text(result, R.id.txtResult2));
        assertEquals("Rp 0", text(result, R.id.valueResult2));
        // 3.7% + 2% of the wage, 36 months
        assertEquals("Rp 10,260,000", text(result, R.id.valueResult3));
        assertEquals("Saldo Akhir :", text(result, R.id.txtResult5));

        click(result, R.id.ivBack);
        assertTrue(result.isFinishing());
        assertTrue(next() instanceof SubMenuDuaSimulasiJHT);
    }

    /**
     * A wage of 0 passes the local check, but the reply refuses it with a message. Two taps still
     * make one request, and after OK a valid wage gets through on a single tap.
     */
    @Test
    public void jhtSimulationTappedTwiceSendsOneRequestAndTakesATapOnceAnswered() {
        SubMenuDuaSimulasiJHT form = AppTestSupport.launch(SubMenuDuaSimulasiJHT.class);
        type(form, R.id.fieldUpah, "0");
        int shown = ShadowDialog.getShownDialogs().size();
        tap(form, R.id.btnHitungSimulasi);
        tap(form, R.id.btnHitungSimulasi);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // one progress dialog: one request
        assertEquals("Upah dan jumlah tahun harus diisi", dialogMessage());
        ok();
        type(form, R.id.fieldUpah, "5000000");
        tap(form, R.id.btnHitungSimulasi);
        assertTrue(next() instanceof SubMenuDuaSimulasiJHTResponse);
    }

    /**
     * Birth in March 1990 plus a pension age of 65 gives 2055. From membership in July 2015 (month
     * index 6) to March 2055 is 39 years and 8 months, which is the 476 months expected.
     */
    @Test
    public void pensionSimulationShowsPensionAgeYearPeriodAndBenefit() {
        SubMenuDuaSimulasiJP form = fromMenu(R.id.btnSimulasi, 1);
        pickDate(form, R.id.fieldTglLahir, 1990, 2, 5);
        pickDate(form, R.id.fieldTglKepesertaan, 2015, 6, 1);
        assertEquals("05-03-1990", text(form, R.id.fieldTglLahir));
        type(form, R.id.fieldUpah, "5000000");
        type(form, R.id.fieldPersentaseKenaikan, "5");
        click(form, R.id.btnHitungSimulasi);

        SubMenuDuaSimulasiJPResponse result = next();
        assertEquals("Usia Pensiun : ", text(result, R.id.txtResult2));
        assertEquals("65 tahun", text(result, R.id.valueResult2));
        assertEquals("2055", text(result, R.id.valueResult3));
        assertEquals("Masa Iuran (Bulan) : ", text(result, R.id.txtResult4));
        assertEquals("476", text(result, R.id.valueResult4));
        assertTrue(text(result, R.id.valueResult5).startsWith("Rp "));

        // The system back key behaves like the back button: the result finishes and the form opens
        // again.
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertTrue(next() instanceof SubMenuDuaSimulasiJP);
    }

    /**
     * This birth date yields too short a contribution period. The result screen uses the shorter
     * label and shows the reply's message in a dialog, and OK closes the result and reopens the
     * form.
     */
    @Test
    public void pensionUnder15YearsShowsTheReplysMessageAndOkReturnsToForm() {
        SubMenuDuaSimulasiJP form = AppTestSupport.launch(SubMenuDuaSimulasiJP.class);
        click(form, R.id.btnHitungSimulasi);
        assertEquals(app().getString(R.string.no_input_data), latestToast());

        pickDate(form, R.id.fieldTglLahir, 1970, 0, 1);
        pickDate(form, R.id.fieldTglKepesertaan, 2015, 6, 1);
        type(form, R.id.fieldUpah, "5000000");
        type(form, R.id.fieldPersentaseKenaikan, "5");
        click(form, R.id.btnHitungSimulasi);
        SubMenuDuaSimulasiJPResponse result = next();
        assertEquals("Masa Iuran : ", text(result, R.id.txtResult4));
        assertEquals("Masa iuran kurang dari 15 tahun, manfaat dibayarkan sekaligus", dialogMessage());
        ok();
        assertTrue(result.isFinishing());
        assertTrue(next() instanceof SubMenuDuaSimulasiJP);
    }

    /**
     * A membership date before the birth date is refused in the reply. The message shows over the
     * form, which stays open.
     */
    @Test
    public void pensionRefusedByServerShowsItsMessage() {
        SubMenuDuaSimulasiJP form = AppTestSupport.launch(SubMenuDuaSimulasiJP.class);
        pickDate(form, R.id.fieldTglLahir, 2000, 0, 1);
        pickDate(form, R.id.fieldTglKepesertaan, 1999, 0, 1);
        type(form, R.id.fieldUpah, "5000000");
        type(form, R.id.fieldPersentaseKenaikan, "5");
        click(form, R.id.btnHitungSimulasi);
        assertEquals("Data simulasi tidak valid", dialogMessage());
        assertFalse(form.isFinishing());
    }

    /**
     * Back is pressed right after submitting. The test waits until the progress dialog is
     * dismissed, then long enough for the reply to be passed on, and checks that no result screen
     * started.
     */
    @Test
    public void pensionFormLeftBeforeTheReplyOpensNothing() throws InterruptedException {
        SubMenuDuaSimulasiJP form = AppTestSupport.launch(SubMenuDuaSimulasiJP.class);
        pickDate(form, R.id.fieldTglLahir, 1990, 2, 5);
        pickDate(form, R.id.fieldTglKepesertaan, 2015, 6, 1);
        type(form, R.id.fieldUpah, "5000000");
        type(form, R.id.fieldPersentaseKenaikan, "5");
        click(form, R.id.btnHitungSimulasi);
        form.onBackPressed();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply is in
        Thread.sleep(300); // longer than the two 100 ms steps that hand the reply on
        idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /**
     * Row 1 of the programme list opens the JKK page and finishes the list; back on that page
     * reopens the list.
     */
    @Test
    public void programmeInfoOpensEachPageAndItsBackReturns() {
        SubMenuTigaInfoProgram info = fromMenu(R.id.btnInformasi, 0);
        SubMenuTigaInfoProgramJKK page = tapRow((ListView) info.findViewById(R.id.listInfoProgram), 1);
        assertTrue(info.isFinishing());
        assertEquals("http://m.social-insurance.example/mobile/page/profile/Program-Jaminan-Kecelakaan-Kerja-(JKK).html",
                shadowOf((WebView) page.findViewById(R.id.webView_jkk)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(next() instanceof SubMenuTigaInfoProgram);
    }

    /**
     * With location on and a device fix, the map places five office markers and centres on the
     * fix. Tapping an office shows its details, the 2.9 km distance and a route from the fix to
     * the office. Tapping another replaces the route, so only one polyline remains. The navigation
     * button passes the last tapped office's coordinates to a maps intent, and the list button
     * opens the province browser.
     */
    @Test
    public void officeMapShowsOfficesAndTheRouteToATappedOne() {
        ShadowLocationManager lm = location(true);
        SubMenuTigaMaps maps = fromMenu(R.id.btnInformasi, 1);
        deviceAt(lm, -6.2088, 106.8456);
        GoogleMap map = mapOf(maps, R.id.map);
        assertEquals(5, map.getMarkers().size());
        assertEquals(new LatLng(-6.2088, 106.8456), map.getCameraPosition().target);

        map.tap(marker(map, "KANTOR CABANG JAKARTA SETIABUDI"));
        waitFor(() -> maps.layoutDetail.getVisibility() == View.VISIBLE);
        assertEquals("KANTOR CABANG JAKARTA SETIABUDI\nJL. H.R. RASUNA SAID KAV. 1, KUNINGAN TIMUR, SETIABUDI, "
                + "KOTA JAKARTA SELATAN, DKI JAKARTA 12950\nTelp. 021-5200001", text(maps, R.id.textView_maps_nama));
        assertEquals("2.9 km", text(maps, R.id.textView_maps_jarak));
        Polyline route = map.getPolylines().get(0);
        assertEquals(new LatLng(-6.2088, 106.8456), route.getPoints().get(0));
        assertEquals(new LatLng(-6.2215, 106.832), route.getPoints().get(route.getPoints().size() - 1));

        map.tap(marker(map, "KANTOR CABANG JAKARTA MENTENG"));
        waitFor(() -> !text(maps, R.id.textView_maps_jarak).equals("2.9 km"));
        assertEquals(1, map.getPolylines().size());

        click(maps, R.id.button_maps_navigation);
        assertEquals("http://maps.google.com/maps?daddr=-6.186,106.83", nextIntent().getDataString());
        click(maps, R.id.listMapsBtn);
        assertTrue(next() instanceof SubMenuTigaMapsListKantorCabang);
    }

    /**
     * With both providers off, the screen asks for location, and OK opens the system location
     * settings.
     */
    @Test
    public void mapWithLocationOffAsksForIt() {
        location(false);
        AppTestSupport.launch(SubMenuTigaMaps.class);
        assertEquals("Mohon aktifkan servis Lokasi Anda untuk memakai fitur ini ", dialogMessage());
        ok();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent().getAction());
    }

    /**
     * The trauma-centre map works like the office map, with three hospital markers drawn with
     * path_rs. Its list button only shows a toast.
     */
    @Test
    public void traumaCentreMapShowsHospitalsAndTheRoute() {
        ShadowLocationManager lm = location(true);
        SubMenuTigaMaps_RSTC2 maps = fromMenu(R.id.btnInformasi, 2);
        deviceAt(lm, -6.2088, 106.8456);
        GoogleMap map = mapOf(maps, R.id.map_rstc);
        assertEquals(3, map.getMarkers().size());
        assertEquals(R.drawable.path_rs, map.getMarkers().get(0).getIconResource());

        map.tap(marker(map, "RS TRAUMA CENTER JAKARTA PUSAT"));
        waitFor(() -> maps.layoutDetail.getVisibility() == View.VISIBLE);
        assertTrue(text(maps, R.id.textView_rstc_nama).startsWith("RS TRAUMA CENTER JAKARTA PUSAT\nJL. DIPONEGORO NO. 71"));
        assertEquals("1.5 km", text(maps, R.id.textView_rstc_jarak));
        assertEquals(1, map.getPolylines().size());

        click(maps, R.id.listMapsRstcBtn);
        assertEquals("Sedang dalam pengembangan", latestToast());
    }

    /**
     * SubMenuTigaMapsListKantorCabangKab serves both levels: tapping a province row lists its
     * regencies, and tapping a regency lists its offices, each row joining name and address.
     */
    @Test
    public void officeBrowserListsProvincesRegenciesAndOffices() {
        SubMenuTigaMapsListKantorCabang provinces = AppTestSupport.launch(SubMenuTigaMapsListKantorCabang.class);
        assertEquals("[ACEH, DKI JAKARTA, JAWA BARAT]", rows(provinces).toString());
        SubMenuTigaMapsListKantorCabangKab regencies = tapRow(provinces.getListView(), 1);
        assertEquals("[KOTA JAKARTA SELATAN, KOTA JAKARTA PUSAT]", rows(regencies).toString());
        SubMenuTigaMapsListKantorCabangKab offices = tapRow(regencies.getListView(), 0);
        assertEquals("[KANTOR CABANG JAKARTA SETIABUDI\nJL. H.R. RASUNA SAID KAV. 1, "
                + "KANTOR CABANG JAKARTA CILANDAK\nJL. TB SIMATUPANG NO. 12]", rows(offices).toString());
    }

    @Test
    public void traumaCentreBrowserListsRegenciesAndOffices() {
        // Starts at the regency level with flag Kabupaten and kode 32, as a province row would.
        // Row 1 then lists that regency's single office.
        Intent start = new Intent(app(), SubMenuTigaMapsListKabRSTC.class).putExtra("flag", "Kabupaten").putExtra("kode", "32");
        SubMenuTigaMapsListKabRSTC regencies = AppTestSupport.start(SubMenuTigaMapsListKabRSTC.class, start);
        assertEquals("[KABUPATEN BANDUNG, KOTA BANDUNG]", rows(regencies).toString());
        SubMenuTigaMapsListKabRSTC offices = tapRow(regencies.getListView(), 1);
        assertEquals("[KANTOR CABANG BANDUNG SUCI\nJL. PHH MUSTOFA NO. 11]", rows(offices).toString());
    }

    @Test
    public void browserShowsTheServersRefusalAndOkCloses() {
        // The gateway finds no regencies for kode 99, so its refusal is shown and OK closes the
        // browser.
        Intent start = new Intent(app(), SubMenuTigaMapsListKantorCabangKab.class).putExtra("flag", "Kabupaten").putExtra("kode", "99");
        SubMenuTigaMapsListKantorCabangKab regencies = AppTestSupport.start(SubMenuTigaMapsListKantorCabangKab.class, start);
        assertEquals("Data kabupaten tidak ditemukan", dialogMessage());
        ok();
        assertTrue(regencies.isFinishing());
    }
}
