/*
 * Shows the JHT balance for each KPJ number linked to the account as a swipeable card pager. Below
 * the pager it shows the balance, workplace, employee count, wage, contribution and status fields
 * of the card in view. The user can also add another KPJ or open a complaint form. On creation the
 * screen either restores values already stored in ResponseHolder, when screenMode is "FULLSCREEN",
 * or sends a balance request followed by a complaint inquiry. Each request is encoded with toHex
 * and sent. A background thread then polls ResponseHolder every 100 ms and hands the reply to the
 * UI thread. Adding a KPJ chains an add request and then a fresh login, whose reply is written to
 * Prefs before this screen restarts itself. Much of the state lives in static ResponseHolder
 * fields, so the order of these flows decides what the next screen or swipe sees.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two sets of parsed balance fields. The record* fields hold whatever record is shown under
 * the pager. The detail* fields hold the record read last by the parse loop. The shown record is
 * also copied into static ResponseHolder fields. Those copies outlive this instance and are what
 * the FULLSCREEN path in initViews reads back, so every place that changes the shown card also
 * rewrites them.
 */
public class SubMenuSatuCekSaldoJHT2 extends ServerRequestActivity {

    /**
     * Detail views under the pager. They always show the fields of one record, and every path that
     * fills them also sets the status icon and label from that same record.
     */
    TextView balanceText;
    TextView workplaceText;
    TextView employeeCountText;
    TextView lastWageText;
    TextView lastContributionText;
    ImageView statusImage;
    TextView statusLabel;
    TextView lastPaymentText;

    EditText kpjInput;
    /**
     * KPJ typed in the add dialog. The dialog only calls addKpj after checking that this value is
     * exactly 11 characters, and addKpj then requires it to be non-empty.
     */
    String kpjNumber;
    /**
     * Filled from the msisdn_key preference just before the add-KPJ request is built. The login
     * reply can later overwrite that preference.
     */
    String msisdn;
    EditText pinInput;
    String pin;
    /**
     * Raw '::'-separated record of the selected card, taken from ResponseHolder.dataRecords. It is
     * mirrored into ResponseHolder.complainData, which the complaint button passes on as
     * "dataComplain".
     */
    String jhtData;

    /**
     * True when the complaint form may open for the selected KPJ. It is recomputed after each
     * inquiry reply and on each page change, and always copied into ResponseHolder.inquiryResult,
     * which is the value the button actually reads.
     */
    boolean inquirySuccess;
    RelativeLayout viewPagerLayout;
    WrapViewPager pager;
    LinearLayout dotsLayout;
    /**
     * Built once per instance. Both setup paths check it for null, so a second balance reply does
     * not add a second set of listeners and indicator dots.
     */
    private com.synovia.jamsostek.util.CardPagerAdapter pagerAdapter = null;
    /**
     * One indicator image per card, in page order. It must be created before addPageDots, which
     * only appends to it. onPageSelected indexes it by page position.
     */
    List<ImageView> dotImages;
    /**
     * Last page reported by onPageSelected.
     */
    int selectedPage = 0;
    Toolbar toolbar;
    Button bottomButton;
    String requestType;

    /**
     * Starts as an empty array, so the duplicate check in addKpj finds no match when no JHT KPJ
     * list is stored.
     */
    String[] kpjList = new String[0];
    String[] kpjNameList = null;

    /**
     * Fields of the card in view, taken by index from the comma lists built out of the balance
     * reply. currentStatus chooses the status icon in the request-path swipe handler.
     */
    String currentName = "";
    String currentKpj = "";
    String currentStatus = "";
    String currentProgram = "";
    String currentJoinDate = "";

    boolean loading = false;
    /**
     * Set while a page change is being applied, so that an onPageScrolled call arriving mid-update
     * skips its work. It is cleared at the end of each update and again after every balance reply.
     */
    boolean pageChanging = false;

    /**
     * Index of the card whose data is shown. It starts at 0 and the detail views already show
     * record 0 after a load, so scroll events for page 0 do nothing until another page has been
     * shown.
     */
    Integer currentPage = 0;

    /**
     * Fields of one balance record in their order inside the '::' split, index 0 to 13. The
     * request path fills them from the first record only; swipes refill them from the record of
     * the new page.
     */
    String recordName = "";
    String recordLastPayment = "";
    String recordBalance = "";
    String recordWage = "";
    String recordAddress = "";
    String recordProgram = "";
    String recordJoinDate = "";
    String recordWorkplace = "";
    String recordStatus = "";
    String recordEmployeeCount = "";
    String recordLastContribution = "";
    String recordCardProgram = "";
    String recordCardJoinDate = "";
    String recordKpj = "";
    /**
     * Same field order as the record* fields, but filled from record i on each pass of the parse
     * loop. After the loop they hold the last record of the reply.
     */
    String detailName = "";
    String detailLastPayment = "";
    String detailBalance = "";
    String detailWage = "";
    String detailAddress = "";
    String detailProgram = "";
    String detailJoinDate = "";
    String detailWorkplace = "";
    String detailStatus = "";
    String detailEmployeeCount = "";
    String detailLastContribution = "";
    String detailCardProgram = "";
    String detailCardJoinDate = "";
    String detailKpj = "";
    Boolean fullscreenShown = false;

    int pendingCount = 0;

