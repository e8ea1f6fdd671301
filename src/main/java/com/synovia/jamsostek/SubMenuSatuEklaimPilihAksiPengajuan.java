/*
 * Collects bank-account details and a branch choice for a balance claim, then runs a fixed chain
 * of four server requests before opening the document-upload screen. The Next button starts the
 * chain: a user sequence, an agenda sequence, a submission sequence and finally a save of the user
 * data. Each request is a '!#!'-separated text that is passed through toHex and sent with the
 * parent's sendRequest. After each send, a background thread polls the static ResponseHolder every
 * 100 ms until its response is non-empty, then hands the result to the UI thread. There the holder
 * is cleared and the code either starts the next step or shows an alert. Values from the launching
 * intent, stored preferences and the three text fields are kept in fields so later steps and the
 * next screen can read them.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.io.File;
import java.util.List;

/**
 * Most state lives in instance fields rather than locals because each asynchronous step reads what
 * earlier steps stored. Those values come from the previous screen's intent, the server replies
 * and the text fields.
 */
public class SubMenuSatuEklaimPilihAksiPengajuan extends ServerRequestActivity
{
Toolbar toolbar;
	ImageView backButton;
	FrameLayout nextButton;
	EditText bankNameField, accountNumberField, accountOwnerField;
	Spinner branchSpinner;
	String[] spinnerItems;
	ArrayAdapter<String> branchAdapter;
	DatabaseHelper branchProvider;
	List<OfficeItem> branches;
	
	/**
	 * Filled from the launching intent's extras in setupViews. They start as empty strings but
	 * become null for any extra the intent does not carry, because getStringExtra returns null for
	 * an absent key.
	 */
	String kpj = "", kodeTk = "", npp = "", companyAddress = "", workerAddress = "", gender = "";
	String workStartDate = "", motherName = "", companyName = "", workerName = "", birthDate = "";
	/**
	 * userSequence here, and agendaNumber and submissionNumber below, are set only from successful
	 * server replies. bankName, ownerName and accountNumber are read from the text fields after
	 * the agenda reply and again after the submission reply.
	 */
	String wage = "", bankName = "", ownerName = "", accountNumber = "", userSequence = "";
	String agendaNumber = "", claimCode = "", agendaStatus = "", submissionNumber = "";
	
	/**
	 * True from just before a request is sent until its reply is handled on the UI thread. Each
	 * await method starts its polling thread only while this is true.
	 */
	boolean requestPending = false;	
	
// START BRANCH
	String[] branchCodes = null;
	/**
	 * Parallel to branchCodes: index i in both arrays refers to the same office, and the spinner
	 * position is used directly as that index.
	 */
	String[] branchNames = null;
	/**
	 * Code of the office chosen in the spinner. The same choice is also mirrored into the static
	 * ResponseHolder.selectedKantorId and selectedKantorName.
	 */
	String selectedBranchId = "";
	// INITIALIZE CABANG
	String branchCodeList = "";
	/**
	 * Pipe-joined office ids and names, built in setupViews with a trailing pipe after every entry
	 * and then split into the two arrays above.
	 */
	String branchNameList = "";
// END BRANCH	
	
