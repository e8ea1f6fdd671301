/*
 * Shows the terms-and-conditions screen and lets the user reach the login screen only after
 * ticking an agreement checkbox. initViews styles the toolbar and status bar and connects both
 * image buttons to one shared click listener. It fills the title and the HTML license text only
 * when the activity's private preferences have no true LicenseAccepted flag. The listener flips
 * the agreed field and swaps the checkbox and Next images together, so the Next image always shows
 * whether tapping it will go on. Back presses are ignored, so Next is the only way forward.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.synovia.jamsostek.util.AppUtils;

//////////////////////////////////////////
////// DISCLAIMER & SYARAT KETENTUAN ///////
////UNTUK PERTAMA KALI INSTALL APLIKASI /////
/////////////////////////////////////////////

public class Disclaim extends android.support.v7.app.AppCompatActivity {
	

	/**
	 * Title and body text views; they are looked up and filled only when the acceptance flag is
	 * not set, so otherwise they stay null.
	 */
	TextView titleView,licenseView;
	/**
	 * Checkbox and Next images; their background resources are their visual state, and the click
	 * listener changes them together.
	 */
	ImageView agreeImage,nextImage;
	/**
	 * Agreement state toggled by the checkbox; it starts false, so Next does nothing until the
	 * checkbox is tapped.
	 */
	boolean agreed=false;
	boolean pendingAccept = false;
	/**
	 * Activity-scoped preferences from getPreferences(MODE_PRIVATE), read in initViews for the
	 * LicenseAccepted flag.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * One listener shared by both images, dispatching on view id; any other id falls to the
	 * default branch and is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivAggreement:
				// The images are chosen from the state before it flips: with agreed false the
				// checked box and yellow Next are shown and agreed becomes true; a second tap
				// restores the unchecked box and grey Next and sets agreed back to false.
				if(agreed){
					agreeImage.setBackgroundResource(R.drawable.ic_disclaim_uncheck);	
					nextImage.setBackgroundResource(R.drawable.btn_next_abu);
				}else{
					agreeImage.setBackgroundResource(R.drawable.ic_disclaim_check);	
					nextImage.setBackgroundResource(R.drawable.btn_next_yellow);
				}
				agreed=!agreed;				
				break;
			// Tapping Next while agreed is false does nothing; the empty branch leaves the screen
			// as it is.
			case R.id.ivNext:
				if(!agreed){
					
				}else{
					// Starts LoginScreen and then finishes this activity, so pressing back from
					// the login screen does not return here.
					Intent i = new Intent(Disclaim.this, LoginScreen.class);
					startActivity(i);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The empty body means the system back button cannot close the terms screen; the user has to
	 * agree and press Next.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	Toolbar toolbar ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there looks up views
		// in it.
		setContentView(R.layout.disclaim);
		initViews();
				
	}
	
	/**
	 * Builds the whole screen; the toolbar has to be installed with setSupportActionBar before
	 * getSupportActionBar can return it for the title.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setTitle("        LPPN Seluler");
	    // The status bar color can only be set on Lollipop and later; adding
	    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing translucent status are needed for
	    // setStatusBarColor to take effect, and older versions keep the default bar.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
	    }
	    agreeImage =(ImageView) findViewById(R.id.ivAggreement);
	    // The starting images match agreed being false: unchecked box and grey Next.
	    agreeImage.setBackgroundResource(R.drawable.ic_disclaim_uncheck);
	    agreeImage.setOnClickListener(clickListener);
	    nextImage =(ImageView) findViewById(R.id.ivNext);
	    nextImage.setBackgroundResource(R.drawable.btn_next_abu);
	    nextImage.setOnClickListener(clickListener);
	  	
	  	// LIHAT APAKAH SUDAH PERNAH AGREE LICENSE APA BELUM
	    preferences = getPreferences(MODE_PRIVATE);
		editor = preferences.edit();
		// LicenseAccepted defaults to false, so on a fresh install the title and license body are
		// filled in; when the flag is true these views keep whatever the layout defines.
		if(!preferences.getBoolean("LicenseAccepted", false)){
			// AppUtils.loadTypeface loads separate typefaces for the title and the body from the
			// given font paths before any text is set.
			Typeface tf = AppUtils.loadTypeface(this, "fonts/ARLRDBD.otf");
			titleView = (TextView)findViewById(R.id.txtTitle);
			titleView.setTypeface(tf);
			Typeface tf2 = AppUtils.loadTypeface(this, "fonts/ARIAL.otf");
			licenseView =(TextView)findViewById(R.id.license);
			licenseView.setTypeface(tf2);
			
			titleView.setText("SYARAT & KETENTUAN");
			// Html.fromHtml turns the h3, p and br tags into styled spans, so headings and line
			// breaks show inside a plain TextView; the whole body is one concatenated string, so
			// changes to the terms are made here.
			licenseView.setText(Html.fromHtml("<h3>Ketentuan Penggunaan</h3>" +
					"<p>" +
					"Selamat datang di aplikasi milik Lembaga Perlindungan Pekerja Nusantara (LPPN). " +
					"Ketentuan Penggunaan berikut adalah ketentuan dalam penggunaan Aplikasi milik LPPN yaitu " +
					"LPPN Seluler dan Aplikasi terkait lainnya (bersama-sama selanjutnya disebut sebagai Aplikasi) serta penggunaan atas " +
					"konten, layanan dan fitur yang ada di Aplikasi. " +
					"Harap Anda membaca Ketentuan Penggunaan ini dengan sebaik-baiknya. " +
					"Dengan mengakses dan menggunakan Aplikasi ini, berarti Anda telah memahami dan setuju untuk terikat dengan semua peraturan " +
					"yang berlaku di Aplikasi ini. " +
					"Jika Anda tidak setuju untuk terikat dengan semua peraturan yang berlaku di Aplikasi ini, kami mempersilahkan Anda untuk tidak " +
					"menggunakan Aplikasi ini." +
					"</p>" +		
					"<h3>Perubahan Ketentuan Penggunaan</h3>" +
					"<p>" +
					"LPPN dapat setiap saat mengganti, menambah atau mengurangi Ketentuan Penggunaan ini. " +
					"Anda terikat oleh setiap perubahan tersebut dan karenanya kami menghimbau Anda untuk secara berkala mengakses Aplikasi ini guna " +
					"melihat dan memperoleh informasi mengenai Ketentuan Penggunaan yang berlaku dan mengikat Anda." +
					"</p>" +
					"<h3>Hak Kekayaan Intelektual</h3>" +
					"<p>" +
					"Setiap logo dan/atau aplikasi logo dan/atau merk atas layanan, konten, produk, dan fitur milik LPPN sebagaimana terdapat di Aplikasi ini berada dibawah perlindungan hukum yang berlaku di Indonesia. " +
					"Anda tidak dibenarkan untuk menggunakan, mengimplementasikan dan mengaplikasikan logo dan/atau aplikasi logo tanpa persetujuan tertulis sebelumnya dari LPPN." +
					"</p>" +
					"<p>" +
					"Seluruh materi yang terdapat dalam Aplikasi ini dibuat oleh LPPN, oleh karena itu LPPN memegang hak cipta penuh atas materi tersebut yang diberikan dan dijamin oleh hukum yang berlaku di Indonesia termasuk namun tidak terbatas pada Undang-undang No. 19 Tahun 2002 tentang Hak Cipta. Apabila ada individu maupun badan hukum yang menemukan bahwa material yang terdapat dalam Aplikasi ini adalah miliknya, dapat segera menginformasikan kepada LPPN dan LPPN akan segera menghapusnya dari Aplikasi ini." +
					"</p>" +
					"<h3>Syarat dan Ketentuan Layanan, Konten, Produk dan Fitur yang terdapat di Aplikasi (Syarat dan Ketentuan Layanan).</h3>" +
					"<p>" +
					"Dengan mengakses dan/atau berlangganan layanan, konten, produk dan fitur (selanjutnya disebut Layanan) yang terdapat di Aplikasi, Anda telah setuju untuk tunduk pada Syarat dan Ketentuan Layanan serta Anda telah setuju untuk menggunakan Layanan sesuai dengan ketentuan perundangan yang berlaku di Indonesia. " +
					"Apabila Anda tidak ingin tunduk pada Syarat dan Ketentuan Layanan yang terdapat di Aplikasi ini, Anda dilarang menggunakan atau mengakses Layanan yang terdapat di Aplikasi ini. " +
					"LPPN setiap saat dapat mengubah Syarat dan Ketentuan Layanan dan perubahan ini akan berlaku pada saat perubahan tersebut diposting di Aplikasi. " +
					"Dengan Anda menggunakan Layanan yang terdapat di Aplikasi berarti melahirkan perjanjian antara Anda dan LPPN, dan Anda diwajibkan untuk mempelajari Syarat dan Ketentuan Layanan secara berkala dengan mengakses Aplikasi ini. " +
					"Dengan ini Anda setuju untuk mempelajari Syarat dan Ketentuan Layanan di Aplikasi secara berkala dan dengan Anda tetap menggunakan seterusnya Layanan yang terdapat di Aplikasi merupakan bentuk penerimaan atas Syarat dan Ketentuan Layanan beserta perubahannya." +
					"</p>" +
					"<h3>Kewajiban Pengguna Aplikasi</h3>" +
					"<p>" +
					"Penggunaan Anda atas Aplikasi ini harus tunduk pada hukum dan peraturan perundangan dalam wilayah Republik Indonesia. " +
					"Anda menjamin bahwa Anda akan hanya menggunakan Aplikasi dan Layanan yang terdapat di Aplikasi sesuai dengan Ketentuan Penggunaan dan/atau Syarat dan Ketentuan Layanan dan/atau sesuai dengan ketentuan hukum dan perundang-undangan yang berlaku di Indonesia." +
					"</p>" +
					"<p>" +
					"Anda setuju untuk membebaskan dan/atau melindungi LPPN atas segala tuntutan maupun, gugatan pihak lain mengenai namun tidak terbatas pada hal-hal yang mungkin terjadi sehubungan dengan (1) penggunaan Anda atas Aplikasi dan/atau atas Layanan yang terdapat pada Aplikasi; dan/atau (2) pelanggaran atas Ketentuan Penggunaan Aplikasi dan/atau Syarat dan Ketentuan Layanan yang terdapat pada Aplikasi ini." +
					"</p>" +			
					"<p>" +
					"Peserta LPPN  yang telah melakukan pendaftaran untuk menjadi Peserta Layanan dengan cara apapun (dengan mengisi formulir berlanggaran secara tertulis atau dengan pendaftaran secara elektronik), dengan ini menyatakan setuju dan tunduk pada ketentuan yang tercantum dalam Syarat dan Ketentuan Layanan tersebut." +
					"</p>" +
					"<h3>Penyalahgunaan atau Kehilangan </h3>" +
					"<p>" +
					"Jika terjadi kehilangan, kecurian, dan atau penyalahgunaan keanggotaan LPPN, Peserta LPPN wajib untuk segera memberitahu LPPN. " +
					"Peserta LPPN akan bertanggung jawab untuk semua biaya yang menjadi tanggungan Peserta sehubungan dengan penggunaan keanggotaan LPPN, termasuk namun tidak terbatas pada semua biaya yang berkaitan dengan penyalahgunaan dan atau penggunaan untuk tujuan penipuan/tidak sah yang dilakukan oleh Peserta LPPN dan/atau pihak lain." +
					"</p>" +		
					"<h3>Penangguhan dan Pemutusan Layanan</h3>" +
					"<p>" +
					"LPPN berhak menurut kebijaksanaannya dan demi kenyamanan seluruh pelanggannya, untuk melakukan penangguhan atau pemutusan Layanan tanpa pemberitahuan terlebih dahulu atau ganti rugi terhadap Peserta, apabila hal-hal dibawah ini terjadi:" +
					"-\tTerjadi kerusakan secara teknis pada Layanan<br>" +
					"-\tTerdapat perbaikan, modifikasi atau pemeliharaan pada Layanan<br>" +
					"-\tPelanggan melakukan pelanggaran terhadap Syarat & Ketentuan<br>" +
					"-\tJika Peserta dan atau pihak lain, yang berdasarkan pertimbangan LPPN akan mengakibatkan kerugian atau kerusakan terhadap LPPN dan/atau terhadap Layanan</p>" +
					"-\tApabila berdasarkan pertimbangan LPPN, Layanan disalahgunakan untuk tujuan penipuan oleh Pelanggan dan atau pihak lain<br>" +
					"</p>" +
					"<p>" +
					"LPPN akan berusaha untuk melakukan tindakan secepat mungkin jika penangguhan atau pemutusan terjadi disebabkan oleh hal-hal yang dinyatakan di atas. " +
					"Peserta akan bertanggung jawab untuk semua biaya yang dikenakan pada saat gangguan, penangguhan atau kerugian terhadap Layanan tersebut." +
					"</p>" +	
					"<h3>Layanan Akses Di Luar Wilayah Republik Indonesia </h3>" +
					"<p>" +
					"Layanan diluar Indonesia tersedia di negara-negara tertentu. " +
					"LPPN berhak menurut kebijaksanaan LPPN untuk menentukan Peserta yang memenuhi syarat untuk Layanan Akses Di Luar Wilayah Republik Indonesia." +
					"</p>" +
					"<h3>Disclaimer</h3>" +
					"<p>" +
					"Seluruh informasi yang terkandung dalam Aplikasi ini adalah benar pada saat dimasukkan. " +
					"LPPN mempunyai hak penuh untuk mengubah informasi yang ada dari waktu ke waktu" +
					"</p>" +
					"<p>" +
					"Ketidakmampuan atau kegagalan Anda dalam melakukan akses Aplikasi ini tidak dapat dijadikan alasan untuk menuntut, menggugat maupun mengklaim LPPN apabila ada kerugian yang menimpa Anda" +
					"</p>" +
					"<p>" +
					"Jika terdapat pengguna Aplikasi yang memberikan tanggapan atas informasi yang ada dalam Aplikasi ini, termasuk tetapi tidak terbatas pada pertanyaan, komentar, saran atau yang lain, maka hal itu dianggap sebagai sesuatu yang bukan rahasia dan LPPN tidak mempunyai kewajiban apapun sehubungan dengan tanggapan tersebut serta LPPN memiliki kebebasan untuk mereproduksi, menggunakan, memberitahukan atau membagikan tanggapan tersebut tanpa pembatasan." +
					"</p>" +
					"<h3>Hukum yang Berlaku</h3>" +
					"<p>" +
					"Ketentuan Penggunaan ini beserta Syarat dan Ketentuan Layanan yang terdapat pada Aplikasi tunduk pada hukum yang berlaku di wilayah Republik Indonesia." +
					"</p>" +
					"<h3>Link Aplikasi Pihak Lain</h3>" +
					"<p>" +
					"Aplikasi ini mungkin menyediakan link ke Aplikasi pihak lain. " +
					"Link dimaksud tidak memperlihatkan bahwa LPPN menyetujui dan bertanggung jawab atas konten Aplikasi pihak lain tersebut. " +
					"Anda mengetahui dan menyetujui bahwa dengan ini LPPN tidak bertanggung jawab atas konten atau materi lainnya yang ada pada Aplikasi pihak lain tersebut." +
					"</p>"));
			
		}
		// END OF LICENSE
	}

}