    /**
     * Appends count indicator images to the given layout and to dotImages, each with 12 px left
     * and right margins, then marks the first one as selected. Both callers pass the length of an
     * array produced by String.split, which always has at least one element. This means
     * dotImages.get(0) always finds an entry.
     */
    private void addPageDots(int count, LinearLayout viewPagerCountDots) {
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(12, 0, 12, 0);
            viewPagerCountDots.addView(dot, params);
            dotImages.add(dot);
        }
        dotImages.get(0).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
    }

    /**
     * Reorders a slash-separated date by swapping its first two parts and removing the slashes.
     * For example, "aa/bb/cccc" becomes "bbaacccc". A string without "/" is returned unchanged. A
     * slash string with fewer than three parts throws ArrayIndexOutOfBoundsException, which the
     * caller addKpj catches and turns into an error dialog.
     */
    private String formatDate(String date) {
        System.out.println("date: " + date);
        if (date.contains("/")) {
            String[] parts = date.split("/");
            date = String.format("%s%s%s", parts[1], parts[0], parts[2]);
        }
        return date;
    }

    /**
     * Binds the views and then takes one of two paths. If ResponseHolder.screenMode is
     * "FULLSCREEN", the screen is rebuilt from values already held in ResponseHolder with no
     * server call. Otherwise the saved page is reset and the balance request starts. Any exception
     * in either path, such as a stored list that is missing, ends in a generic error dialog whose
     * OK does nothing, so the screen stays open.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cek Saldo JHT");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The status bar color can only be set from Lollipop on. On older devices the window keeps
        // its theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        balanceText = (TextView) findViewById(R.id.tvNilaiSaldoAkhir);
        workplaceText = (TextView) findViewById(R.id.tvNilaiTempatKerja);
        employeeCountText = (TextView) findViewById(R.id.tvNilaiJumlahTenagaKerja);
        lastWageText = (TextView) findViewById(R.id.tvNilaiUpahAkhir);
        lastContributionText = (TextView) findViewById(R.id.tvNilaiIuranAkhir);
        lastPaymentText = (TextView) findViewById(R.id.tvNilaiPemayaranIuranterakhr);
        statusImage = (ImageView) findViewById(R.id.ivStatusKPJ);
        statusLabel = (TextView) findViewById(R.id.lblStatus);

        bottomButton = (Button) findViewById(R.id.btnBottom);
        bottomButton.setOnClickListener(bottomClickListener);

        viewPagerLayout = (RelativeLayout) findViewById(R.id.layoutViewPager);
        // The pager stays hidden until card data has loaded and an adapter is built. onError hides
        // it again.
        viewPagerLayout.setVisibility(View.GONE);
        pager = (WrapViewPager) findViewById(R.id.pagerProgram);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        try {
            // screenMode is cleared at once, so a later creation of this screen takes the request
            // path unless something sets "FULLSCREEN" again.
            if (ResponseHolder.screenMode.equals("FULLSCREEN")) {

                ResponseHolder.screenMode = "";
                balanceText.setText(ResponseHolder.recordBalance);
                workplaceText.setText(ResponseHolder.recordWorkplace);
                employeeCountText.setText(ResponseHolder.recordEmployeeCount);
                lastWageText.setText(ResponseHolder.recordWage);
                lastContributionText.setText(ResponseHolder.recordLastContribution);
                lastPaymentText.setText(ResponseHolder.recordLastPayment);

                // Only the exact string "AKTIF" counts as active. Any other value, including an
                // empty one, shows the inactive icon and label.
                if (ResponseHolder.recordStatus.equals("AKTIF")) {
                    statusImage.setImageResource(R.drawable.ic_aktif);
                    statusLabel.setText("Aktif");
                } else {
                    statusImage.setImageResource(R.drawable.ic_non_aktif);
                    statusLabel.setText("Tidak Aktif");
                }

                fullscreenShown = true;

                if (pagerAdapter == null) {
                    // These lists were stored by the balance parse. Names, KPJ numbers and join
                    // dates are joined with ',', while programs are joined with "<>", so each is
                    // split on its own separator. Index i of every array describes the same card.
                    String[] names = ResponseHolder.detailIds.split(",");
                    String[] kpjNumbers = ResponseHolder.detailField13s.split(",");
                    String[] programs = ResponseHolder.detailField11s.split("<>");
                    String[] joinDates = ResponseHolder.detailMessages.split(",");

                    pagerAdapter = new com.synovia.jamsostek.util.CardPagerAdapter(this, names, kpjNumbers, programs, joinDates);
                    pager.setAdapter(pagerAdapter);

                    // The dot count follows the KPJ list, while onPageSelected loops over the
                    // adapter's count. Both come from lists of the same parse, so they are
                    // expected to match.
                    int count = kpjNumbers.length;
                    dotImages = new ArrayList<ImageView>();
                    addPageDots(count, dotsLayout);

                    // A double tap opens the landscape card screen with the name, KPJ, program and
                    // join date of the card at currentPage, then closes this screen. currentPage
                    // is only updated in onPageScrolled, so it picks the card that handler last
                    // loaded.
                    final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent event) {
                            Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, SubMenuSatuCekSaldoJHTKartuLandscape.class);

                            intent.putExtra("NAMA", names[currentPage]);
                            intent.putExtra("NOKPJ", kpjNumbers[currentPage]);
                            intent.putExtra("PROGRAM", programs[currentPage]);
                            intent.putExtra("TANGGAL_KEPESERTAAN", joinDates[currentPage]);

                            startActivityForResult(intent, 77);
                            finish();
                            System.out.println("GestureDetector: " + currentKpj);
                            return true;
                        }
                    });

                    // Asking the parent not to intercept keeps vertical containers from taking
                    // over horizontal drags. The detector's result is returned as is. When the
                    // detector does not consume an event, the pager's own touch handling still
                    // runs, so swiping keeps working next to double-tap detection.
                    pager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            System.out.println("onTouch");
                            return detector.onTouchEvent(event);
                        }
                    });

                    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            System.out.println("onPageScrollStateChanged");
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Repeats the intercept request on every scroll step, because a parent
                            // can start intercepting again between touch events.
                            pager.getParent().requestDisallowInterceptTouchEvent(true);
                            System.out.println("EVENT onPageScrolled : " + position);

                            try {
                                // onPageScrolled fires many times per drag. The currentPage check
                                // lets the update run once per new page, and pageChanging blocks
                                // re-entry. Position is the leftmost visible page. Dragging back
                                // therefore updates as soon as the drag starts, while dragging
                                // forward updates only once the next page is fully in view.
                                if (!pageChanging && currentPage != position) {

                                    currentPage = position;
                                    // Saved so that a later FULLSCREEN restore reopens this card.
                                    ResponseHolder.pageIndex = currentPage;
                                    // The KPJ list is split again from ResponseHolder rather than
                                    // taken from the array captured above. Both come from the same
                                    // stored string, so the indexes agree.
                                    String[] kpjNumberList = ResponseHolder.detailField13s.split(",");

                                    pageChanging = true;
                                    currentKpj = kpjNumberList[position];

                                    // Parses the record of the new position from the stored
                                    // balance reply into the record fields. It then copies them to
                                    // ResponseHolder and refreshes the status and detail views. A
                                    // record with fewer than 13 '::' fields throws here and
                                    // reaches the catch below.
                                    for (int i = 0; i < ResponseHolder.saldoResponses.length; i++) {
                                        System.out.println("responsDataSaldo [" + i + "] : " + ResponseHolder.saldoResponses[position]);
                                        String rec = ResponseHolder.saldoResponses[position];

                                        String[] temp = rec.split("::");
                                        recordName = temp[0];
                                        recordLastPayment = temp[1];
                                        recordBalance = temp[2];
                                        recordWage = temp[3];
                                        recordAddress = temp[4];
                                        recordProgram = temp[5];
                                        recordJoinDate = temp[6];
                                        recordWorkplace = temp[7];
                                        recordStatus = temp[8];
                                        recordEmployeeCount = temp[9];
                                        recordLastContribution = temp[10];
                                        recordCardProgram = temp[11];
                                        recordCardJoinDate = temp[12];

                                        // These ResponseHolder copies are what the FULLSCREEN path
                                        // restores, so they must describe the card now shown.
                                        ResponseHolder.recordId = recordName;
                                        ResponseHolder.recordLastPayment = recordLastPayment;
                                        ResponseHolder.recordBalance = recordBalance;
                                        ResponseHolder.recordWage = recordWage;
                                        ResponseHolder.recordAddress = recordAddress;
                                        ResponseHolder.recordProgram = recordProgram;
                                        ResponseHolder.recordJoinDate = recordJoinDate;
                                        ResponseHolder.recordWorkplace = recordWorkplace;
                                        ResponseHolder.recordStatus = recordStatus;
                                        ResponseHolder.recordEmployeeCount = recordEmployeeCount;
                                        ResponseHolder.recordLastContribution = recordLastContribution;
                                        ResponseHolder.recordField11 = recordCardProgram;
                                        ResponseHolder.recordMessage = recordCardJoinDate;

                                        if (ResponseHolder.recordStatus.equals("AKTIF")) {
                                            statusImage.setImageResource(R.drawable.ic_aktif);
                                            statusLabel.setText("Aktif");
                                        } else {
                                            statusImage.setImageResource(R.drawable.ic_non_aktif);
                                            statusLabel.setText("Tidak Aktif");
                                        }

                                        balanceText.setText(recordBalance);
                                        workplaceText.setText(recordWorkplace);
                                        employeeCountText.setText(recordEmployeeCount);
                                        lastWageText.setText(recordWage);
                                        lastContributionText.setText(recordLastContribution);
                                        lastPaymentText.setText(recordLastPayment);
                                    }

                                     // The selected KPJ is what the complaint button sends. The
                                     // inquiry reply stored earlier is checked again for this KPJ,
                                     // so a swipe never needs a new request.
                                     ResponseHolder.kpjValue = kpjNumberList[position];
                                     // With inquiry code "00", the stored inquiry data is split
                                     // around the selected KPJ. More than one piece means the KPJ
                                     // occurs in that data: the form is then blocked and the
                                     // thank-you message is shown instead. For example, data
                                     // "K1;K2;" split on "K2" gives two pieces, while split on
                                     // "K3" gives one. Any code other than "00" leaves the form
                                     // allowed.
                                     if (ResponseHolder.inquiryCode.equals("00")) {
                                            String responseDataKPJ = ResponseHolder.inquiryData;
                                            String[] responseDataKPJTemp = responseDataKPJ.split(kpjNumberList[position]);
                                            System.out.println("Swipe 2 responseDataKPJ = " + responseDataKPJTemp.length);
                                            if (responseDataKPJTemp.length != 1) {
                                                System.out.println("Swipe 2 responseDataKPJ 3 = " + responseDataKPJTemp.length);
                                                inquirySuccess = false;
                                                ResponseHolder.inquiryResult = inquirySuccess;
                                                ResponseHolder.inquiryMessage = "Terima Kasih Anda Sudah Melakukan Pengaduan.";
                                            } else {
                                                ResponseHolder.inquiryMessage = "";
                                                System.out.println("Swipe 2 responseDataKPJ 2 = " + responseDataKPJTemp.length);
                                                inquirySuccess = true;
                                                ResponseHolder.inquiryResult = inquirySuccess;
                                            }
                                        } else {
                                            ResponseHolder.inquiryMessage = "";
                                            inquirySuccess = true;
                                            ResponseHolder.inquiryResult = inquirySuccess;
                                        }
                                    // Cleared only after every field and flag is written, so a new
                                    // page change can start.
                                    pageChanging = false;
                                }
                            } catch (Exception e) {
                                // A failure while applying a swipe shows a non-cancelable dialog.
                                // Its OK opens the main participant menu and closes this screen.
                                e.printStackTrace();

                                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                builder.setMessage("terjadi kesalahan ketika mengupdate data.\n" + " silahkan masuk ke halaman cek saldo kembali").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {

                            selectedPage = position;
                            System.out.println("onPageSelected=" + pagerAdapter.getCount());
                            String[] data = ResponseHolder.dataRecords.split("<>");
                            jhtData = data[position];
                            ResponseHolder.complainData = jhtData;
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                dotImages.get(i).setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
                            }

                            dotImages.get(position).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
                        }
                    });

                    // Keeps every card created instead of rebuilding cards as they leave the
                    // screen. With n cards, up to n pages on each side are kept.
                    pager.setOffscreenPageLimit(kpjNumbers.length);

                    viewPagerLayout.setVisibility(View.VISIBLE);

                    // pageIndex is cleared after use, so only one restore jumps to the saved card.
                    // Moving to a nonzero index fires onPageScrolled for that index, which loads
                    // the card's record into the detail views.
                    if (ResponseHolder.pageIndex == 0) {
                        pager.setCurrentItem(0);
                    } else {
                        pager.setCurrentItem(ResponseHolder.pageIndex);
                        ResponseHolder.pageIndex = 0;
                    }

                    final Handler handler = new Handler();
                    final Runnable Update = new Runnable() {
                        public void run() {
                            if (pager.getCurrentItem() == kpjNumbers.length - 1) {
                                selectedPage = 0;
                            }
                            pager.setCurrentItem(selectedPage++, true);
                        }
                    };

                }
            } else {
                // Reset so that a fresh load opens on the first card, and so the onPageScrolled
                // handlers set it anew.
                ResponseHolder.pageIndex = 0;
                // requestSaldo sets enabled before sending. awaitSaldoResponse starts its polling
                // thread only when enabled is true, so the two calls must stay in this order.
                requestSaldo();
                awaitSaldoResponse();
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Checks the typed KPJ against the stored JHT list. If the KPJ is new, it sends a
     * TAMBAHKPJJHTNEW request built from stored account data and waits for the reply. An empty KPJ
     * or PIN, a KPJ already in the list, or a PIN mismatch only shows a toast. Any exception, such
     * as stored user data with fewer than three '#' parts, shows an error dialog whose OK does
     * nothing.
     */
    private void addKpj() {
        try {
            // The stored PIN is read into a local that hides the pin field, and the checks below
            // use this local. The typed PIN was already compared against the same preference in
            // the PIN dialog before this method is called.
            String pin = Prefs.getPref(this, "pin_key");
            String listKPJ = Prefs.getPref(this, "list_kpj_jht_key");
            System.out.println("GlobalValue.KEY_LISTKPJJHT=" + listKPJ);
            // If the stored list is empty, kpjList keeps its previous value, which is an empty
            // array on a fresh screen.
            if (!listKPJ.equals("")) {
                kpjList = listKPJ.split(",");
            }
            if (!kpjNumber.equalsIgnoreCase("") && !pin.equalsIgnoreCase("")) {
                boolean isRegistered = false;
                // The match is exact and case-sensitive, and the search stops at the first equal
                // entry.
                for (int i = 0; i < kpjList.length; i++) {
                    if (kpjNumber.equals(kpjList[i])) {
                        isRegistered = true;
                        break;
                    }
                }

                if (isRegistered) {
                    Toast.makeText(this, R.string.registered_kpj, Toast.LENGTH_LONG).show();
                } else {
                    if (pin.equalsIgnoreCase(Prefs.getPref(this, "pin_key"))) {

                        // userdata_key is written after a successful login as NIK, birth date and
                        // database data joined by '#'. Index 0 is the NIK and index 1 is the date
                        // that formatDate reorders.
                        String userData = Prefs.getPref(this, "userdata_key");
                        String[] userDataSplitted = userData.split("#");

                        msisdn = Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "msisdn_key");

                        // Builds nine fields joined by "!#!": the command, a fixed "1", phone
                        // number, new KPJ, NIK, reordered birth date, database data, email and
                        // PIN. Stored user data "N#aa/bb/cccc#D" contributes the fields N,
                        // bbaacccc and D.
                        String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s", "TAMBAHKPJJHTNEW", "1", msisdn, kpjNumber,
                                userDataSplitted[0],
                                formatDate(userDataSplitted[1]),
                                userDataSplitted[2],
                                Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "email_key"),
                                Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "pin_key"));
                        // This await method starts polling without checking enabled, unlike the
                        // balance, inquiry and login await methods.
                        sendRequest(toHex(message));
                        awaitAddKpjResponse();

                    } else {
                        Toast.makeText(this, R.string.invalid_pin, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, R.string.no_input_data, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Polls ResponseHolder every 100 ms on a background thread until a reply arrives, then handles
     * it on the UI thread. A "00" code leads to a '|' split. If the first part is "00", a success
     * toast is shown and a fresh login reloads the KPJ lists. Any other first part shows the
     * second part as the message. Without a "00" code, the whole response text is the message.
     * Blank messages fall back to the default error string.
     */
    private void awaitAddKpjResponse() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // wait until the server response has arrived
                while (ResponseHolder.getResponse().equalsIgnoreCase(""))
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                try {
                    SubMenuSatuCekSaldoJHT2.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                String response = ResponseHolder.getResponse();
                                String code = ResponseHolder.getResponseCode();
                                // The response and its code are cleared as soon as they are read.
                                // Otherwise the next polling loop would end at once on this old
                                // reply.
                                ResponseHolder.setResponse("");
                                ResponseHolder.setResponseCode("");
                                System.out.println("requestCompletionTambahKPJ" + response);
                                System.out.println("requestCompletionTambahKPJ" + code);

                                if (code.startsWith("00")) {
                                    // String.split takes a regular expression, so the pipe is
                                    // escaped. A bare "|" would split between every character.
                                    String[] responseSplitted = response.split("\\|");

                                    if (responseSplitted[0].equals("00")) {
                                        Toast.makeText(SubMenuSatuCekSaldoJHT2.this, "TAMBAH KPJ BERHASIL",
                                                Toast.LENGTH_SHORT).show();
                                        // The new login rewrites list_kpj_jht_key and restarts
                                        // this screen, which is how the added KPJ appears as a
                                        // card.
                                        requestLogin();
                                    } else if (responseSplitted[0].equals("99")) {
                                        System.out.println("M=" + responseSplitted[1]);
                                        // A reply with no second '|' part throws here and lands in
                                        // the catch below, which shows a fixed error dialog.
                                        ResponseHolder.errorMessage = responseSplitted[1];

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();

                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    } else {
                                        // Any first part other than "00" or "99" follows the same
                                        // path as "99": its second part becomes the message.
                                        ResponseHolder.errorMessage = responseSplitted[1];

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    }
                                } else {
                                    // Without a "00" code there is no '|' structure to read, so
                                    // the whole response text becomes the message.
                                    if (code.startsWith("99")) {
                                        ResponseHolder.errorMessage = response;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    } else {
                                        System.out.println("Response [unknown]: " + response);
                                        ResponseHolder.errorMessage = response;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                // Reached on any exception while handling the reply, including a
                                // missing '|' part. The dialog's OK does nothing, so the screen
                                // stays open.
                                AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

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
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                    builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        };
        t.start();
    }

    /**
     * Builds the CEKSIMPLESALDOJHT request for the stored phone number, encodes it with toHex and
     * sends it. enabled is set before sending so that awaitSaldoResponse, called right after,
     * starts its thread. If reading the preference or encoding throws first, enabled stays as it
     * was, and a dialog sends the user to the main participant menu.
     */
    private void requestSaldo() {
        try {
            //CEKSIMPLESALDOJHT!#!MSISDN
            String tempRequest = "CEKSIMPLESALDOJHT!#!MSISDN".replaceAll("MSISDN", Prefs.getPref(this, "msisdn_key"));

            System.out.println("requestCekSlado: " + tempRequest);
            String message = toHex(tempRequest);
            enabled = true;
            sendRequest(message);
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("2131099741(022)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                    startActivity(intent);
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Runs only when enabled is set. On the UI thread it parses the balance reply, with records
     * separated by "!#!" and at least 14 '::' fields per record. It fills the detail views from
     * the first record, stores per-card lists in ResponseHolder, builds the pager once, then
     * starts the complaint inquiry. Codes "98", "99" and unknown codes show a dialog whose OK
     * returns to the main participant menu. enabled and pageChanging are cleared after every
     * outcome, including parse errors.
     */
    private void awaitSaldoResponse() {
        if (enabled) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // wait until the server response has arrived
                    while (ResponseHolder.getResponse().equalsIgnoreCase(""))
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    try {
                        SubMenuSatuCekSaldoJHT2.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    String response = ResponseHolder.getResponse();
                                    String code = ResponseHolder.getResponseCode();
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");

                                    System.out.println("requestCompletionCekSaldo=>" + response);
                                    if (code.startsWith("00")) {

                                        // An empty "00" reply leaves the screen and pager
                                        // unchanged and sends no inquiry.
                                        if (!response.equals("")) {
                                            String[] responDataSaldo = response.split("!#!");
                                            // The split records are kept whole, so the swipe
                                            // handlers can parse the record of any page later.
                                            ResponseHolder.saldoResponses = responDataSaldo;

                                            String dataRecords = "";
                                            String nameList = "";
                                            String kpjNumberList = "";
                                            String statusList = "";
                                            String programList = "";
                                            String joinDateList = "";

                                            // Each pass appends record i to the joined lists. The
                                            // record fields are always taken from record 0, so
                                            // after the loop the detail views show the first card
                                            // while the lists cover every card. A record with
                                            // fewer than 14 fields throws and ends in the failure
                                            // dialog.
                                            for (int i = 0; i < responDataSaldo.length; i++) {
                                                System.out.println("responsDataSaldo [" + i + "] : " + responDataSaldo[i]);
                                                String recordData = responDataSaldo[0];
                                                String recordDetail = responDataSaldo[i];

                                                String[] temp = recordData.split("::");
                                                String[] tempDetail = recordDetail.split("::");
                                                recordName = temp[0];
                                                recordLastPayment = temp[1];
                                                recordBalance = temp[2];
                                                recordWage = temp[3];
                                                recordAddress = temp[4];
                                                recordProgram = temp[5];
                                                recordJoinDate = temp[6];
                                                recordWorkplace = temp[7];
                                                recordStatus = temp[8];
                                                recordEmployeeCount = temp[9];
                                                recordLastContribution = temp[10];
                                                recordCardProgram = temp[11];
                                                recordCardJoinDate = temp[12];
                                                recordKpj = temp[13];

                                                detailName = tempDetail[0];
                                                detailLastPayment = tempDetail[1];
                                                detailBalance = tempDetail[2];
                                                detailWage = tempDetail[3];
                                                detailAddress = tempDetail[4];
                                                detailProgram = tempDetail[5];
                                                detailJoinDate = tempDetail[6];
                                                detailWorkplace = tempDetail[7];
                                                detailStatus = tempDetail[8];
                                                detailEmployeeCount = tempDetail[9];
                                                detailLastContribution = tempDetail[10];
                                                detailCardProgram = tempDetail[11];
                                                detailCardJoinDate = tempDetail[12];
                                                detailKpj = tempDetail[13];


                                                ResponseHolder.recordId = recordName;
                                                ResponseHolder.recordLastPayment = recordLastPayment;
                                                ResponseHolder.recordBalance = recordBalance;
                                                ResponseHolder.recordWage = recordWage;
                                                ResponseHolder.recordAddress = recordAddress;
                                                ResponseHolder.recordProgram = recordProgram;
                                                ResponseHolder.recordJoinDate = recordJoinDate;
                                                ResponseHolder.recordWorkplace = recordWorkplace;
                                                ResponseHolder.recordStatus = recordStatus;
                                                ResponseHolder.recordEmployeeCount = recordEmployeeCount;
                                                ResponseHolder.recordLastContribution = recordLastContribution;
                                                ResponseHolder.recordField11 = recordCardProgram;
                                                ResponseHolder.recordMessage = recordCardJoinDate;

                                                String recordSeparator = "";
                                                String detailSeparator = "";
                                                // A separator is added only between records, never
                                                // after the last one. Two records with KPJs K1 and
                                                // K2 give detailField13s "K1,K2", while one record
                                                // gives just "K1". Whole records and program texts
                                                // use "<>", and the other lists use ','.
                                                if (i < responDataSaldo.length - 1) {
                                                    detailSeparator = ",";
                                                }
                                                if (i < responDataSaldo.length - 1) {
                                                    recordSeparator = "<>";
                                                }
                                                // dataRecords and the lists below are rewritten in
                                                // ResponseHolder on every pass, so they are only
                                                // complete after the last pass.
                                                dataRecords = dataRecords + responDataSaldo[i] + recordSeparator;
                                                ResponseHolder.dataRecords = dataRecords;

                                                System.out.println("responsDataSaldoTemp Total" + ResponseHolder.dataRecords);

                                                nameList = nameList + tempDetail[0] + detailSeparator;
                                                kpjNumberList = kpjNumberList + tempDetail[13] + detailSeparator;
                                                statusList = statusList + tempDetail[8] + detailSeparator;
                                                programList = programList + tempDetail[11] + recordSeparator;
                                                joinDateList = joinDateList + tempDetail[12] + detailSeparator;

                                                ResponseHolder.detailIds = nameList;
                                                ResponseHolder.detailField13s = kpjNumberList;
                                                ResponseHolder.detailStatuses = statusList;
                                                ResponseHolder.detailField11s = programList;
                                                ResponseHolder.detailMessages = joinDateList;
                                                System.out.println("GlobalValue.DATA_PROGRAM=" + ResponseHolder.detailField11s);
                                                // The program list built so far is split again only
                                                // to log entry i of this pass.
                                                String[] temp1 = ResponseHolder.detailField11s.split("<>");
                                                System.out.println("dataprogram [" + i + "] : " + temp1[i]);

                                                System.out.println("responsDataSaldoDetail [0] : " + temp[0]);
                                                System.out.println("responsDataSaldoDetail [1] : " + temp[1]);
                                                System.out.println("responsDataSaldoDetail [2] : " + temp[2]);
                                                System.out.println("responsDataSaldoDetail [3] : " + temp[3]);
                                                System.out.println("responsDataSaldoDetail [4] : " + temp[4]);
                                                System.out.println("responsDataSaldoDetail [5] : " + temp[5]);
                                                System.out.println("responsDataSaldoDetail [6] : " + temp[6]);
                                                System.out.println("responsDataSaldoDetail [7] : " + temp[7]);
                                                System.out.println("responsDataSaldoDetail [8] : " + temp[8]);
                                                System.out.println("responsDataSaldoDetail [9] : " + temp[9]);
                                                System.out.println("responsDataSaldoDetail [10] : " + temp[10]);
                                                System.out.println("responsDataSaldoDetail [11] : " + temp[11]);
                                                System.out.println("responsDataSaldoDetail [12] : " + temp[12]);
                                            }

                                            // The detail views show record 0, which matches the
                                            // page the pager opens on unless a saved page is
                                            // restored below.
                                            balanceText.setText(recordBalance);
                                            workplaceText.setText(recordWorkplace);
                                            employeeCountText.setText(recordEmployeeCount);
                                            lastWageText.setText(recordWage);
                                            lastContributionText.setText(recordLastContribution);
                                            lastPaymentText.setText(recordLastPayment);

                                            // The first card's raw record is the complaint data
                                            // until a swipe or onPageSelected replaces it.
                                            String[] allDetails = ResponseHolder.dataRecords.split("<>");
                                            jhtData = allDetails[0];
                                            ResponseHolder.complainData = jhtData;
                                            System.out.println("m_dataJHT= " + jhtData);

                                            if (recordStatus.equals("AKTIF")) {
                                                statusImage.setImageResource(R.drawable.ic_aktif);
                                                statusLabel.setText("Aktif");
                                            } else {
                                                statusImage.setImageResource(R.drawable.ic_non_aktif);
                                                statusLabel.setText("Tidak Aktif");
                                            }

                                            // The pager is only set up when no adapter exists yet.
                                            // A repeated reply updates the lists and views but
                                            // keeps the existing cards and listeners.
                                            if (pagerAdapter == null) {
                                                System.out.println("adapternull");
                                                String[] names = ResponseHolder.detailIds.split(",");
                                                String[] kpjNumbers = ResponseHolder.detailField13s.split(",");
                                                String[] programs = ResponseHolder.detailField11s.split("<>");
                                                String[] joinDates = ResponseHolder.detailMessages.split(",");

                                                pagerAdapter = new com.synovia.jamsostek.util.CardPagerAdapter(SubMenuSatuCekSaldoJHT2.this, names, kpjNumbers, programs, joinDates);
                                                pager.setAdapter(pagerAdapter);

                                                int count = kpjNumbers.length;
                                                System.out.println("count=" + count);
                                                dotImages = new ArrayList<ImageView>();
                                                addPageDots(count, dotsLayout);

                                                //set selected kpj
                                                ResponseHolder.kpjValue = kpjNumbers[currentPage];

                                                // Same double-tap behaviour as in the FULLSCREEN
                                                // path. It uses the arrays split in this handler and
                                                // the card at currentPage.
                                                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                                                    @Override
                                                    public boolean onDoubleTap(MotionEvent event) {
                                                        Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, SubMenuSatuCekSaldoJHTKartuLandscape.class);

                                                        intent.putExtra("NAMA", names[currentPage]);
                                                        intent.putExtra("NOKPJ", kpjNumbers[currentPage]);
                                                        intent.putExtra("PROGRAM", programs[currentPage]);
                                                        intent.putExtra("TANGGAL_KEPESERTAAN", joinDates[currentPage]);

                                                        startActivityForResult(intent, 77);
                                                        finish();
                                                        System.out.println("GestureDetector: " + currentKpj);
                                                        return true;
                                                    }
                                                });

                                                // Same touch handling as the FULLSCREEN path: it
                                                // blocks parent interception and leaves swipes to
                                                // the pager when the detector does not consume the
                                                // event.
                                                pager.setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View v, MotionEvent event) {
                                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                                        System.out.println("onTouch");
                                                        return detector.onTouchEvent(event);
                                                    }
                                                });

                                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                    @Override
                                                    public void onPageScrollStateChanged(int state) {
                                                        System.out.println("onPageScrollStateChanged");
                                                    }

                                                    @Override
                                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                        pager.getParent().requestDisallowInterceptTouchEvent(true);
                                                        System.out.println("EVENT onPageScrolled : " + position);

                                                        // All stored lists are split on every scroll event.
                                                        // The indexing below only happens on a real page
                                                        // change, and an index past any list's end throws
                                                        // and reaches the catch.
                                                        try {
                                                            String[] allDetails = ResponseHolder.dataRecords.split("<>");
                                                            String[] allNames = ResponseHolder.detailIds.split(",");
                                                            String[] allKpjNumbers = ResponseHolder.detailField13s.split(",");
                                                            String[] allStatuses = ResponseHolder.detailStatuses.split(",");
                                                            String[] allPrograms = ResponseHolder.detailField11s.split("<>");
                                                            String[] allJoinDates = ResponseHolder.detailMessages.split(",");

                                                            // Runs once per new page, guarded by currentPage and
                                                            // pageChanging as in the FULLSCREEN listener.
                                                            // Position is the leftmost visible page, so dragging
                                                            // back updates at the start of the drag.
                                                            if (!pageChanging && currentPage != position) {
                                                                currentPage = position;
                                                                ResponseHolder.pageIndex = currentPage;
                                                                pageChanging = true;

                                                                // The current* fields come from the comma lists,
                                                                // while the record fields below come from the full
                                                                // record at the same index. Both sets describe the
                                                                // same card.
                                                                jhtData = allDetails[position];
                                                                ResponseHolder.complainData = jhtData;
                                                                currentName = allNames[position];
                                                                currentKpj = allKpjNumbers[position];
                                                                currentStatus = allStatuses[position];
                                                                currentProgram = allPrograms[position];
                                                                currentJoinDate = allJoinDates[position];
                                                                System.out.println("onPageScrolled:m_KPJ= " + currentKpj);
                                                                System.out.println("onPageScrolled:m_dataJHT= " + jhtData);


                                                                // Parses the record of the new position from the
                                                                // stored reply and refreshes ResponseHolder and the
                                                                // detail views. A record with fewer than 13 '::'
                                                                // fields throws and reaches the catch below.
                                                                for (int i = 0; i < ResponseHolder.saldoResponses.length; i++) {
                                                                    System.out.println("responsDataSaldo [" + i + "] : " + ResponseHolder.saldoResponses[position]);
                                                                    String rec = ResponseHolder.saldoResponses[position];

                                                                    String[] temp = rec.split("::");
                                                                    recordName = temp[0];
                                                                    recordLastPayment = temp[1];
                                                                    recordBalance = temp[2];
                                                                    recordWage = temp[3];
                                                                    recordAddress = temp[4];
                                                                    recordProgram = temp[5];
                                                                    recordJoinDate = temp[6];
                                                                    recordWorkplace = temp[7];
                                                                    recordStatus = temp[8];
                                                                    recordEmployeeCount = temp[9];
                                                                    recordLastContribution = temp[10];
                                                                    recordCardProgram = temp[11];
                                                                    recordCardJoinDate = temp[12];

                                                                    // The status icon here follows currentStatus from
                                                                    // the comma status list. That list was built from
                                                                    // field 8 of the same record, so it matches the
                                                                    // record's status.
                                                                    if (currentStatus.equals("AKTIF")) {
                                                                        statusImage.setImageResource(R.drawable.ic_aktif);
                                                                        statusLabel.setText("Aktif");
                                                                    } else {
                                                                        statusImage.setImageResource(R.drawable.ic_non_aktif);
                                                                        statusLabel.setText("Tidak Aktif");
                                                                    }

                                                                    ResponseHolder.recordId = recordName;
                                                                    ResponseHolder.recordLastPayment = recordLastPayment;
                                                                    ResponseHolder.recordBalance = recordBalance;
                                                                    ResponseHolder.recordWage = recordWage;
                                                                    ResponseHolder.recordAddress = recordAddress;
                                                                    ResponseHolder.recordProgram = recordProgram;
                                                                    ResponseHolder.recordJoinDate = recordJoinDate;
                                                                    ResponseHolder.recordWorkplace = recordWorkplace;
                                                                    ResponseHolder.recordStatus = recordStatus;
                                                                    ResponseHolder.recordEmployeeCount = recordEmployeeCount;
                                                                    ResponseHolder.recordLastContribution = recordLastContribution;
                                                                    ResponseHolder.recordField11 = recordCardProgram;
                                                                    ResponseHolder.recordMessage = recordCardJoinDate;

                                                                    balanceText.setText(recordBalance);
                                                                    workplaceText.setText(recordWorkplace);
                                                                    employeeCountText.setText(recordEmployeeCount);
                                                                    lastWageText.setText(recordWage);
                                                                    lastContributionText.setText(recordLastContribution);
                                                                    lastPaymentText.setText(recordLastPayment);
                                                                }

                                                                 // Same inquiry re-check as in the FULLSCREEN
                                                                 // listener. The stored inquiry data is split around
                                                                 // the new KPJ, and more than one piece blocks the
                                                                 // complaint form with the thank-you message.
                                                                 ResponseHolder.kpjValue = allKpjNumbers[position];
                                                                 if (ResponseHolder.inquiryCode.equals("00")) {
                                                                    String responseDataKPJ = ResponseHolder.inquiryData;
                                                                    String[] responseDataKPJTemp = responseDataKPJ.split(allKpjNumbers[position]);
                                                                    System.out.println("Swipe responseDataKPJ = " + responseDataKPJTemp.length);
                                                                    if (responseDataKPJTemp.length != 1) {
                                                                        System.out.println("Swipe responseDataKPJ 3 = " + responseDataKPJTemp.length);
                                                                        inquirySuccess = false;
                                                                        ResponseHolder.inquiryResult = inquirySuccess;
                                                                        ResponseHolder.inquiryMessage = "Terima Kasih Anda Sudah Melakukan Pengaduan.";
                                                                    } else {
                                                                        ResponseHolder.inquiryMessage = "";
                                                                        System.out.println("Swipe 2 responseDataKPJ 2 = " + responseDataKPJTemp.length);
                                                                        inquirySuccess = true;
                                                                        ResponseHolder.inquiryResult = inquirySuccess;
                                                                    }
                                                                } else {
                                                                    ResponseHolder.inquiryMessage = "";
                                                                    inquirySuccess = true;
                                                                    ResponseHolder.inquiryResult = inquirySuccess;
                                                                }
                                                                // Released only after every value is written.
                                                                pageChanging = false;
                                                            }
                                                        } catch (Exception e) {
                                                            // A failure while applying a swipe shows a
                                                            // non-cancelable dialog whose OK opens the main
                                                            // participant menu and closes this screen.
                                                            e.printStackTrace();

                                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                                            builder.setMessage("terjadi kesalahan ketika mengupdate data.\n" + " silahkan masuk ke halaman cek saldo kembali").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            });

                                                            AlertDialog alert = builder.create();
                                                            alert.show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onPageSelected(int position) {
                                                        selectedPage = position;
                                                        System.out.println("onPageSelected=" + pagerAdapter.getCount());
                                                        System.out.println("onPageSelected+selectedPos=" + selectedPage);
                                                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                                            dotImages.get(i).setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
                                                        }
                                                        dotImages.get(position).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
                                                    }
                                                });

                                                // Keeps all cards alive, as in the FULLSCREEN path.
                                                pager.setOffscreenPageLimit(kpjNumbers.length);

                                                viewPagerLayout.setVisibility(View.VISIBLE);

                                                // Restores a saved card once and then clears
                                                // pageIndex. A move to a nonzero index fires
                                                // onPageScrolled, which loads that card's record.
                                                if (ResponseHolder.pageIndex == 0) {
                                                    pager.setCurrentItem(0);
                                                } else {
                                                    pager.setCurrentItem(ResponseHolder.pageIndex);
                                                    ResponseHolder.pageIndex = 0;
                                                }

                                                final Handler handler = new Handler();
                                                final Runnable Update = new Runnable() {
                                                    public void run() {
                                                        if (pager.getCurrentItem() == kpjNumbers.length - 1) {
                                                            selectedPage = 0;
                                                        }
                                                        pager.setCurrentItem(selectedPage++, true);
                                                    }
                                                };

                                            }

                                            // Called while enabled is still true from
                                            // requestSaldo. awaitPengaduanResponse checks that
                                            // flag, and this handler clears it only at its end,
                                            // after the inquiry's thread has started.
                                            requestPengaduanInquiry();

                                        }
                                    } else if (code.startsWith("98")) {
                                        // For "98", the whole response text is the message, and OK
                                        // leaves for the main participant menu.
                                        ResponseHolder.errorMessage = response;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();


                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();


                                        }

                                    } else if (code.startsWith("99")) {
                                        // For "99", handling matches "98": a blank message falls
                                        // back to the default text, and OK leaves for the main
                                        // participant menu.
                                        ResponseHolder.errorMessage = response;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();


                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();


                                        }

                                    } else {
                                        // An unknown code is treated as a failed load: a fixed
                                        // message is shown and the user is sent back to the main
                                        // participant menu.
                                        System.out.println("RESPONSE->" + response);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                        builder.setMessage("Cek Saldo Gagal, Mohon periksa kembali koneksi jaringan anda.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } catch (Exception e) {
                                    // Any parsing exception, such as a short record, ends here
                                    // with the same fixed message and the same return to the main
                                    // participant menu.
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                    builder.setMessage("Cek Saldo Gagal, Mohon periksa kembali koneksi jaringan anda.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                            Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                                // Cleared after every outcome, so each later request has to set
                                // enabled again before its await method will poll. pageChanging is
                                // reset so that swipes update the detail views again.
                                enabled = false;
                                pageChanging = false;
                            }

                        });
                    } catch (Exception e) {
                        // Reached only if posting to the UI thread fails. The dialog's OK returns
                        // to the main participant menu.
                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                        builder.setMessage("2131099741(022)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }
            };
            t.start();
        }
    }

    /**
     * Sends INQSINGLEPENGADUAN with the NIK, which is the first '#' part of userdata_key, and
     * waits for the reply. The reply decides whether the complaint form may open for the selected
     * KPJ. This method depends on enabled already being true, because awaitPengaduanResponse
     * checks it before the assignment below. A failure shows a dialog that returns to the main
     * participant menu.
     */
    private void requestPengaduanInquiry(){
        try {
            ResponseHolder.detailField13s.split(",");
            System.out.print("pengaduanInq");
            String userData = Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "userdata_key");
            String[] userDataSplitted = userData.split("#");
            //INQSINGLEPENGADUAN!#!NIK
            requestType = "INQSINGLEPENGADUAN";
            // With NIK N, the message is "INQSINGLEPENGADUAN!#!N" before encoding.
            String message = String.format("%s!#!%s", requestType, userDataSplitted[0]);
            System.out.println("INQSINGLEPENGADUAN message:" + message);
            sendMessage(toHex(message));
            awaitPengaduanResponse();
            enabled = true;
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("2131099741(023)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaPeserta.class);
                    startActivity(intent);
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Polls like the other await methods when enabled is set. A "00" transport code is split on
     * '|' into an inquiry code and data, which are kept in ResponseHolder for later swipes. The
     * data is then searched for ResponseHolder.kpjValue to set inquiryResult and inquiryMessage.
     * Any other transport code changes nothing, so earlier values stay in place.
     */
    private void awaitPengaduanResponse() {
        if (enabled) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // wait until the server response has arrived
                    while (ResponseHolder.getResponse().equalsIgnoreCase(""))
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    try {
                        SubMenuSatuCekSaldoJHT2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String response = ResponseHolder.getResponse();
                                    String code = ResponseHolder.getResponseCode();
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");
                                    System.out.println("requestCompletionINQ Response:" + response);
                                    System.out.println("requestCompletionINQ ResponseCode:" + code);
                                    if (code.startsWith("00")) {
                                        String[] responDataSaldo = response.split("\\|");
                                        ResponseHolder.inquiryCode = responDataSaldo[0];
                                        // A reply without a second '|' part throws here. The error
                                        // dialog leaves the screen open.
                                        ResponseHolder.inquiryData = responDataSaldo[1];
                                        if (responDataSaldo[0].equals("00")) {

                                            String responseDataKPJ = responDataSaldo[1];
                                            // The KPJ is used as the split pattern. For example,
                                            // data "K1;K2;" with kpjValue "K1" gives two pieces,
                                            // so the form is blocked. A KPJ not in the data gives
                                            // one piece, so the form is allowed.
                                            String[] responseDataKPJTemp = responseDataKPJ.split(ResponseHolder.kpjValue);
                                            System.out.println("responseDataKPJ = " + responseDataKPJTemp.length);
                                            if (responseDataKPJTemp.length != 1) {
                                                System.out.println("responseDataKPJ 3 = " + responseDataKPJTemp.length);
                                                inquirySuccess = false;
                                                ResponseHolder.inquiryResult = inquirySuccess;
                                                ResponseHolder.inquiryMessage = "Terima Kasih Anda Sudah Melakukan Pengaduan.";
                                            } else {
                                                ResponseHolder.inquiryMessage = "";
                                                System.out.println("responseDataKPJ 2 = " + responseDataKPJTemp.length);
                                                inquirySuccess = true;
                                                ResponseHolder.inquiryResult = inquirySuccess;
                                            }
                                        } else {
                                            ResponseHolder.inquiryMessage = "";
                                            inquirySuccess = true;
                                            ResponseHolder.inquiryResult = inquirySuccess;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                    builder.setMessage("2131099741(023)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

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
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                        builder.setMessage("2131099741(023)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Logs in again with the stored email and PIN by sending a ten-field LOGINSSOBYEMAIL request
     * joined by "!#!". The other fields are fixed values passed as they stand, and the version
     * comes from AppUtils.insertDots. The reply rewrites the stored account data and restarts this
     * screen.
     */
    private void requestLogin() {
        try {
            String versionName = AppUtils.insertDots("305");
            String requestType = "LOGINSSOBYEMAIL";
            String message = String.format("%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s!#!%s",
                    requestType,
                    Prefs.getPref(this, "email_key"),
                    Prefs.getPref(this, "pin_key"),
                    "FALSE",
                    "123456",
                    "0.0",
                    "0.0",
                    "0.0",
                    "EMPTY",
                    versionName);

            // enabled must be true before awaitLoginResponse, which starts its thread only in that
            // case.
            sendLoginMessage(toHex(message));
            enabled = true;
            awaitLoginResponse();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Polls like the others, then handles a login reply. For "00" with a first '|' part of "00",
     * it reads at least 17 '|' fields and rewrites the stored account preferences. An empty NIK
     * opens the non-participant menu; otherwise this screen is restarted so it loads the new KPJ
     * list. First parts "98" and "99" show their message. Any other first part does nothing
     * visible.
     */
    private void awaitLoginResponse() {
        if (enabled) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // wait until the server response has arrived
                    while (ResponseHolder.getResponse().equalsIgnoreCase(""))
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    try {
                        SubMenuSatuCekSaldoJHT2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Cleared before parsing, so it is false even if the parsing
                                    // below throws.
                                    enabled = false;
                                    String response = ResponseHolder.getResponse();
                                    String code = ResponseHolder.getResponseCode();
                                    ResponseHolder.setResponse("");
                                    ResponseHolder.setResponseCode("");

                                    if (code.startsWith("00")) {


                                        // Field order used below: 0 code, 1 NIK, 2 PIN, 3 email, 4
                                        // phone, 5 verified flag, 6 database data, 7 to 9 JHT and
                                        // RS values, 10 KPJ list, 11 RS-JHT list, 12 personal
                                        // details, 13 to 16 picture names, data and base URL.
                                        String[] data = response.split("\\|");

                                        String responseCode = data[0];

                                        if (responseCode.equals("00")) {
                                            String nik = data[1].trim();
                                            String pin = data[2];
                                            String email = data[3];
                                            String msisdn = data[4];

                                            String flagVerified = data[5];
                                            String userDataDatabase = data[6];
                                            String saldoJHT = data[7];
                                            String umurJHT = data[8];
                                            String umurRS = data[9];

                                            String listKPJ = data[10];
                                            String listRSJHTKpj = data[11];
                                            String personalDetail = data[12];

                                            String fileNameBig = data[13];
                                            String fileNameSmall = data[14];
                                            String imgData = data[15];
                                            String imageBaseURL = data[16];

                                            String kpjList = "";
                                            String kpjListStatus = "";

                                            if (!listKPJ.equals("")) {
                                                // Entries are split on "!#!", and each entry into
                                                // '#' parts with the number at index 1 and the
                                                // status at index 2. Index 3 is also read, so each
                                                // entry needs four parts. Numbers K1 and K2 with
                                                // statuses S1 and S2 give the list "K1,K2", the
                                                // statuses "S1,S2" and kpj_key "K1#K2".
                                                String[] kpjArraysData = listKPJ.split("!#!");
                                                String kpjData = null;
                                                for (int i = 0; i < kpjArraysData.length; i++) {
                                                    String[] kpjData2 = kpjArraysData[i].split("#");

                                                    String jhtRsNama = kpjData2[0];
                                                    String jhtKpjNomor = kpjData2[1];
                                                    String jhtKpjStatus = kpjData2[2];
                                                    String jhtKpjNama = kpjData2[3];

                                                    kpjList = kpjList + ((i > 0) ? "," : "") + jhtKpjNomor;
                                                    kpjListStatus = kpjListStatus + ((i > 0) ? "," : "") + jhtKpjStatus;
                                                    kpjData = (kpjData == null) ? jhtKpjNomor : kpjData + "#" + jhtKpjNomor;
                                                }
                                                // reg_jht_key and kpj_key are only written when the
                                                // list has entries. An empty list leaves their
                                                // earlier values in place.
                                                if (kpjData != null) {
                                                    Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "reg_jht_key", "registered");
                                                    Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "kpj_key", kpjData);
                                                }
                                            }

                                            String listKPJRSJHT = "";
                                            String rsjhtSeparator = "";
                                            if (!listRSJHTKpj.equals("")) {
                                                // Each RS-JHT entry needs at least three '#' parts:
                                                // the number at index 1 and the status at index 2.
                                                String[] kpjArraysData = listRSJHTKpj.split("!#!");
                                                String kpjData = null;
                                                String jhtRsDataForEmail = null;

                                                for (int i = 0; i < kpjArraysData.length; i++) {
                                                    String[] kpjData2 = kpjArraysData[i].split("#");

                                                    String jhtRsNama = kpjData2[0];
                                                    String jhtKpjNomor = kpjData2[1];
                                                    String jhtKpjStatus = kpjData2[2];
                                                    // The email stands in as each entry's name, so
                                                    // email_rsjht_key becomes the email repeated once
                                                    // per entry, joined by '#'.
                                                    String jhtKpjNama = email;
                                                    // only active entries go into the RS-JHT list
                                                    if (jhtKpjStatus.equals("A")) {
                                                        listKPJRSJHT = listKPJRSJHT + rsjhtSeparator + jhtKpjNomor;
                                                        rsjhtSeparator = ",";
                                                    }
                                                    // Every entry goes into kpj_rsjht_key whatever its
                                                    // status; only the comma list above is filtered.
                                                    kpjData = (kpjData == null) ? jhtKpjNomor : kpjData + "#" + jhtKpjNomor;
                                                    jhtRsDataForEmail = (jhtRsDataForEmail == null) ? jhtKpjNama : jhtRsDataForEmail + "#" + jhtKpjNama;
                                                }
                                                if (kpjData != null) {
                                                    Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "reg_rsjht_key", "registered");
                                                    Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "kpj_rsjht_key", kpjData);
                                                    Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "email_rsjht_key", jhtRsDataForEmail);

                                                }
                                            }

                                            String postCode = "";
                                            String address = "";
                                            String kecamatan = "";
                                            String nama = "";
                                            String tanggalLahir = "";
                                            String propinsi = "";
                                            String kotamadya = "";
                                            String jk = "";
                                            String tempatTanggalLahir = "";
                                            String[] splittedData = personalDetail.split("#");
                                            // Exactly nine '#' parts are required. Any other count
                                            // leaves every personal field empty, and those empty
                                            // values are still written to the preferences below.
                                            if (splittedData.length == 9) {
                                                postCode = splittedData[0];
                                                address = splittedData[1];
                                                kecamatan = splittedData[2];
                                                nama = splittedData[3];
                                                tanggalLahir = splittedData[4];
                                                propinsi = splittedData[5];
                                                kotamadya = splittedData[6];
                                                jk = splittedData[7];
                                                tempatTanggalLahir = splittedData[8];
                                            }

                                            // list_kpj_jht_key is always overwritten, so an empty
                                            // server list clears the list that addKpj checks for
                                            // duplicates.
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "nik_key", nik);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "msisdn_key", msisdn);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kpj_jht_key", kpjList);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kpj_jht_status_key", kpjListStatus);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kpj_rsjht_key", listKPJRSJHT);
                                            System.out.println("MSISDN2------------>" + Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "msisdn_key"));

                                            // When both file names are present, the small one is
                                            // written last and wins.
                                            if (!fileNameBig.equals("")) {
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "display_pic_path", fileNameBig);
                                            }
                                            if (!fileNameSmall.equals("")) {
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "display_pic_path", fileNameSmall);
                                            }
                                            // The literal "EMPTY" means no picture data was sent,
                                            // and the stored data is then kept.
                                            if (!imgData.equals("EMPTY")) {
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "pic_data", imgData);
                                            }

                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "email_key", email);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "pin_key", pin);
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "is_google", "FALSE");
                                            Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "img_base_url_key", imageBaseURL);

                                            if (!flagVerified.equals("1")) {
                                            }


                                            if (umurRS.equals("null")) {
                                            }

                                            // An empty NIK after trimming routes to the
                                            // non-participant main menu and skips the personal
                                            // preferences.
                                            if (nik.equalsIgnoreCase("")) {

                                                Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, MenuUtamaNonPeserta.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "name_key", nama);
                                                // Written as NIK, birth date and database data
                                                // joined by '#'. addKpj and requestPengaduanInquiry
                                                // split this value on '#', so the order must stay.
                                                // The RS-JHT copy adds a trailing '#'.
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "userdata_key", nik + "#" + tanggalLahir + "#" + userDataDatabase);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "userdata_rsjht_key", nik + "#" + tanggalLahir + "#" + userDataDatabase + "#");

                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "tgl_lahir_key", tanggalLahir);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "tempat_tgl_lahir_key", tempatTanggalLahir);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_jenis_kelamin_key", jk);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_alamat_key", address);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kecamatan_key", kecamatan);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kabupaten_key", kotamadya);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_propinsi_key", propinsi);
                                                Prefs.setPref(SubMenuSatuCekSaldoJHT2.this, "list_kode_post_key", postCode);

                                                // Restarting creates a fresh instance with a null
                                                // adapter. Unless screenMode has been set to
                                                // "FULLSCREEN", initViews then requests the balance
                                                // again and builds cards for the new list.
                                                Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, SubMenuSatuCekSaldoJHT2.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            if (responseCode.equals("98")) {
                                                // A reply of "98" without a second '|' part throws
                                                // and ends in the fixed error dialog below.
                                                ResponseHolder.errorMessage = data[1];

                                                if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                                    builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });

                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                                    builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });

                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                }
                                            }
                                            if (responseCode.equals("99")) {
                                                ResponseHolder.errorMessage = data[1];

                                                if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                                    builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });

                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                                    builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });

                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                }
                                            }
                                        }
                                    } else {
                                        // A transport code other than "00" has no '|' structure to
                                        // read, so the whole response text is shown.
                                        System.out.println("RESPONSE--->" + response);
                                        ResponseHolder.errorMessage = response;

                                        if (ResponseHolder.errorMessage == null || ResponseHolder.errorMessage.trim().equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(ResponseHolder.errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parsing exception, such as a reply with fewer than 17
                                    // fields, shows the fixed error dialog and leaves the stored
                                    // preferences partly updated or unchanged, depending on where
                                    // it failed.
                                    e.printStackTrace();
                                    System.out.println("ERROR IN requestCompletion: " + e.getMessage());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                    builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            }

                        });
                    } catch (Exception e) {
                        // Reached only if posting to the UI thread fails. OK opens ReloadLogin
                        // without finishing this screen.
                        e.printStackTrace();
                        System.out.println("requestCompletion:Login==Failed");

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                        builder.setMessage("2131099741(024)").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(SubMenuSatuCekSaldoJHT2.this, ReloadLogin.class);
                                startActivity(intent);
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            };
            t.start();
        }
    }

    @Override
    public void onError(String err) {
        viewPagerLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the complaint button. When ResponseHolder.inquiryResult allows it, the complaint
     * screen opens with the selected card's raw record and KPJ. Otherwise the stored inquiry
     * message is shown in a dialog. All three values live in ResponseHolder, so they reflect the
     * last inquiry reply and the last page change.
     */
    private OnClickListener bottomClickListener = new OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBottom:
                    System.out.println("GlobalValue.m_inqResult=" + ResponseHolder.inquiryResult);
                    System.out.println("m_inqMessage=" + ResponseHolder.inquiryMessage);
                    if (ResponseHolder.inquiryResult) {
                        System.out.println("GlobalValue.m_inqResult2=" + ResponseHolder.inquiryResult);
                        System.out.println("m_inqMessage2=" + ResponseHolder.inquiryMessage);

                        Intent i = new Intent(SubMenuSatuCekSaldoJHT2.this, SubMenuSatuCekSaldoJHTPengaduan.class);
                        System.out.println("m_dataJHT===" + ResponseHolder.complainData);
                        i.putExtra("dataComplain", ResponseHolder.complainData);
                        i.putExtra("kpj", ResponseHolder.kpjValue);
                        startActivity(i);
                    } else {
                        System.out.println("GlobalValue.m_inqResult3=" + ResponseHolder.inquiryResult);
                        System.out.println("m_inqMessage3=" + ResponseHolder.inquiryMessage);
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                        builder.setMessage(ResponseHolder.inquiryMessage)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.sub_menu_satu_cek_saldo_jht);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_plus, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_plush:
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_input_kpj, null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setView(v);
                kpjInput = (EditText) v.findViewById(R.id.userInputKPJDialog);
                // LengthFilter stops input after 11 characters and AllCaps turns letters to upper
                // case. The exact-length check below still rejects shorter input.
                InputFilter[] filterArray = new InputFilter[2];
                filterArray[0] = new InputFilter.LengthFilter(11);
                filterArray[1] = new InputFilter.AllCaps();

                kpjInput.setFilters(filterArray);
                builder.setTitle("Tambah KPJ").setCancelable(false);

                final android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();

                TextView txCancel = (TextView) v.findViewById(R.id.txCancel);
                txCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView txAdd = (TextView) v.findViewById(R.id.txAdd);
                txAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kpjNumber = kpjInput.getText().toString();

                        // Only exactly 11 characters pass. Anything shorter shows a toast and
                        // leaves the KPJ dialog open for another try.
                        if (kpjNumber.length() == 11) {
                            View dialogView = LayoutInflater.from(SubMenuSatuCekSaldoJHT2.this).inflate(R.layout.dialog_input_pin, null);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                            builder.setView(dialogView);
                            pinInput = (EditText) dialogView.findViewById(R.id.userInputDialog);
                            builder.setTitle("Masukkan PIN anda").setCancelable(false);

                            // This dialog variable hides the outer KPJ dialog, so the PIN dialog's
                            // buttons dismiss only the PIN dialog.
                            final android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.show();
                            TextView txCancel = (TextView) dialogView.findViewById(R.id.txCancel);
                            txCancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            TextView txGo = (TextView) dialogView.findViewById(R.id.txGo);
                            txGo.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        pin = pinInput.getText().toString();
                                        if (pin.equals(Prefs.getPref(SubMenuSatuCekSaldoJHT2.this, "pin_key"))) {
                                            dialog.dismiss();
                                            // Read again right before addKpj, which takes the KPJ
                                            // from this field rather than from a parameter.
                                            kpjNumber = kpjInput.getText().toString();
                                            addKpj();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                            builder.setMessage(R.string.invalid_pin).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    } catch (Exception e) {
                                        // Any exception while reading or comparing the PIN shows
                                        // the default error dialog and leaves both input dialogs
                                        // open.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuSatuCekSaldoJHT2.this);
                                        builder.setMessage(R.string.error_default).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(SubMenuSatuCekSaldoJHT2.this, "Masukkan nomor KPJ 11 digit", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