	/**
	 * Click Listener instance
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; only the back image and the Next frame register
			// this listener.
			switch(v.getId()) {
				// Opens the action-selection screen and finishes this one, the same as the
				// hardware back key handled in onBackPressed.
				case R.id.ivBack:
					startActivity(new Intent(SubMenuSatuEklaimPilihAksiPengajuan.this, SubMenuSatuEklaimPilihAksi.class));
					SubMenuSatuEklaimPilihAksiPengajuan.this.finish();
					break;
				case R.id.framelNext:					
					// Dumps the intent-derived values and the chosen branch code to standard
					// output before the request chain begins.
					System.out.println(
							"m_kpj="+kpj+"\n"
							+"m_kodetk="+kodeTk+"\n"
							+"m_npp="+npp+"\n"
							+"m_alamat_perusahaan="+companyAddress+"\n"
							+"m_alamat_tk="+workerAddress+"\n"
							+"m_jenis_kelamin="+gender+"\n"
							+"m_mulai_bekerja="+workStartDate+"\n"
							+"m_ibu_kandung="+motherName+"\n"
							+"m_nama_perusahaan="+companyName+"\n"
							+"m_nama_tk="+workerName+"\n"
							+"m_tanggal_lahir="+birthDate+"\n"
							+"m_upah="+wage+"\n"
							
							+"m_kodeklaim="+claimCode+"\n"
							+"m_statusagendajht="+agendaStatus+"\n"
							+"m_selectedKantorID"+selectedBranchId
							);
					
					// Starts the four-step chain. Each step disables the Next frame until its
					// reply is handled, so clicks are not delivered while a request is
					// outstanding.
					requestUserSequence();
					break;
			}
		}
	};
	
// START CLEAR CACHE DATA	
	public static void clearCache(Context context) {
	    // Deletes the app's cache directory and everything in it. Any exception, including one
	    // thrown inside deleteRecursive, is printed and swallowed, so callers such as onDestroy
	    // never see a failure.
	    try {
	      File cacheDir = context.getCacheDir();
	      deleteRecursive(cacheDir);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	}

	/**
	 * Deletes depth first, because File.delete removes only an empty directory. Returns false for
	 * null or for a path that is neither a file nor a directory, such as one that no longer
	 * exists. It stops at the first child that fails, leaving the remaining children and the
	 * directory itself in place.
	 */
	public static boolean deleteRecursive(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        // File.list returns null when the directory cannot be read. The loop would then throw
	        // a NullPointerException, which clearCache catches.
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteRecursive(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	        // Reached only after every child was removed, so the directory is empty and can go.
	        // The cache directory itself is removed as well, not only its contents.
	        return dir.delete();
	    } else if (dir != null && dir.isFile()) {
	        return dir.delete();
	    } else {
	      return false;
	  	}
	}	
// END CLEAR CACHE DATA
	
	
	/**
	 * Setup initil view components and variables.
	 */

	private void setupViews() {
        
        //CUSTOM ACTION BAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Makes the layout's toolbar the action bar, so getSupportActionBar on the next line
		// returns it and its title can be set.
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("        Klaim Saldo JHT");
		
		/* SPECIAL SETUP FOR STATUS BAR COLOR */
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    // setStatusBarColor exists only from Lollipop (API 21) on. For the colour to show, the
		    // window must draw the system bar background and the status bar must not be
		    // translucent.
		    Window window = this.getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
		}
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(clickListener);
		
		bankNameField = (EditText) findViewById(R.id.fieldNamaBank);		
		accountNumberField = (EditText) findViewById(R.id.fieldNorek);
		
		// The owner field is prefilled with the stored name_key value and disabled, so ownerName
		// always carries that stored name rather than user input.
		accountOwnerField = (EditText) findViewById(R.id.fieldNamaPemilik);
		accountOwnerField.setText(Prefs.getPref(this, "name_key"));
		accountOwnerField.setEnabled(false);
		
		nextButton = (FrameLayout) findViewById(R.id.framelNext);
		nextButton.setOnClickListener(clickListener);
        
        // Reads every office from the local database. The list order decides both the spinner
        // order and the order of branchCodes.
        branchProvider = new DatabaseHelper(getApplicationContext());
        branches = branchProvider.getAllOffices();

		// Appends each id and name followed by a pipe. For example, offices (11, "A") and (12,
		// "B") give "11|12|" and "A|B|".
		for (OfficeItem branchItem : branches)
		{
			branchCodeList+=branchItem.getKantorId();
			branchCodeList+="|";	
			branchNameList+=branchItem.getNamaKantor();
			branchNameList+="|";
		}
		
	// INITIALIZE ARRAY CABANG
		branchCodes = branchCodeList.split("\\|");
		branchNames = branchNameList.split("\\|");
		
