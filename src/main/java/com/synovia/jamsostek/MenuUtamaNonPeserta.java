/*
 * Shows a main menu for a user whose member status is set to "0". The screen has a navigation
 * drawer, three buttons that take turns filling one shared ListView, and a banner carousel built
 * from a server reply. onCreate sets the layout and then calls initViews, which also sends the
 * banner request; the reply comes back through onSuccess or onError, with requestType telling
 * onSuccess which reply it is. currentPage and dots are shared between the page-change listener
 * and a Timer that auto-advances the banners. onDestroy cancels that timer and empties the app
 * cache directory.
 */
package com.synovia.jamsostek;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synovia.jamsostek.util.BannerPagerAdapter;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Replies to requests sent with sendRequestWithCallback come back through the onSuccess and
 * onError overrides. The View.OnClickListener role serves the three menu buttons wired in
 * initViews.
 */
public class MenuUtamaNonPeserta extends ServerRequestActivity implements View.OnClickListener {


    /**
     * Created in initViews. It needs syncState in onPostCreate and configuration changes forwarded
     * in onConfigurationChanged, so the toolbar icon matches the drawer's state.
     */
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ListView list;
    LinearLayout listContainer;
    Button saldoJhtButton, simulasiButton, informasiButton;
    WrapViewPager pagerProgram;

    RelativeLayout layoutViewPager;
    /**
     * Set only to "0", in initViews, and copied into the global ResponseHolder.memberStatus.
     */
    String aNonStatus;
    /**
     * Holds the page the timer shows next, one past the page last selected. Both onPageSelected
     * and the timer runnable write it.
     */
    int currentPage = 0;
    LinearLayout viewPagerCountDots;
    int dotsCount;
    int pageOffset;
    /**
     * One indicator per banner page, where list index equals page index. It stays null until a
     * banner reply is parsed in onSuccess.
     */
    List<ImageView> dots;
    /** The carousel's auto-advance, cancelled in onDestroy. */
    Timer swipeTimer;


    /**
     * Parallel to saldoMenuItems: same length and order, or icons and labels pair up wrongly.
     */
    Integer[] saldoIcons = {
            R.drawable.ic_check_saldo, R.drawable.ic_rincian_saldo, R.drawable.ic_klaim,

    };

    /**
     * Parallel to simulasiMenuItems: same length and order.
     */
    Integer[] simulasiIcons = {
            R.drawable.ic_simulasi_jht, R.drawable.ic_simulasi_jp
    };

    /**
     * Parallel to informasiMenuItems; index 4 is the call center row, which opens a dialog instead of a
     * screen.
     */
    Integer[] informasiIcons = {
            R.drawable.ic_info_prog, R.drawable.ic_kantor_cabang2, R.drawable.ic_rstc, R.drawable.ic_newsfeed, R.drawable.ic_call_center,
    };


    /**
     * All three rows open the same name-entry screen; see the item listeners in onClick and
     * onCreate.
     */
    String[] saldoMenuItems = {
            "Cek Saldo JHT",
            "Rincian Saldo JHT",
            "Klaim Saldo JHT"
    };

    /**
     * Its getCount bounds the dot-reset loop in onPageSelected, so the adapter and dots must come
     * from the same reply.
     */
    private BannerPagerAdapter bannerAdapter;

    /**
     * Adds nrOfDots indicators to the container and to dots, then marks the first as selected to
     * match page 0, which the pager shows once its adapter is set. At least one dot is needed for
     * dots.get(0). Calls from onSuccess always pass one or more, because split returns at least
     * one element.
     */
    private void addDots(int nrOfDots, LinearLayout container) {
        for (int cnr = 0; cnr < nrOfDots; cnr++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 12-pixel gap on each side is not scaled for screen
            // density.
            params.setMargins(12, 0, 12, 0);
            container.addView(dot, params);
            dots.add(dot);
        }
        dots.get(0).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
    }

    String[] simulasiMenuItems = {
            "Simulasi Saldo JHT",
            "Simulasi Jaminan Pensiun (JP)"
    };

    String[] informasiMenuItems = {
            "Info Program",
            "Kantor Cabang",
            "Rumah Sakit Trauma Center (RSTC)",
            "News Feed",
            "Call Center"
    };

    private Context appContext;

