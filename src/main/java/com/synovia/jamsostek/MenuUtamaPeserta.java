/*
 * A signed-in user's home screen: onCreate sets the layout and calls setupViews, which wires the
 * toolbar and drawer, fills the profile fields from Prefs, installs the balance submenu in the
 * shared ListView and sends the banner request. The three header buttons swap that ListView's
 * adapter, color and item handler. Drawer items open other screens or log out by blanking stored
 * preferences. The banner reply arrives in onSuccess, which builds the pager, its dots and a Timer
 * that turns a page every 15 seconds until onDestroy cancels it. ResponseHolder statics carry the
 * cached picture, session token and flags between screens.
 */
package com.synovia.jamsostek;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.BannerPagerAdapter;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuUtamaPeserta extends ServerRequestActivity implements View.OnClickListener {
	
	/**
	 * Tapping this bar opens the profile screen through onClick.
	 */
	RelativeLayout profileBar;
	/**
	 * The three buttons each swap the adapter, background color and item handler of the one shared
	 * ListView in onClick.
	 */
	Button saldoJhtButton, simulasiButton, informasiButton;
	
	RelativeLayout bannerTopLayout;
	/**
	 * Set to "1" in setupViews and copied into ResponseHolder.menuMode, so other screens can read
	 * which menu is active.
	 */
	String menuMode;
	
	TextView nameText, mailText, msisdnText;
	TextView drawerNameText, drawerMailText, drawerMsisdnText;
	
	/**
	 * Holds the EditText of the PIN dialog opened most recently; each dialog reassigns it before
	 * its submit handler can run, so the handler reads the field that is on screen.
	 */
	EditText pinInput;
	/**
	 * enteredPin is the text read when a PIN is submitted; it is compared with the stored
	 * "pin_key" value read again at that moment, not with savedPin.
	 */
	String enteredPin, savedPin;
	
	ImageView profileImage, drawerImage;
	/**
	 * Tells onSuccess which request is being answered; loadBannerImages sets it to
	 * "GETNEWIMAGEBANNER" before sending, and onSuccess handles only that value.
	 */
	String requestType;
	String msisdn;
	private Context context;
	
	/**
	 * Wraps the runtime check for READ_EXTERNAL_STORAGE; the context passed in must be an
	 * Activity, because it is cast to one for the rationale and request calls.
	 */
	private static class PermissionHelper {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkStoragePermission(final Context context)  {
            int currentAPIVersion = Build.VERSION.SDK_INT;
            // Below Android M, permissions are granted at install time, so the method returns true
            // without asking.
            if (currentAPIVersion >= android.os.Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // When the system says a rationale should be shown, a dialog that cannot be
                    // cancelled explains the need first, and only its Yes button issues the
                    // request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            Manifest.permission.READ_EXTERNAL_STORAGE))     {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("External storage permission is necessary");
                        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 123 must match the case in
                                // onRequestPermissionsResult, which opens the balance-detail
                                // screen on a grant.
                                ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                    }
                    // False means a request is pending: the caller must not continue now, and the
                    // result comes back asynchronously through onRequestPermissionsResult.
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }
	
	/**
	 * Adds one dot per banner to dotsLayout and records each in indicatorDots, which the caller
	 * must have set to a list already; onPageSelected later recolors these dots by index.
	 */
	private void addIndicatorDots(int numberOfIndicators, LinearLayout dotsLayout) {
		
		for (int i = 0; i < numberOfIndicators; i++) {
			ImageView indicatorDot = new ImageView(MenuUtamaPeserta.this);
			indicatorDot.setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins in LayoutParams are in pixels, so the dots end up 24 px apart (12 on each
			// side) whatever the screen density.
			int leftMarg = 12, topMarg = 0, rightMarg = 12, bottomMarg = 0;
			lp.setMargins(leftMarg, topMarg, rightMarg, bottomMarg);
			dotsLayout.addView(indicatorDot, lp);
			indicatorDots.add(indicatorDot);
		}
		
		// The first dot starts highlighted because the pager starts on page 0; this assumes at
		// least one banner.
		indicatorDots.get(0).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
	}
	
	/**
	 * Deletes the app's cache directory and everything in it; any exception is only printed, so a
	 * failed clean-up never reaches the caller.
	 */
	public static void clearAppCache(Context context) {
		try {
			deleteRecursive(context.getCacheDir());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes depth-first: children go before their directory, because a directory with entries
	 * cannot be removed. It returns true only if everything was removed; null input, a path that
	 * is neither file nor directory, or the first failed child all return false.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		
		if (fileOrDirectory != null) {
			
			if (fileOrDirectory.isDirectory()) {
				
				String[] children = fileOrDirectory.list();
				
				for (int i = 0; i < children.length; i++) {
					
					boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
					
					// Stops at the first child that cannot be deleted, leaving the remaining
					// siblings and the parent in place.
					if (!success) {
						return false;
					}
				}
				
				return fileOrDirectory.delete();
			}

			// A path that does not exist is neither a directory nor a file, so it yields false
			// without a delete call.
			return fileOrDirectory.isFile() && fileOrDirectory.delete();
		}
				
		return false;
	}
	
	private void setupViews() {
		
		// The toolbar must become the support action bar before getSupportActionBar is used
		// further down, or that call returns null.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle links the toolbar's hamburger icon to the drawer; onPostCreate syncs its
		// state and onConfigurationChanged passes configuration changes on to it.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);

		getSupportActionBar().setTitle(R.string.app_name);
		
        // Marks the account as activated on first arrival; the logout handler below blanks this
        // key again.
        if (Prefs.getPref(this, "act_key").equalsIgnoreCase("")) {
        	Prefs.setPref(this, "act_key", "activated");
        }
        
		// setStatusBarColor only takes effect when the window draws the system bar backgrounds and
		// the translucent-status flag is off, which is why both flags change first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		
		menuMode = "1";
		ResponseHolder.menuMode = menuMode;
		
		// The stored number is converted by AppUtils.toLocalPhone and shown in both the main
		// profile bar and the drawer header.
		msisdn = AppUtils.toLocalPhone(Prefs.getPref(this, "msisdn_key"));
		
		profileBar = (RelativeLayout) findViewById(R.id.RLprofilBar);
		profileBar.setOnClickListener(this);
		
		saldoJhtButton = (Button) findViewById(R.id.btnSaldoJHT);
		saldoJhtButton.setOnClickListener(this);
		
		informasiButton = (Button) findViewById(R.id.btnInformasi);
		informasiButton.setOnClickListener(this);
		
		simulasiButton = (Button) findViewById(R.id.btnSimulasi);
		simulasiButton.setOnClickListener(this);
		
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		View header = navigationView.getHeaderView(0);
		
		// savedPin is read once here; the PIN dialogs read "pin_key" from Prefs again on submit,
		// so a PIN changed elsewhere takes effect without reloading this screen.
		savedPin = Prefs.getPref(this, "pin_key");

		nameText = (TextView) findViewById(R.id.txName);
		mailText = (TextView) findViewById(R.id.txMail);
		msisdnText = (TextView) findViewById(R.id.txMsisdn);
		profileImage = (ImageView) findViewById(R.id.imgFoto);
		
		// A picture is shown only when "pic_data" is neither the marker "EMPTY" nor empty;
		// otherwise the default drawable is used.
		if (!Prefs.getPref(this, "pic_data").equals("EMPTY") &&
				!Prefs.getPref(this, "pic_data").equals("")) {
			
			try {
				
				// The decoded and scaled picture is cached in the static
				// ResponseHolder.cachedPicture, so the Base64 decode runs once per session; logout
				// resets the cache to null.
				if (ResponseHolder.cachedPicture == null) {
					Bitmap decodedBitmap = AppUtils.decodeBase64Image(Prefs.getPref(this, "pic_data"));
					// Scales to a fixed 960 x 730 without filtering, whatever the source aspect
					// ratio.
					ResponseHolder.cachedPicture = Bitmap.createScaledBitmap(decodedBitmap, 960, 730, false);
					profileImage.setImageBitmap(ResponseHolder.cachedPicture);
				}
				else {
					profileImage.setImageBitmap(ResponseHolder.cachedPicture);
					System.out.println("BITBIT=" + ResponseHolder.cachedPicture);
				}
				
			}
			catch (Exception e) {
				profileImage.setImageResource(R.drawable.default_picture);
				e.printStackTrace();
			}
		}
		else {
			profileImage.setImageResource(R.drawable.default_picture);
		}
		
		nameText.setText(Prefs.getPref(this, "name_key"));
		
		// Texts longer than 20 characters are set selected, the state a TextView with marquee
		// ellipsizing needs before it scrolls.
		if (nameText.length() > 20) {
			nameText.setSelected(true);
		}

		mailText.setText(Prefs.getPref(this, "email_key"));
		
		if (mailText.length() > 20) {
			mailText.setSelected(true);
		}

		msisdnText.setText(msisdn);
		
		// The banner area stays hidden until onSuccess has a pager to show; onError keeps it
		// hidden.
		bannerLayout = (RelativeLayout) findViewById(R.id.layoutViewPager);
		bannerLayout.setVisibility(View.GONE);
		bannerPager = (WrapViewPager) findViewById(R.id.pagerProgram);
		dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
		
		bannerTopLayout = (RelativeLayout) findViewById(R.id.RLBannerTop);
		
		drawerNameText = (TextView) findViewById(R.id.drawerName);
		drawerMailText = (TextView) findViewById(R.id.drawerMail);
		drawerMsisdnText = (TextView) findViewById(R.id.drawerMsisdn);
		// The drawer photo lives in the NavigationView header, so it is looked up through the
		// header view, not the activity layout.
		drawerImage = (ImageView) header.findViewById(R.id.drawerFoto);
		
		// Marks the account as registered when the key is empty; logout blanks it again.
		if (Prefs.getPref(this, "reg_jht_key").equalsIgnoreCase("")) {
			Prefs.setPref(this, "reg_jht_key", "registered");
        }
		
		if (!Prefs.getPref(this, "pic_data").equals("EMPTY") &&
				!Prefs.getPref(this, "pic_data").equals("")) {
			
			try {
				
				if (ResponseHolder.cachedPicture == null) {
					Bitmap decodedBitmap = AppUtils.decodeBase64Image(Prefs.getPref(this, "pic_data"));
					ResponseHolder.cachedPicture = Bitmap.createScaledBitmap(decodedBitmap, 960, 730, false);
					drawerImage.setImageBitmap(ResponseHolder.cachedPicture);
				}
				else {
					drawerImage.setImageBitmap(ResponseHolder.cachedPicture);
					System.out.println("BITBIT2=" + ResponseHolder.cachedPicture);
				}
				
			}
			catch (Exception e) {
				drawerImage.setImageResource(R.drawable.default_picture);
				e.printStackTrace();
			}
		}
		else {
			drawerImage.setImageResource(R.drawable.default_picture);
		}
		
		// The drawer texts are also looked up through the header; these assignments replace the
		// ones made through the activity layout above.
		drawerNameText = (TextView) header.findViewById(R.id.drawerName);
		drawerMailText = (TextView) header.findViewById(R.id.drawerMail);
		drawerMsisdnText = (TextView) header.findViewById(R.id.drawerMsisdn);
		
		drawerNameText.setText(Prefs.getPref(this, "name_key"));
		
		if (drawerNameText.length() > 20) {
			drawerNameText.setSelected(true);
		}

		drawerMailText.setText(Prefs.getPref(this, "email_key"));
		
		if (drawerMailText.length() > 20) {
			drawerMailText.setSelected(true);
		}
		
		drawerMsisdnText.setText(msisdn);

		// Each drawer item opens a screen or shows a dialog; returning false at the end means no
		// item is left marked as checked.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
		    // This method will trigger on item Click of navigation menu
		    @Override
		    public boolean onNavigationItemSelected(MenuItem menuItem) {
		        
		        switch (menuItem.getItemId()) {
		        	
		        	case R.id.mnProfile:
		        		
		        		Intent profileIntent = new Intent(MenuUtamaPeserta.this, DrawerMenuProfil.class);
		        		startActivity(profileIntent);
		        		
		        		break;
		        		
		        	case R.id.mnSetting:
		        		
		        		// Same target as the profile item; only the shared
		        		// ResponseHolder.settingsFlag, set to "1" first, differs for the screen
		        		// being opened.
		        		Intent settingIntent = new Intent(MenuUtamaPeserta.this, DrawerMenuProfil.class);
	        			ResponseHolder.settingsFlag = "1";
		        		startActivity(settingIntent);
		        		
		        		break;
		        		
		        	case R.id.mnUserGuide:
		        		
		        		Intent userGuideIntent = new Intent(MenuUtamaPeserta.this, DrawerMenuUserGuide.class);
		        		startActivity(userGuideIntent);
		        		
		        		break;
		        		
		        	case R.id.mnDisclaimer:
		        		
		        		Intent disclaimIntent = new Intent(MenuUtamaPeserta.this, DrawerMenuDisclaim.class);
		        		startActivity(disclaimIntent);
		        		
		        		break;

		        	case R.id.mnAbout:
		        		
		        		Intent aboutIntent = new Intent(MenuUtamaPeserta.this, DrawerMenuTentang.class);
		        		startActivity(aboutIntent);
		        		
		        		break;
		        		
		        	case R.id.mnNotif:
		        		
		        		Toast.makeText(MenuUtamaPeserta.this, "Fitur sedang dalam pengembangan", Toast.LENGTH_SHORT).show();
		        		
		        		break;
		        		
		        	case R.id.mnRate:
		        		
		        		String appPackageName = getPackageName();

		                try {
		                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		                }
		                catch (ActivityNotFoundException anfe) {
		                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		                }
		        		
		        		break;
		        		
		        	case R.id.mnExit:
		        		
		        		AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaPeserta.this);
		        		
		        		builder.setMessage("Apakah Anda ingin Logout dari aplikasi?")
		        		       .setCancelable(false)
		        		       .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
		        		    	   // Logout blanks every stored user preference, drops the static
		        		    	   // picture cache and session token, then opens the login screen.
		        		    	   public void onClick(DialogInterface dialog, int id) {
		        		    		   
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "act_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "reg_jht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "kpj_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "reg_rsjht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "kpj_rsjht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "email_rsjht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "nik_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "msisdn_key", "");
		        		    		   
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kpj_jht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kpj_jht_status_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kpj_rsjht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "display_pic_path", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "display_pic_path", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "pic_data", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "email_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "pin_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "is_google", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "img_base_url_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "name_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "userdata_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "userdata_rsjht_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "tgl_lahir_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "tempat_tgl_lahir_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_jenis_kelamin_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_alamat_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kecamatan_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kabupaten_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_propinsi_key", "");
		        		    		   Prefs.setPref(MenuUtamaPeserta.this, "list_kode_post_key", "");
		        		    		   
		        		    		   // Nulling the cache forces the next user's picture to be
		        		    		   // decoded afresh in setupViews.
		        		    		   ResponseHolder.cachedPicture = null;
		        		    		   ResponseHolder.sessionToken = "";
		        		           
		        		    		   Intent loginIntent = new Intent(MenuUtamaPeserta.this, LoginScreen.class);
		        		    		   startActivity(loginIntent);
		        		    		   // finish removes this screen, so Back from the login screen
		        		    		   // cannot return to the logged-out menu.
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
		        
		        return false;
		    }
		});

		// Fired during setup; the reply lands in onSuccess or onError.
		loadBannerImages();
        
        try {
        	
        	// "kpj_key" holds entries separated by "#", each optionally written value-dash-label.
        	String kpjMaster = Prefs.getPref(this, "kpj_key");

    		System.out.println("kpj: " + kpjMaster);
    		
    		// Splitting a value without "#" still yields a one-element array, so kpjChoices[0]
    		// always exists.
    		kpjChoices = kpjMaster.split("#");
    		
    		System.out.println("choices: " + kpjChoices[0]);
    		
    		kpjLabels = new String[kpjChoices.length];
    		
    		String alpha = "abcdefghijklmnopqrstuvwxyz";

    		String result = alpha.substring(1, 5);
    		System.out.println("-a->" + result);
    		
    		placeholderArray = new String[5];
    		System.out.println("length: " + placeholderArray.length);
    		
    		// Only when the whole string contains a dash are entries split; for example
    		// "111-A#222-B" gives kpjChoices {"111","222"} and kpjLabels {"A","B"}.
    		if (kpjMaster.contains("-")) {
    			
    			for (int i = 0; i < kpjChoices.length; i++) {
    				
    				// An entry without exactly one dash keeps its text as the choice and leaves
    				// its label null; "333" or "1-2-3" stay unchanged.
    				if (kpjChoices[i].split("-").length == 2) {
        				kpjLabels[i] = kpjChoices[i].split("-")[1];
        				kpjChoices[i] = kpjChoices[i].split("-")[0];
        			}
    				
    				System.out.println(kpjLabels[i] + " - " + kpjChoices[i]);
    			}
    		}
    		
    		// The balance submenu is the initial list content, the same one that tapping
    		// btnSaldoJHT installs in onClick.
    		GreenImageTextAdapter adapter = new GreenImageTextAdapter(this, saldoMenuItems, saldoIcons);
			
			listLayout = (LinearLayout) findViewById(R.id.layoutListview);
	         listLayout.setBackgroundColor(Color.parseColor("#41cc7c"));
	 		
	 		menuList = (ListView)findViewById(R.id.list);
	 		menuList.setBackgroundColor(Color.parseColor("#41cc7c"));
	 		
	 		menuList.setAdapter(adapter);
	 		
	 		menuList.setOnItemClickListener(
	                new AdapterView.OnItemClickListener() {
	                   @Override
	                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                	   // Item 0 (check balance) requires the stored PIN before its screen
	                	   // opens.
	                	   if (position == 0) {
	                		   
	                		   LayoutInflater inflater = LayoutInflater.from(MenuUtamaPeserta.this);

	                		   final View dialogView = inflater.inflate(R.layout.dialog_input_pin, null);
	                		   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MenuUtamaPeserta.this);
	                		   builder.setView(dialogView);
	           		    		
	                		   pinInput = (EditText)dialogView.findViewById(R.id.userInputDialog);
	                		   
	                		   // The dialog cannot be cancelled by Back or an outside tap, so only
	                		   // the Cancel or submit text views close it.
	                		   builder.setTitle("Masukkan PIN anda").setCancelable(false);
	           		    		
	                		   final android.support.v7.app.AlertDialog dialog = builder.create();
	           		    		
	                		   dialog.show();
	           		    		
	                		   TextView cancel = (TextView) dialogView.findViewById(R.id.txCancel);
	                		   
	                		   cancel.setOnClickListener(new View.OnClickListener() {
	                			   
	                			   @Override
	                			   public void onClick(View v) {
	                				   dialog.dismiss();
	                			   }
	                		   });

	                		   TextView submitButton = (TextView) dialogView.findViewById(R.id.txGo);

	                		   submitButton.setOnClickListener(new View.OnClickListener() {

	                			   @Override
	                			   public void onClick(View v) {

	                				   enteredPin = pinInput.getText().toString();
	                				   
	                				   // An exact string match with the stored PIN dismisses the
	                				   // dialog and opens the balance screen; any mismatch only
	                				   // shows a toast and keeps the dialog open for another try.
	                				   if (enteredPin.equals(Prefs.getPref(MenuUtamaPeserta.this, "pin_key"))) {
	                					   dialog.dismiss();
	                					   Intent cekSaldoIntent = new Intent(MenuUtamaPeserta.this, SubMenuSatuCekSaldoJHT2.class);
	                					   startActivity(cekSaldoIntent);
	                				   }
	                				   else {
	                					   Toast.makeText(MenuUtamaPeserta.this, "Masukkan Pin anda dengan benar", Toast.LENGTH_SHORT).show();
	                				   }
	                			   }
	                		   });
	                	   }
	                	   // Item 1 (balance details) needs the PIN, a non-empty
	                	   // "list_kpj_rsjht_key" and storage permission, checked in that order.
	                	   if (position == 1) {
	                		   
	                		   LayoutInflater inflater = LayoutInflater.from(MenuUtamaPeserta.this);

	                		   final View dialogView = inflater.inflate(R.layout.dialog_input_pin, null);
	                		   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MenuUtamaPeserta.this);
	                		   builder.setView(dialogView);
	           		    		
	                		   pinInput = (EditText)dialogView.findViewById(R.id.userInputDialog);
	                		   
	                		   builder.setTitle("Masukkan PIN anda").setCancelable(false);
	           		    		
	                		   final android.support.v7.app.AlertDialog dialog = builder.create();
	           		    		
	                		   dialog.show();
	           		    		
	                		   TextView cancel = (TextView) dialogView.findViewById(R.id.txCancel);
	                		   
	                		   cancel.setOnClickListener(new View.OnClickListener() {
	                			   
	                			   @Override
	                			   public void onClick(View v) {
	                				   dialog.dismiss();
	                			   }
	                		   });

	                		   TextView submitButton = (TextView) dialogView.findViewById(R.id.txGo);

	                		   submitButton.setOnClickListener(new View.OnClickListener() {

	                			   @Override
	                			   public void onClick(View v) {

	                				   enteredPin = pinInput.getText().toString();
	                				   
	                				   if (enteredPin.equals(Prefs.getPref(MenuUtamaPeserta.this, "pin_key"))) {
	                					   
	                					   // With no stored KPJ list, an informational dialog is
	                					   // shown instead of the detail screen.
	                					   if (Prefs.getPref(MenuUtamaPeserta.this, "list_kpj_rsjht_key").equals("")) {
	        	                        		   
	        	                        		   AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaPeserta.this);
	        	                        		   
	        	                        		   builder.setMessage("Tidak ada nomor KPJ yang akan ditampilkan")
	        	                        		          .setCancelable(false)
	        	                        		          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        	                        		              public void onClick(DialogInterface dialog, int id) {
	        	                        		                  
	        	                        		              }
	        	                        		          });
	        	                        		   AlertDialog alert = builder.create();
	        	                        		   alert.show();
	                        		   }
	                        		   else {
	                        			   // If permission is not yet granted, the PIN dialog
	                        			   // stays open and the screen is opened later from
	                        			   // onRequestPermissionsResult once the user grants it.
	                        			   boolean permission = PermissionHelper.checkStoragePermission(MenuUtamaPeserta.this);
	            	                        if(permission) {
	            	                            Intent intent = new Intent(MenuUtamaPeserta.this, SubMenuSatuRincianSaldoJHT.class);
	            	                            startActivity(intent);
	            	                            dialog.dismiss();
	            	                        }
	                        		   }
	                					   
	                				   }
	                				   else {
	                					   Toast.makeText(MenuUtamaPeserta.this, "Masukkan Pin anda dengan benar", Toast.LENGTH_SHORT).show();
	                				   }
	                			   }
	                		   });
	                	   }
	                	   
	                	   // Item 2 (claim) opens its screen directly without a PIN.
	                	   if (position == 2) {
	                		   
	                		   Intent rincianIntent = new Intent(MenuUtamaPeserta.this, SubMenuSatuEklaimPilihAksi.class);
	                		   startActivity(rincianIntent);
	                	   }
	                   }
	                });
	 		
		 }
		 catch (Exception e) {
			 
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		   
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
	
	/**
	 * Asks for confirmation before calling; the call itself happens only on Yes.
	 */
	private void showCallCenterDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   
		   builder.setMessage("Hubungi Call Center 5550123?")
		          .setCancelable(false)
		          .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		                  
		            	  	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0215550123"));
		            	  	// Without the call permission the dialer opens with the number instead.
		            	  	if (ContextCompat.checkSelfPermission(MenuUtamaPeserta.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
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
	 * The request text goes through toHex and then to the inherited sendRequestWithCallback, whose
	 * reply comes back through onSuccess or onError.
	 */
	private void loadBannerImages() {

		try {
			// Set before sending, because onSuccess branches on this field to know which reply it
			// is handling.
			requestType = "GETNEWIMAGEBANNER";
			
			String sendString = "GETNEWIMAGEBANNER!#!";
			
			sendRequestWithCallback(toHex(sendString));
		}
		catch (Exception e) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("2131099741(021)")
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
	public void onSuccess(String returnString) {
		
		try {
			
			if (requestType.equals("GETNEWIMAGEBANNER")) {
				
				// The first three characters are dropped and the rest split on "|"; for a reply of
				// three characters then "a.png|b.png", data becomes {"a.png","b.png"}.
				final String[] data = returnString.substring(3).split("\\|");
				
				System.out.println(">>>>>>>>>>>>>Data onFinish : " + returnString.substring(3));
				
				for (int a = 0; a < data.length; a++) {
					// Each name is prefixed with "img_base_url_key" from Prefs, giving full image
					// addresses for BannerPagerAdapter.
					data[a] = Prefs.getPref(this, "img_base_url_key") + data[a]; 
					System.out.println("IMAGE BANNER [" + a + "] : " + data[a]);
				}
				
				bannerAdapter = new BannerPagerAdapter(MenuUtamaPeserta.this, data);
				
				bannerPager.setAdapter(bannerAdapter);
				
				final int numberOfIndicators = data.length;
				// A fresh list is created right before addIndicatorDots, which depends on it being
				// non-null.
				indicatorDots = new ArrayList<ImageView>();
				addIndicatorDots(numberOfIndicators, dotsLayout);
				
				bannerPager.setOnTouchListener(new View.OnTouchListener() {
			        // Setting on Touch Listener for handling the touch inside ScrollView
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            // Disallow the touch request for parent scroll on touch of child view
			            v.getParent().requestDisallowInterceptTouchEvent(true);
			            // Returning false lets the pager still handle the swipe after the parent
			            // has been told not to intercept it.
			            return false;
			        }
			    });

				bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) { }

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
						// Keeps the parent from taking over the gesture while a page is
						// mid-scroll.
						bannerPager.getParent().requestDisallowInterceptTouchEvent(true); 
					}
							
					@Override
					public void onPageSelected(int page) {
						
						// currentPage is kept one past the page shown, so the next timer tick
						// moves forward from wherever the user swiped to.
						currentPage = page + 1;
						
						// Resets every dot, then highlights only the selected one; the dot list
						// and adapter count must match.
						for (int i = 0; i < bannerAdapter.getCount(); i++) {
							indicatorDots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.indicator_normal));
			            }
						
						indicatorDots.get(page).setImageDrawable(getResources().getDrawable(R.drawable.indicator_selected));
			        }
				});
				
				// Keeping every page off-screen in memory avoids reloading images as the carousel
				// cycles.
				bannerPager.setOffscreenPageLimit(data.length);
				bannerLayout.setVisibility(View.VISIBLE);
				
				// The Handler is bound to the thread that runs onSuccess; the TimerTask posts to
				// it because the Timer's own thread must not change the pager.
				final Handler handler = new Handler();
				
				final Runnable slideRunnable = new Runnable() {
					@Override
			        public void run() {
						
						// With 3 banners: ticks show items 0, 1, 2 while currentPage goes 1, 2, 3;
						// on the next tick item 2 is the last, so currentPage resets to 0 and the
						// carousel wraps to item 0.
						if (bannerPager.getCurrentItem() == data.length-1) {
							currentPage = 0;
						}
						
						// The post-increment passes the current value and leaves currentPage one
						// ahead, which onPageSelected also sets, so both paths agree.
						bannerPager.setCurrentItem((currentPage++), true);
			        }
				};

				slideTimer = new Timer();
				slideTimer.schedule(new TimerTask() {
					@Override
			        public void run() {
						System.out.println("waktu");
						handler.post(slideRunnable);
			        }
				}, 50, 15000); // loop 15 detik
				
			}
			
		}
		catch (Exception e) {

			AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaPeserta.this);
			builder.setMessage("2131099741(021)")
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
	public void onError(String error) {
		// On a failed request the banner area stays hidden, and the rest of the menu works without
		// it.
		bannerLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaPeserta.this);
		// Back asks for confirmation instead of closing at once; Tidak just cancels the dialog.
		builder.setMessage("Apakah Anda ingin keluar aplikasi?").setCancelable(false).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, final int id) {

			// On Yes the activity finishes and the home screen is launched, so the app goes to the
			// background instead of returning to an earlier screen.
			MenuUtamaPeserta.this.finish();
			
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(startMain);
			
		}
		}).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onClick(View v) {
		
		// Each button rebuilds the shared list with its own adapter, background color and item
		// handler, replacing whatever the previous button installed.
		switch (v.getId()) {
		
			case R.id.btnSaldoJHT:
				
				// Same balance submenu and handlers as installed in setupViews.
				GreenImageTextAdapter adapter = new GreenImageTextAdapter(this, saldoMenuItems, saldoIcons);
				
				listLayout = (LinearLayout) findViewById(R.id.layoutListview);
		         listLayout.setBackgroundColor(Color.parseColor("#41cc7c"));
		 		
		 		menuList = (ListView)findViewById(R.id.list);
		 		menuList.setBackgroundColor(Color.parseColor("#41cc7c"));
		 		
		 		menuList.setAdapter(adapter);
		 		
		 		menuList.setOnItemClickListener(
		                new AdapterView.OnItemClickListener() {
		                   @Override
		                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	   if (position == 0) {
		                		   
		                		   LayoutInflater inflater = LayoutInflater.from(MenuUtamaPeserta.this);

		                		   final View dialogView = inflater.inflate(R.layout.dialog_input_pin, null);
		                		   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MenuUtamaPeserta.this);
		                		   builder.setView(dialogView);
		           		    		
		                		   pinInput = (EditText)dialogView.findViewById(R.id.userInputDialog);
		                		   
		                		   builder.setTitle("Masukkan PIN anda").setCancelable(false);
		           		    		
		                		   final android.support.v7.app.AlertDialog dialog = builder.create();
		           		    		
		                		   dialog.show();
		           		    		
		                		   TextView cancel = (TextView) dialogView.findViewById(R.id.txCancel);
		                		   
		                		   cancel.setOnClickListener(new View.OnClickListener() {
		                			   
		                			   @Override
		                			   public void onClick(View v) {
		                				   dialog.dismiss();
		                			   }
		                		   });

		                		   TextView submitButton = (TextView) dialogView.findViewById(R.id.txGo);

		                		   submitButton.setOnClickListener(new View.OnClickListener() {

		                			   @Override
		                			   public void onClick(View v) {

		                				   enteredPin = pinInput.getText().toString();
		                				   
		                				   // On a correct PIN the balance screen starts before the
		                				   // dialog closes; a wrong PIN only shows a toast.
		                				   if (enteredPin.equals(Prefs.getPref(MenuUtamaPeserta.this, "pin_key"))) {
		                					   Intent cekSaldoIntent = new Intent(MenuUtamaPeserta.this, SubMenuSatuCekSaldoJHT2.class);
		                					   startActivity(cekSaldoIntent);
		                					   dialog.dismiss();
		                				   }
		                				   else {
		                					   Toast.makeText(MenuUtamaPeserta.this, "Masukkan Pin anda dengan benar", Toast.LENGTH_SHORT).show();
		                				   }
		                			   }
		                		   });
		                	   }
		                	   if (position == 1) {
		                		   
		                		   LayoutInflater inflater = LayoutInflater.from(MenuUtamaPeserta.this);

		                		   final View dialogView = inflater.inflate(R.layout.dialog_input_pin, null);
		                		   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MenuUtamaPeserta.this);
		                		   builder.setView(dialogView);
		           		    		
		                		   pinInput = (EditText)dialogView.findViewById(R.id.userInputDialog);
		                		   
		                		   builder.setTitle("Masukkan PIN anda").setCancelable(false);
		           		    		
		                		   final android.support.v7.app.AlertDialog dialog = builder.create();
		           		    		
		                		   dialog.show();
		           		    		
		                		   TextView cancel = (TextView) dialogView.findViewById(R.id.txCancel);
		                		   
		                		   cancel.setOnClickListener(new View.OnClickListener() {
		                			   
		                			   @Override
		                			   public void onClick(View v) {
		                				   dialog.dismiss();
		                			   }
		                		   });

		                		   TextView submitButton = (TextView) dialogView.findViewById(R.id.txGo);

		                		   submitButton.setOnClickListener(new View.OnClickListener() {

		                			   @Override
		                			   public void onClick(View v) {

		                				   enteredPin = pinInput.getText().toString();
		                				   
		                				   // On a correct PIN the dialog closes whichever branch
		                				   // ran, even when the permission request is still
		                				   // pending; the detail screen then opens from
		                				   // onRequestPermissionsResult.
		                				   if (enteredPin.equals(Prefs.getPref(MenuUtamaPeserta.this, "pin_key"))) {
		                					   
		                					   if (Prefs.getPref(MenuUtamaPeserta.this, "list_kpj_rsjht_key").equals("")) {
		        	                        		   
		        	                        		   AlertDialog.Builder builder = new AlertDialog.Builder(MenuUtamaPeserta.this);
		        	                        		   
		        	                        		   builder.setMessage("Tidak ada nomor KPJ yang akan ditampilkan")
		        	                        		          .setCancelable(false)
		        	                                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        	                                              public void onClick(DialogInterface dialog, int id) {
		        	                                                  
		        	                                              }
		        	                                          });
		        	                        		   AlertDialog alert = builder.create();
		        	                        		   alert.show();
		                        		   }
		                        		   else {
		                        			   
		                        			   boolean permission = PermissionHelper.checkStoragePermission(MenuUtamaPeserta.this);
					                  	       if(permission) {
						                  	       	Intent saldoJHTIntent = new Intent(MenuUtamaPeserta.this, SubMenuSatuRincianSaldoJHT.class);
						                  	        startActivity(saldoJHTIntent);
					                  	            dialog.dismiss();
					                  	        }
		                        		   }
		                					   
		                					   dialog.dismiss();
		                				   }
		                				   else {
		                					   Toast.makeText(MenuUtamaPeserta.this, "Masukkan Pin anda dengan benar", Toast.LENGTH_SHORT).show();
		                				   }
		                			   }
		                		   });
		                	   }
		                	   
		                	   if (position == 2) {
		                		   
		                		   Intent rincianIntent = new Intent(MenuUtamaPeserta.this, SubMenuSatuEklaimPilihAksi.class);
		                		   startActivity(rincianIntent);
		                	   }
		                   }
		                });
				
				break;
				
			case R.id.btnSimulasi:
				
				// The simulation list has two entries, matching simulasiMenuItems; position 0
				// opens the JHT simulation and position 1 the JP simulation.
				BlueImageTextAdapter simulasiAdapter = new BlueImageTextAdapter(this, simulasiMenuItems, simulasiIcons);
				
				listLayout = (LinearLayout) findViewById(R.id.layoutListview);
		         listLayout.setBackgroundColor(Color.parseColor("#2693d6"));
		         
		         menuList = (ListView)findViewById(R.id.list);
		         menuList.setBackgroundColor(Color.parseColor("#2693d6"));
		         
		         menuList.setAdapter(simulasiAdapter);
		         
		         menuList.setOnItemClickListener(
		                new AdapterView.OnItemClickListener() {
		                   @Override
		                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	   if (position == 0) {
		                		   
		                		   Intent simulasiIntent = new Intent(MenuUtamaPeserta.this, SubMenuDuaSimulasiJHT.class);
		                		   startActivity(simulasiIntent);
		                	   }
		                	   
		                	   if (position == 1) {
		                		   
		                		   Intent simulasiIntent = new Intent(MenuUtamaPeserta.this, SubMenuDuaSimulasiJP.class);
		                		   startActivity(simulasiIntent);
		                	   }
		                	   
		                   }
		                });
				
				break;
				
			case R.id.btnInformasi:
				
				// The information list has five entries; positions 0 to 4 follow
				// informasiMenuItems, with position 4 showing the call-center dialog instead of a
				// new screen.
				IconListAdapter informasiAdapter = new IconListAdapter(this, informasiMenuItems, informasiIcons);
				
				listLayout = (LinearLayout) findViewById(R.id.layoutListview);
		         listLayout.setBackgroundColor(Color.parseColor("#c8d626"));
				
		         menuList = (ListView)findViewById(R.id.list);
		         menuList.setBackgroundColor(Color.parseColor("#c2c91c"));
		 		
		 		menuList.setAdapter(informasiAdapter);
				
				menuList.setOnItemClickListener(
		                new AdapterView.OnItemClickListener() {
		                   @Override
		                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	   if (position == 0) {
		                		   
		                		   Intent infoProgramIntent = new Intent(MenuUtamaPeserta.this, SubMenuTigaInfoProgram.class);
		                		   startActivity(infoProgramIntent);
		                	   }
		                	   
		                	   if (position == 1) {
		                		   
		                		   Intent kantorCabangIntent = new Intent(MenuUtamaPeserta.this, SubMenuTigaMaps.class);
		                		   startActivity(kantorCabangIntent);
		                	   }
		                	   
		                	   if (position == 2) {
		                		   
		                		   Intent rstcIntent = new Intent(MenuUtamaPeserta.this, SubMenuTigaMaps_RSTC2.class);
		                		   startActivity(rstcIntent);
		                	   }
		                	   
		                	   if (position == 3) {
		                		   
		                		   startActivity(new Intent(MenuUtamaPeserta.this, SubMenuTigaBerita.class));
		                		   
		                	   }
		                	   
		                	   if (position == 4) {
		                		   
		                		   showCallCenterDialog();
		                	   }
		                	   
		                   }
		                });
				
				break;
				
			// The profile bar opens the same profile screen as the drawer's profile item.
			case R.id.RLprofilBar:
				
				startActivity(new Intent(this, DrawerMenuProfil.class));
				
				break;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // The drawer toggle has to see configuration changes, such as rotation, to keep its icon
	    // state correct.
	    drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;
		
		// The layout must be set before setupViews, because every findViewById there depends on
		// it.
		setContentView(R.layout.menu_utama_peserta);

		// setupViews also starts the banner request, so the request always goes out after the
		// views it fills exist.
		setupViews();
		
		// These splits of the KPJ lists by "#" and "," are only printed; their results are not
		// kept.
		String kpjMaster = Prefs.getPref(this, "kpj_key");

		String[] kpjByHash = kpjMaster.split("#");
		System.out.println("a length= " + kpjByHash.length + "array ke 0 = " + kpjByHash[0]);
		
		String[] kpjByComma = kpjMaster.split(",");
		System.out.println("b length= " + kpjByComma.length + "array ke 0 = " + kpjByComma[0]);
		
		String[] jhtKpjByHash = Prefs.getPref(this, "list_kpj_jht_key").split("#");
		System.out.println("c length= " + jhtKpjByHash.length + "array ke 0 = " + jhtKpjByHash[0]);
		
		String[] jhtKpjByComma = Prefs.getPref(this, "list_kpj_jht_key").split(",");
		System.out.println("d length= " + jhtKpjByComma.length + "array ke 0 = " + jhtKpjByComma[0]);
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Cancelling the Timer stops it from posting slide steps for a destroyed screen.
		if (slideTimer != null) slideTimer.cancel(); // the banner carousel stops with the screen
		
		try {
			// The app cache directory is deleted each time this screen is destroyed; a failure is
			// only printed.
			clearAppCache(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Syncing after onCreate's restore lets the drawer icon match whether the drawer was left
	    // open.
	    drawerToggle.syncState();
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 123 is the request code PermissionHelper uses for storage permission; a grant
            // resumes the balance-detail navigation the PIN dialog left pending, and a denial does
            // nothing.
            case 123: {
                // An empty result array means the request was interrupted, so it is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SubMenuSatuRincianSaldoJHT.class);
                    startActivity(intent);
                    return;
                }
            }

        }
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// ================= Banner
	
	int currentPage = 0;
	/**
	 * Created in onSuccess and cancelled in onDestroy; it stays null if the banner reply never
	 * succeeds.
	 */
	Timer slideTimer;
	int pageOffset = 0;
	int selectionCounter = 0;
	
	/**
	 * Labels are parallel to saldoIcons by index, and the item handlers use the same positions: 0
	 * check, 1 details, 2 claim.
	 */
	String[] saldoMenuItems =  {"Cek Saldo JHT", "Rincian Saldo JHT", "Klaim Saldo JHT"};
	String[] simulasiMenuItems =  {"Simulasi Saldo JHT", "Simulasi Jaminan Pensiun (JP)"};
	/**
	 * Five labels paired by index with informasiIcons; position 4 ("Call Center") opens the call
	 * dialog.
	 */
	String[] informasiMenuItems =  {"Info Program", "Kantor Cabang", "Rumah Sakit Trauma Center (RSTC)", "News Feed", "Call Center"};
	
	Integer[] saldoIcons = {
			R.drawable.ic_check_saldo, R.drawable.ic_rincian_saldo, R.drawable.ic_klaim,
     };
	
	Integer[] simulasiIcons = {
			R.drawable.ic_simulasi_jht, R.drawable.ic_simulasi_jp,
     };
	
	Integer[] informasiIcons = {
			R.drawable.ic_info_prog, R.drawable.ic_kantor_cabang2, R.drawable.ic_rstc, R.drawable.ic_newsfeed,
				R.drawable.ic_call_center
     };
	
	private BannerPagerAdapter bannerAdapter;
	/**
	 * One dot per banner page, filled by addIndicatorDots and recolored in onPageSelected.
	 */
	List<ImageView> indicatorDots;

	DrawerLayout drawerLayout;
	Toolbar toolbar;
	ActionBarDrawerToggle drawerToggle;
	NavigationView navigationView;
	
	RelativeLayout bannerLayout;
	WrapViewPager bannerPager;
	LinearLayout dotsLayout;
	
	ListView menuList;
	LinearLayout listLayout;
	
	/**
	 * Filled in setupViews from "kpj_key": kpjChoices holds the part before the dash and kpjLabels
	 * the part after it, at the same index.
	 */
	String[] kpjChoices = null;
	String[] kpjLabels = null;
	String[] placeholderArray = null;

}