		// A null extra here makes String.replace throw in requestSaveUserData for kpj, kodetk and
		// kodeklaim. That exception is caught by the submission step's UI callback, which shows
		// the default error dialog.
		kpj = getIntent().getStringExtra("kpj");
		kodeTk = getIntent().getStringExtra("kodetk");
		npp = getIntent().getStringExtra("npp");
		companyAddress = getIntent().getStringExtra("alamat_perusahaan");
		workerAddress = getIntent().getStringExtra("alamat_tk");
		gender = getIntent().getStringExtra("jenis_kelamin");
		workStartDate = getIntent().getStringExtra("mulai_bekerja");
		motherName = getIntent().getStringExtra("ibu_kandung");
		companyName = getIntent().getStringExtra("nama_perusahaan");
		workerName = getIntent().getStringExtra("nama_tk");
		birthDate = getIntent().getStringExtra("tgl_lahir");
		wage = getIntent().getStringExtra("upah");
		
    	// Both are passed on unchanged to the upload screen; claimCode also fills KODE_KLAIM in
    	// the save request.
    	claimCode = getIntent().getStringExtra("kodeklaim");
    	agendaStatus = getIntent().getStringExtra("statusagendajht");

// START BRANCH
	branchSpinner = (Spinner) findViewById(R.id.fieldKantorCabang);  
	// The spinner displays the names while a selection indexes into branchCodes, so both arrays
	// must have the same length.
	spinnerItems = branchNames; 
	// Each row inflates kantor_cabang_item and writes the name into its kantor_cabang_spinner_item
	// text view.
	branchAdapter = new ArrayAdapter<String>(this, R.layout.kantor_cabang_item, R.id.kantor_cabang_spinner_item, spinnerItems);
	
	branchSpinner.setAdapter(branchAdapter);

	
	// A Spinner reports its initial position 0 once laid out, so the first office is selected and
	// mirrored into ResponseHolder without any user action.
	branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position,
	            long id) {
	    	// The chosen code and name also go into the static ResponseHolder fields, which
	    	// outlive this activity.
	    	selectedBranchId = branchCodes[position];		    	
	    	ResponseHolder.selectedKantorId = selectedBranchId;
	    	ResponseHolder.selectedKantorName = branchNames[position];
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    	// Falls back to the first code in this activity only; ResponseHolder keeps whatever
	    	// was last selected.
	    	selectedBranchId = branchCodes[0]; //default to the first branch
	    }
	});