    /**
     * Deletes the app's cache directory together with everything under it. Any exception is
     * printed and swallowed, so callers never see a failure.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDirectory(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and returns false at the first entry that fails, leaving the rest in
     * place. It also returns false for null or for a path that is neither file nor directory.
     * Example: a directory holding file a and subdirectory b, which holds c, is removed in the
     * order a, c, b, then the directory itself.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Runs only after the loop has emptied the directory, since File.delete does not
            // remove a non-empty directory.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String actKey = Prefs.getPref(MenuUtamaNonPeserta.this, "act_key");
        if (actKey.equalsIgnoreCase("")) {
            //set dummy activation key
            actKey = "activated";
            Prefs.setPref(MenuUtamaNonPeserta.this, "act_key", actKey);
        }

        // setStatusBarColor exists from API 21. The window must draw system bar backgrounds and
        // must not use a translucent status bar, or the colour is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        // onSuccess uses layoutViewPager, pagerProgram and viewPagerCountDots, which are looked up
        // below, so the reply must arrive after initViews has returned.
        loadBanners();

        aNonStatus = "0";
        // Published through the static ResponseHolder, so other screens reading memberStatus see
        // "0" while this menu is in use.
        ResponseHolder.memberStatus = aNonStatus;

        layoutViewPager = (RelativeLayout) findViewById(R.id.layoutViewPager);
        // Stays hidden until banners are parsed. onSuccess shows it, and onError hides it again.
        layoutViewPager.setVisibility(View.GONE);

        pagerProgram = (WrapViewPager) findViewById(R.id.pagerProgram);

        viewPagerCountDots = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        saldoJhtButton = (Button) findViewById(R.id.btnSaldoJHT);
        saldoJhtButton.setOnClickListener(this);

        informasiButton = (Button) findViewById(R.id.btnInformasi);
        informasiButton.setOnClickListener(this);

        simulasiButton = (Button) findViewById(R.id.btnSimulasi);
        simulasiButton.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_non_login);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        getSupportActionBar().setTitle(R.string.app_name);
        navigationView = (NavigationView) findViewById(R.id.navigation_view_non_login);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each case either shows a toast, opens a screen, opens the store listing or asks
                // before logging out. Items not matched here do nothing.
                switch (menuItem.getItemId()) {
                    case R.id.mnNotif:
                        Toast.makeText(MenuUtamaNonPeserta.this, R.string.progressing, Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.mnUserGuide:

                        Intent iUserGuide = new Intent(MenuUtamaNonPeserta.this, DrawerMenuUserGuide.class);
                        startActivity(iUserGuide);
                        break;

                    case R.id.mnDisclaimer:

                        Intent iDisclaim = new Intent(MenuUtamaNonPeserta.this, DrawerMenuDisclaim.class);
                        startActivity(iDisclaim);
                        break;

                    case R.id.mnAbout:

                        Intent iAbout = new Intent(MenuUtamaNonPeserta.this, DrawerMenuTentang.class);
                        startActivity(iAbout);
                        break;

                    // Tries the store app through a market: URI first. If no activity can handle
                    // it, it falls back to the same listing as a web page.
                    case R.id.mnRate:

                        String appId = getPackageName();

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                        }
                        break;

                    case R.id.mnExit:

                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaNonPeserta.this);

                        // A "Ya" answer overwrites every listed preference with an empty string.
                        // It then drops the in-memory session and returns to LoginScreen.
                        builder.setMessage("Apakah Anda ingin Logout dari aplikasi?")
                                .setCancelable(false)
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "act_key", "");

                                        Prefs.setPref(MenuUtamaNonPeserta.this, "reg_jht_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "kpj_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "reg_rsjht_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "kpj_rsjht_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "email_rsjht_key", "");

                                        Prefs.setPref(MenuUtamaNonPeserta.this, "nik_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "msisdn_key", "");

                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kpj_jht_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kpj_jht_status_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kpj_rsjht_key", "");

                                        Prefs.setPref(MenuUtamaNonPeserta.this, "display_pic_path", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "display_pic_path", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "pic_data", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "email_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "pin_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "is_google", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "img_base_url_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "name_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "userdata_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "userdata_rsjht_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "tgl_lahir_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "tempat_tgl_lahir_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_jenis_kelamin_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_alamat_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kecamatan_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kabupaten_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_propinsi_key", "");
                                        Prefs.setPref(MenuUtamaNonPeserta.this, "list_kode_post_key", "");


                                        // Clearing the static session stops screens opened later
                                        // from reusing the logged-out session.
                                        ResponseHolder.sessionData = null;
                                        ResponseHolder.sessionId = "";


                                        Intent intent = new Intent(MenuUtamaNonPeserta.this, LoginScreen.class);
                                        startActivity(intent);

                                        // Finishing removes this menu from the back stack, so
                                        // pressing back on the login screen does not return to it.
                                        finish();

                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                        break;
                }
                // Returning false leaves the tapped item unhighlighted in the drawer.
                return false;
            }
        });
    }

    /**
     * Asks for confirmation before starting the call intent. "Tidak" only dismisses the dialog.
     */
    private void showCallCenterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Hubungi Call Center 5550100?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_CALL dials at once without the dialer confirming, and needs the
                        // CALL_PHONE permission; without it the dialer opens with the number instead.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0215550100"));
                        if (ContextCompat.checkSelfPermission(MenuUtamaNonPeserta.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            intent.setAction(Intent.ACTION_DIAL);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Set before each request so onSuccess can tell which reply arrived. Only "GETNEWIMAGEBANNER"
     * is handled, and any other value makes onSuccess do nothing.
     */
    String requestType;

    private void loadBanners() {
        try {
            requestType = "GETNEWIMAGEBANNER";
            // The command name is followed by the "!#!" separator, and the whole string is
            // hex-encoded by toHex before sending.
            String requestContent = "GETNEWIMAGEBANNER!#!";

            sendRequestWithCallback(toHex(requestContent));

        } catch (Exception e) {
            // Any exception while building or sending the request ends here. It shows a fixed
            // error message whose OK button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaNonPeserta.this);

            builder.setMessage("2131099741(020)")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Parses the banner list, binds it to the pager with matching dots, and starts a timer that
     * advances a page every 15 seconds. Any exception in these steps shows the same error dialog
     * as loadBanners.
     */
    @Override
    public void onSuccess(String result) {
        try {
            if (requestType.equals("GETNEWIMAGEBANNER")) {
                // The first three characters of the reply are skipped, and the rest is split on
                // "|". Example: a reply "XYZa.png|b.png" gives two entries, a.png and b.png. A
                // reply shorter than three characters throws here, which the catch turns into the
                // error dialog.
                String imgBannerString = result.substring(3);
                String[] imgBanner = imgBannerString.split("\\|");

                System.out.println(">>>>>>>>>>>>>Data onFinish : " + result.substring(3));

                for (int a = 0; a < imgBanner.length; a++) {
                    // Each entry is prefixed with the stored img_base_url_key value to form the
                    // full image address.
                    imgBanner[a] = Prefs.getPref(MenuUtamaNonPeserta.this, "img_base_url_key") + imgBanner[a];
                    System.out.println("IMAGE BANNER [" + a + "] : " + imgBanner[a]);
                }

                bannerAdapter = new BannerPagerAdapter(MenuUtamaNonPeserta.this, imgBanner);
                pagerProgram.setAdapter(bannerAdapter);


                final int NUM_PAGES = imgBanner.length;

                // A fresh list per reply, filled by addDots, so indexes match this reply's pages.
                dots = new ArrayList<ImageView>();
                addDots(NUM_PAGES, viewPagerCountDots);

                pagerProgram.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Stops the parent layout from taking over the swipe as its own scroll.
                        // Returning false still lets the pager handle the touch itself.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                pagerProgram.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int page) {

                    }

                    @Override
                    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                        // Repeats the request while a page scrolls, because the flag set on
                        // touch-down does not persist past the end of that gesture.
                        pagerProgram.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onPageSelected(int page) {
                        // Example: when page 1 is selected, currentPage becomes 2, so the next
                        // timer tick moves to page 2 instead of showing page 1 again.
                        currentPage = page + 1;
                        // Resets every dot to normal before highlighting the selected one, so
                        // exactly one is marked.
                        for (int i = 0; i < bannerAdapter.getCount(); i++) {
                            dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
                        }
                        dots.get(page).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
                    }
                });

                // Keeps every banner page alive off screen, so swiping back does not rebuild pages
                // and reload their images.
                pagerProgram.setOffscreenPageLimit(imgBanner.length);
                layoutViewPager.setVisibility(View.VISIBLE);

                // Binds to the looper of the thread running onSuccess, which also updates views
                // directly. The timer thread posts the runnable here, so page changes run on that
                // thread.
                final Handler handler = new Handler();

                // Create new runnable which moves viewpager

                final Runnable runnable = new Runnable() {
                    public void run() {
                        // Wraps to the first page after the last one. With three banners the ticks
                        // show pages 0, 1 and 2, then 0 again.
                        if (pagerProgram.getCurrentItem() == imgBanner.length - 1) {
                            // Zero index
                            currentPage = 0;
                        }
                        // Call setCurrentItem with smoothScroll set to true with our current page
                        pagerProgram.setCurrentItem(currentPage++, true);
                    }
                };


                // Create timer task which is scheduled to run
                swipeTimer = new Timer();
                // The first tick fires after 50 ms and then every 15 000 ms. The TimerTask runs on
                // the Timer's own thread, so it only posts to the handler and never touches views.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        System.out.println("waktu");
                        handler.post(runnable);
                    }
                }, 50, 15000);
            }
        } catch (Exception e) {
            // Any failure during parsing or setup, such as a short reply, leaves the carousel in
            // whatever state it reached and shows the error dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaNonPeserta.this);

            builder.setMessage("2131099741(020)")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    public void onError(String result) {
        layoutViewPager.setVisibility(View.GONE);
    }


    /**
     * Asks before leaving. "Ya" finishes this screen and brings up the home screen in a new task,
     * so the app goes to the background.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaNonPeserta.this);

        builder.setMessage("Apakah Anda ingin keluar aplikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaldoJHT:

                GreenImageTextAdapter jhtAdapter =
                        new GreenImageTextAdapter(MenuUtamaNonPeserta.this, saldoMenuItems, saldoIcons);
                listContainer = (LinearLayout) findViewById(R.id.layoutListview);
                listContainer.setBackgroundColor(Color.parseColor("#41cc7c"));

                list = (ListView) findViewById(R.id.list);

                list.setBackgroundColor(Color.parseColor("#41cc7c"));

                list.setAdapter(jhtAdapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Positions 0 to 2 all start the same activity, so the row tapped does not
                        // change the destination.
                        if (position == 0) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                        }
                        if (position == 1) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                        }
                        if (position == 2) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                        }

                    }
                });

                break;
            case R.id.btnSimulasi:
                BlueImageTextAdapter simulasiAdapter =
                        new BlueImageTextAdapter(MenuUtamaNonPeserta.this, simulasiMenuItems, simulasiIcons);
                listContainer = (LinearLayout) findViewById(R.id.layoutListview);
                listContainer.setBackgroundColor(Color.parseColor("#2693d6"));

                list = (ListView) findViewById(R.id.list);

                list.setBackgroundColor(Color.parseColor("#2693d6"));

                list.setAdapter(simulasiAdapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Positions follow simulasiMenuItems order: 0 is JHT simulation, 1 is JP
                        // simulation.
                        if (position == 0) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuDuaSimulasiJHT.class));
                        }
                        if (position == 1) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuDuaSimulasiJP.class));
                        }

                    }
                });
                break;
            // The informasi adapter pairs informasiMenuItems with informasiIcons by index, both
            // five entries long.
            case R.id.btnInformasi:
                IconListAdapter informasiAdapter =
                        new IconListAdapter(MenuUtamaNonPeserta.this, informasiMenuItems, informasiIcons);
                listContainer = (LinearLayout) findViewById(R.id.layoutListview);
                listContainer.setBackgroundColor(Color.parseColor("#c8d626"));
                list = (ListView) findViewById(R.id.list);

                list.setBackgroundColor(Color.parseColor("#c2c91c"));

                list.setAdapter(informasiAdapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Positions follow informasiMenuItems order; reordering that array needs these
                        // indexes changed too.
                        if (position == 0) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuTigaInfoProgram.class));
                        }
                        if (position == 1) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuTigaMaps.class));
                        }
                        if (position == 2) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuTigaMaps_RSTC2.class));
                        }
                        if (position == 3) {
                            startActivity(new Intent(MenuUtamaNonPeserta.this, SubMenuTigaBerita.class));
                        }
                        if (position == 4) {
                            // The call center row opens a dialog instead of starting a screen.
                            showCallCenterDialog();
                        }


                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle update its icon and sizing after the configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        setContentView(R.layout.menu_utama_non_peserta);
        // initViews must run after setContentView because it looks up views in that layout, and it
        // also sends the banner request.
        initViews();

        // Starts on the saldo menu, set up exactly as the btnSaldoJHT branch of onClick does it.
        GreenImageTextAdapter jhtAdapter =
                new GreenImageTextAdapter(MenuUtamaNonPeserta.this, saldoMenuItems, saldoIcons);
        listContainer = (LinearLayout) findViewById(R.id.layoutListview);
        listContainer.setBackgroundColor(Color.parseColor("#41cc7c"));

        list = (ListView) findViewById(R.id.list);

        list.setBackgroundColor(Color.parseColor("#41cc7c"));

        list.setAdapter(jhtAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0) {
                    startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                }
                if (position == 1) {
                    startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                }
                if (position == 2) {
                    startActivity(new Intent(MenuUtamaNonPeserta.this, SubLoginDuaPesertaMasukkanNama.class));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without the cancel, the timer thread would keep posting page changes to this screen's
        // pager after it is destroyed.
        if (swipeTimer != null) swipeTimer.cancel();

        try {
            // Empties the whole cache directory each time this screen is destroyed. clearCache
            // already swallows its own exceptions, so this try is a second guard.
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the drawer has restored its state, so the toggle icon matches whether the
        // drawer is open or closed.
        drawerToggle.syncState();
    }

    @Override
    protected void onStop() {
        // Adds nothing to the base behaviour, so the carousel timer keeps running while the screen
        // is stopped.
        super.onStop();
    }
}