// END BRANCH
	}
	
	/*
	 * ***********************************************************************************************
	 *                                          REQUESTER
	 * ***********************************************************************************************
	 */
	private void requestUserSequence() {
		// Cleared first and set again just before sending; awaitUserSequence polls only when the
		// flag is true at that moment.
		this.requestPending = false;
		
	    // Template with a TIPE placeholder. replaceAll treats "TIPE" as a regular expression,
	    // which matches literally here because it contains no special characters.
	    String message = "GENERATESEQUENCEEKLAIM!#!TIPE";
	    
        message = message.replaceAll("TIPE", "EKLAIM_USER");
        
        System.out.println( "Message: " + message);
        
        // The text returned by toHex is what gets sent, not the plain message.
        String hex = toHex(message);

		//SEND A REQUEST
        this.requestPending = true;
        // Disabled before sending so a second click cannot start another chain while this reply is
        // awaited.
        nextButton.setEnabled(false);
        // Sending is delegated to the parent class; this class reads the reply only from
        // ResponseHolder in the await method.
        super.sendRequest(hex);
        
        //CHECK FOR THE RESPONSE
        this.awaitUserSequence();
	}
	
	/**
	 * Polls on a new thread so the UI thread stays free, then posts the handling back to the UI
	 * thread, because views and dialogs may only be touched there.
	 */
	private void awaitUserSequence() {
		if(this.requestPending) {
			Thread t = new Thread() {
	    		public void run() { 
	    			//BREATHE
		    		while(ResponseHolder.getResponse().equalsIgnoreCase("")) {
		    			try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		    			
		    		}

		    		//REQUEST COMPLETION
		    		try {
			    		// Everything after the wait runs on the UI thread, including the call that
			    		// starts the next request.
			    		runOnUiThread(new Runnable() {
			    			public void run() {
			    				try {
				    				// Re-enables Next before branching. On success the next
				    				// request disables it again within this same callback, so it
				    				// becomes clickable only after an error or once the chain
				    				// ends.
				    				requestPending = false;
				    				nextButton.setEnabled(true);
					    		    	
					    		    	//GET THE RESPONSE
					    		    	String response = ResponseHolder.getResponse();
					    		    	String responseCode = ResponseHolder.getResponseCode();
					    		    	
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 1 response: "+response);
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 1 responseCode: "+responseCode);
					    		    	
					    		    	//CLEAR THE RESPONSE HOLDER
					    		    	ResponseHolder.setResponseCode("");
					    		    	// The holder must be empty before the next request, or the
					    		    	// next polling loop would see this reply and finish at
					    		    	// once.
					    		    	ResponseHolder.setResponse("");
					    		    	
					    		    	// Only a code beginning with "00" continues the chain. A
					    		    	// code beginning with "98", and every other code, stops it
					    		    	// with the same alert showing the server text, or the
					    		    	// default error string when that text is null or blank.
					    		    	if(responseCode.startsWith("00")) {
					    		    		// The returned text becomes the user sequence that
					    		    		// later fills KODE_USER in the save message and goes
					    		    		// to the upload screen as kodeuser.
					    		    		userSequence = response;
					    		    		requestAgendaSequence();
					    		    	} else if(responseCode.startsWith("98")) { 
								    		// The server text is stored in the shared alertMessage
								    		// as well as shown. The dialog's OK button does
								    		// nothing beyond closing it.
								    		ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    			
					    		    	} else {
				    		    			ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    				
					    		    	}
			    				} catch(Exception ex) {
			    					// Any exception while handling the reply lands here and shows
			    					// the default error, ending the chain. That includes one
			    					// thrown while the next request builds its message.
			    					ex.printStackTrace();
				    		    	System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
				    		    	
					    			//SHOW ERROR
				    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    				dlg.setMessage(R.string.error_default)
				    				   .setCancelable(false)
				    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    				   	  public void onClick(DialogInterface dialog, int id) {
				    				   	  }
				    				   });
				    				AlertDialog alert = dlg.create();
				    				alert.show();
			    				}
			    			}
			    		});			
		    		} catch(Exception ex) {
		    			// Catches failures in handing the work over to the UI thread and shows the
		    			// default error dialog.
		    			ex.printStackTrace();
		    			
		    			//SHOW ERROR
	    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
	    				dlg.setMessage(R.string.error_default)
	    				   .setCancelable(false)
	    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				   	  public void onClick(DialogInterface dialog, int id) {
	    				   	  }
	    				   });
	    				AlertDialog alert = dlg.create();
	    				alert.show();
		    		}
	    	    }
	    	}; t.start();
		}
	}
	
	/**
	 * Second step, with the same send-and-poll pattern and type EKLAIM_AGENDA_JHT. It is reached
	 * only from the UI callback after the user sequence succeeds.
	 */
	private void requestAgendaSequence() {
		this.requestPending = false;
		
	    String message = "GENERATESEQUENCEEKLAIM!#!TIPE";
	    
        message = message.replaceAll("TIPE", "EKLAIM_AGENDA_JHT");
        
        System.out.println( "Message: " + message);
        
        String hex = toHex(message);

		//SEND A REQUEST
        this.requestPending = true;
        nextButton.setEnabled(false);
        super.sendRequest(hex);
        
        //CHECK FOR THE RESPONSE
        this.awaitAgendaSequence();
	}

	/**
	 * Same polling and reply handling as awaitUserSequence. On success it stores the agenda number
	 * and takes a first reading of the bank fields.
	 */
	private void awaitAgendaSequence() {
		if(this.requestPending) {
			Thread t = new Thread() {
	    		public void run() { 
	    			//BREATHE
		    		while(ResponseHolder.getResponse().equalsIgnoreCase("")) {
		    			try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		    			
		    		}

		    		//REQUEST COMPLETION
		    		try {
			    		runOnUiThread(new Runnable() {
			    			public void run() {
			    				try {
				    				requestPending = false;
				    				nextButton.setEnabled(true);
					    		    	
					    		    	//GET THE RESPONSE
					    		    	String response = ResponseHolder.getResponse();
					    		    	String responseCode = ResponseHolder.getResponseCode();
					    		    	
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 2 response: "+response);
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 2 responseCode: "+responseCode);
					    		    	
					    		    	//CLEAR THE RESPONSE HOLDER
					    		    	ResponseHolder.setResponseCode("");
					    		    	ResponseHolder.setResponse("");
					    		    	
					    		    	if(responseCode.startsWith("00")) {
					    		    		// agendaNumber later fills NO_AGENDA in the save
					    		    		// message and is stored in preferences and forwarded
					    		    		// to the upload screen.
					    		    		agendaNumber = response;
					    		    		
					    		    		// The fields stay editable while requests run. They
					    		    		// are read again after the submission reply, and those
					    		    		// later values are the ones sent.
					    		    		bankName = bankNameField.getText().toString();
					    		    		ownerName = accountOwnerField.getText().toString();
					    		            // Only the account number is trimmed; the bank name
					    		            // and owner name are used exactly as entered.
					    		            accountNumber = accountNumberField.getText().toString().trim();
		            		    					    		    		
					    		    		requestSubmissionSequence();
					    		    	} else if(responseCode.startsWith("98")) {  
								    		ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    			
					    		    	} else {
				    		    			ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    				
					    		    	}
			    				} catch(Exception ex) {
			    					ex.printStackTrace();
				    		    	System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
				    		    	
					    			//SHOW ERROR
				    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    				dlg.setMessage(R.string.error_default)
				    				   .setCancelable(false)
				    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    				   	  public void onClick(DialogInterface dialog, int id) {
				    				   	  }
				    				   });
				    				AlertDialog alert = dlg.create();
				    				alert.show();
			    				}
			    			}
			    		});			
		    		} catch(Exception ex) {
		    			ex.printStackTrace();
		    			
		    			//SHOW ERROR
	    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
	    				dlg.setMessage(R.string.error_default)
	    				   .setCancelable(false)
	    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				   	  public void onClick(DialogInterface dialog, int id) {
	    				   	  }
	    				   });
	    				AlertDialog alert = dlg.create();
	    				alert.show();
		    		}
	    	    }
	    	}; t.start();
		}
	}
	
	/**
	 * Third step, type EKLAIM_PENGAJUAN_JHT. It is called only after the agenda sequence succeeds,
	 * and it again disables Next until its reply is handled.
	 */
	private void requestSubmissionSequence() {
		this.requestPending = false;
		
	    String message = "GENERATESEQUENCEEKLAIM!#!TIPE";
	    
        message = message.replaceAll("TIPE", "EKLAIM_PENGAJUAN_JHT");
        
        System.out.println( "Message: " + message);
        
        String hex = toHex(message);

		//SEND A REQUEST
        this.requestPending = true;
        nextButton.setEnabled(false);
        super.sendRequest(hex);
        
        //CHECK FOR THE RESPONSE
        this.awaitSubmissionSequence();
	}

	/**
	 * Same polling and reply handling as the earlier steps. On success it re-reads the bank fields
	 * and moves on to the save request.
	 */
	private void awaitSubmissionSequence() {
		if(this.requestPending) {
			Thread t = new Thread() {
	    		public void run() { 
	    			//BREATHE
		    		while(ResponseHolder.getResponse().equalsIgnoreCase("")) {
		    			try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		    			
		    		}

		    		//REQUEST COMPLETION
		    		try {
			    		runOnUiThread(new Runnable() {
			    			public void run() {
			    				try {
				    				requestPending = false;
				    				nextButton.setEnabled(true);
					    		    	
					    		    	//GET THE RESPONSE
					    		    	String response = ResponseHolder.getResponse();
					    		    	String responseCode = ResponseHolder.getResponseCode();
					    		    	
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 2 response: "+response);
					    		    	System.out.println("requestGenerateSequenceKlaimCompletion 2 responseCode: "+responseCode);
					    		    	
					    		    	//CLEAR THE RESPONSE HOLDER
					    		    	ResponseHolder.setResponseCode("");
					    		    	ResponseHolder.setResponse("");
					    		    	
					    		    	if(responseCode.startsWith("00")) {
					    		    		// submissionNumber is not part of the save message; it
					    		    		// goes only to preferences and to the upload screen.
					    		    		submissionNumber = response;
					    		    		
					    		    		// Second reading of the three fields, which overwrites
					    		    		// the values taken after the agenda reply. These are
					    		    		// the values the save request and the next screen use.
					    		    		bankName = bankNameField.getText().toString();
					    		    		ownerName = accountOwnerField.getText().toString();
					    		            accountNumber = accountNumberField.getText().toString().trim();
		            		    					    		    		
					    		    		// Runs on the UI thread inside this try, so an
					    		    		// exception while building the save message is caught
					    		    		// below and shows the default error.
					    		    		requestSaveUserData();
					    		    	} else if(responseCode.startsWith("98")) {  
								    		ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    			
					    		    	} else {
				    		    			ResponseHolder.alertMessage = response;
							    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
							    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(R.string.error_default)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			} else {
								    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
												dlg.setMessage(ResponseHolder.alertMessage)
												   .setCancelable(false)
												   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
													   	  public void onClick(DialogInterface dialog, int id) {
													   	  }
												   });
												AlertDialog alert = dlg.create();
												alert.show();	
							    			}					    				
					    		    	}
			    				} catch(Exception ex) {
			    					ex.printStackTrace();
				    		    	System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
				    		    	
					    			//SHOW ERROR
				    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    				dlg.setMessage(R.string.error_default)
				    				   .setCancelable(false)
				    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    				   	  public void onClick(DialogInterface dialog, int id) {
				    				   	  }
				    				   });
				    				AlertDialog alert = dlg.create();
				    				alert.show();
			    				}
			    			}
			    		});			
		    		} catch(Exception ex) {
		    			ex.printStackTrace();
		    			
		    			//SHOW ERROR
	    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
	    				dlg.setMessage(R.string.error_default)
	    				   .setCancelable(false)
	    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				   	  public void onClick(DialogInterface dialog, int id) {
	    				   	  }
	    				   });
	    				AlertDialog alert = dlg.create();
	    				alert.show();
		    		}
	    	    }
	    	}; t.start();
		}
	}
	
	/**
	 * Fills the SIMPANDATAUSER template from the server-issued sequences, the intent data, the
	 * bank fields and stored preferences, then sends it like the other steps.
	 */
	private void requestSaveUserData() {
		this.requestPending = false;		
		
	    // A command word followed by fourteen '!#!'-separated placeholders, each replaced as plain
	    // text below.
	    String message = "SIMPANDATAUSER!#!KODE_USER!#!KODE_KLAIM!#!NO_AGENDA!#!KPJ!#!NAMA_LENGKAP!#!NIK!#!TGL_LAHIR!#!HANDPHONE!#!EMAIL!#!PIN!#!KODE_TK!#!NAMA_BANK!#!NAMA_PEMILIK_REK!#!NO_REK";
        
        // String.replace swaps every literal occurrence and throws NullPointerException when the
        // value is null. Each call works on the already-filled string, so a value that contains a
        // later placeholder's text would be rewritten too; the order of these calls therefore
        // matters.
        message = message.replace("KODE_USER", userSequence);
        message = message.replace("KODE_KLAIM", claimCode);
        message = message.replace("NO_AGENDA", agendaNumber);
        message = message.replace("KPJ", kpj);
        // NIK, birth date, phone number, PIN and email come from stored preferences, not from this
        // screen or the intent.
        message = message.replace("NIK", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "nik_key"));
        message = message.replace("TGL_LAHIR", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "tgl_lahir_key"));
        message = message.replace("HANDPHONE", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "msisdn_key"));
        message = message.replace("PIN", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "pin_key"));
        
        message = message.replace("KODE_TK", kodeTk);
        message = message.replace("EMAIL", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "email_key"));
        message = message.replace("NAMA_BANK", bankName);
        message = message.replace("NAMA_PEMILIK_REK", ownerName);
        message = message.replace("NO_REK", accountNumber);
        // The full name comes from name_key, the same preference shown in the disabled owner
        // field.
        message = message.replace("NAMA_LENGKAP", Prefs.getPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "name_key"));
        
        String hex = toHex(message);

		//SEND A REQUEST
        this.requestPending = true;
        nextButton.setEnabled(false);
        super.sendRequest(hex);
        
        //CHECK FOR THE RESPONSE
        this.awaitSaveUserData();
	}
	
	/**
	 * Final poll. On success it records the claim identifiers in preferences and opens the upload
	 * screen with everything gathered so far.
	 */
	private void awaitSaveUserData() {
		if(this.requestPending) {
			Thread t = new Thread() {
	    		public void run() { 
	    			//BREATHE
		    		while(ResponseHolder.getResponse().equalsIgnoreCase("")) {
		    			try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		    			
		    		}

		    		//REQUEST COMPLETION
		    		try {
			    		runOnUiThread(new Runnable() {
			    			public void run() {
			    				try {
				    				requestPending = false;
				    				nextButton.setEnabled(true);
				    				
				    				String response = ResponseHolder.getResponse();
				    				String responseCode = ResponseHolder.getResponseCode();
	    		    	
				    		    	System.out.println("requestSimpanDataUserKlaimCompletion response: "+response);
				    		    	System.out.println("requestSimpanDataUserKlaimCompletion responseCode: "+responseCode);
				    		    	
				    		    	//CLEAR THE RESPONSE HOLDER
				    		    	ResponseHolder.setResponseCode("");
				    		    	ResponseHolder.setResponse("");
				    		    	
						    		if(responseCode.startsWith("00")) {
										Intent intent = new Intent(SubMenuSatuEklaimPilihAksiPengajuan.this,SubMenuSatuEklaimPilihAksiPengajuanUploadDok2.class);
										
										//SIMPAN DATA DI SHARED PREFERENCES
										//SIMPAN LIST DATA KPJ, NOMOR AGENDA, KODE KLAIM, NOMOR PENGAJUAN DI SHARED PREFERENCES
				    		    		Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "list_kpj_klaim_key", kpj);
				    		    		Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "list_no_agenda_key", agendaNumber);
				    		    		Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "list_kode_klaim_key", claimCode);
				    		    		Prefs.setPref(SubMenuSatuEklaimPilihAksiPengajuan.this, "list_no_pengajuan_key", submissionNumber);
				    		    		
				    		    		// Passes on the identifiers created in this chain plus the
				    		    		// bank name and account number; the owner name is not
				    		    		// forwarded.
				    		    		intent.putExtra("kpj", kpj); 
				    		    		intent.putExtra("kodeuser", userSequence);
				    		    		intent.putExtra("noagenda", agendaNumber); 
									    intent.putExtra("kodeklaim", claimCode); 
									    intent.putExtra("nopengajuanklaim", submissionNumber);
									    intent.putExtra("nama_bank", bankName);
									    intent.putExtra("norek", accountNumber);
				    		    		
				    		    		// Re-forwards the worker and company extras this screen
				    		    		// received, under the same keys it read them from.
				    		    		intent.putExtra("kodetk", kodeTk);
				    		    		intent.putExtra("npp", npp);
				    		    		intent.putExtra("alamat_perusahaan", companyAddress);
				    		    		intent.putExtra("alamat_tk", workerAddress);
				    		    		intent.putExtra("jenis_kelamin", gender);
				    		    		intent.putExtra("mulai_bekerja", workStartDate);
				    		    		intent.putExtra("ibu_kandung", motherName);
				    		    		intent.putExtra("nama_perusahaan", companyName);
				    		    		intent.putExtra("nama_tk", workerName);
				    		    		intent.putExtra("tgl_lahir", birthDate);
				    		    		intent.putExtra("upah", wage);
				    		    		
				    		    		intent.putExtra("kodeklaim", claimCode);
				    		    		intent.putExtra("statusagendajht", agendaStatus);
				    		    		
				    		    		System.out.println(
												 
												"m_kpj="+kpj+"\n"
												+"m_kodetk="+kodeTk+"\n"
												+"m_npp="+npp+"\n"
												+"m_alamat_perusahaan="+companyAddress+"\n"
												+"m_alamat_tk="+workerAddress+"\n"
												+"m_jenis_kelamin="+gender+"\n"
												+"m_mulai_bekerja="+workStartDate+"\n"
												+"m_ibu_\u0060dung="+motherName+"\n"
												+"m_nama_perusahaan="+companyName+"\n"
												+"m_nama_tk="+workerName+"\n"
												+"m_tanggal_lahir="+birthDate+"\n"
												+"m_upah="+wage+"\n"
												
												+"m_kodeklaim="+claimCode+"\n"
												+"m_statusagendajht="+agendaStatus+"\n"
												+"m_selectedKantorID"+selectedBranchId
												);
											    
											    // This activity is not finished here, so it stays in
											    // the back stack beneath the upload screen.
											    startActivity(intent);
						    		} else if(responseCode.startsWith("98")) { 
		    		    					// Same alert handling as the earlier steps: server
		    		    					// text when present, otherwise the default error
		    		    					// string.
		    		    					ResponseHolder.alertMessage = response;
				    	    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
				    	    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    						dlg.setMessage(R.string.error_default)
				    						   .setCancelable(false)
				    						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    							   	  public void onClick(DialogInterface dialog, int id) {
				    							   	  }
				    						   });
				    						AlertDialog alert = dlg.create();
				    						alert.show();	
				    	    			} else {
				    		    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    						dlg.setMessage(ResponseHolder.alertMessage)
				    						   .setCancelable(false)
				    						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    							   	  public void onClick(DialogInterface dialog, int id) {
				    							   	  }
				    						   });
				    						AlertDialog alert = dlg.create();
				    						alert.show();	
				    	    			}	    			
				    				} else {
				    					ResponseHolder.alertMessage = response;
						    			if(ResponseHolder.alertMessage == null || ResponseHolder.alertMessage.trim().equals("")) {
						    				AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
											dlg.setMessage(R.string.error_default)
											   .setCancelable(false)
											   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
												   	  public void onClick(DialogInterface dialog, int id) {
												   	  }
											   });
											AlertDialog alert = dlg.create();
											alert.show();	
						    			} else {
							    			AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
											dlg.setMessage(ResponseHolder.alertMessage)
											   .setCancelable(false)
											   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
												   	  public void onClick(DialogInterface dialog, int id) {
												   	  }
											   });
											AlertDialog alert = dlg.create();
											alert.show();	
						    			}				    			
				    				}
			    			
			    				} catch(Exception ex) {
			    					// Any exception while handling the save reply, such as one
			    					// from building the intent, ends here with the default error
			    					// dialog.
			    					ex.printStackTrace();
				    		    	System.out.println("ERROR IN requestGetStatusKlaimCompletion: "+ex.getMessage());
				    		    	
					    			//SHOW ERROR
				    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
				    				dlg.setMessage(R.string.error_default)
				    				   .setCancelable(false)
				    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    				   	  public void onClick(DialogInterface dialog, int id) {
				    				   	  }
				    				   });
				    				AlertDialog alert = dlg.create();
				    				alert.show();
			    				}
			    			}
			    		});			
		    		} catch(Exception ex) {
		    			ex.printStackTrace();
		    			
		    			//SHOW ERROR
	    	    		AlertDialog.Builder dlg = new AlertDialog.Builder(SubMenuSatuEklaimPilihAksiPengajuan.this);
	    				dlg.setMessage(R.string.error_default)
	    				   .setCancelable(false)
	    				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				   	  public void onClick(DialogInterface dialog, int id) {
	    				   	  }
	    				   });
	    				AlertDialog alert = dlg.create();
	    				alert.show();
		    		}
	    	    }
	    	}; t.start();
		}
	}

	
	/*
	 * ***********************************************************************************************
	 *                                        LIFECYCLE
	 * ***********************************************************************************************
	 */
	
	/**
	 * Create SubMenuSatuEklaimPilihAksiPengajuan instance from clean state. Or initiate from saved state.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before setupViews, whose findViewById calls would otherwise
		// return null and fail at the first listener assignment.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eklaim_pengajuan);
		
		setupViews();
	}

	@Override
	public void onBackPressed ()
	{
		// Replaces the default back behaviour: it always opens the action-selection screen and
		// finishes this one, matching the back image.
		Intent in = new Intent(this, SubMenuSatuEklaimPilihAksi.class); 
        startActivity(in); 
        finish();
	}
	
	@Override
    protected void onStop()
    {
       super.onStop();
	}
	
	@Override
    protected void onDestroy()
    {
		super.onDestroy();
		// Deletes the app cache every time this screen is destroyed, including after back
		// navigation, and only after the superclass teardown.
		try {
			clearCache(SubMenuSatuEklaimPilihAksiPengajuan.this);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
}
