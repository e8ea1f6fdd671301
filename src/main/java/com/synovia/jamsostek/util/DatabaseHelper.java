/*
 * Creates one local SQLite database through SQLiteOpenHelper and maps the model items to its rows.
 * onCreate builds nine tables the first time the database is opened, and onUpgrade drops and
 * rebuilds them when the version rises. Insert methods copy an item's getters into ContentValues
 * and return the new row id; query methods walk a cursor and build one item per row. These methods
 * use only banner, SEBAB_KLAIM, DOKUMEN_PENDUKUNG and WWW_KANTOR_EKLAIM, and each one asks the
 * helper for the database, which SQLiteOpenHelper opens lazily and caches.
 */
package com.synovia.jamsostek.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synovia.jamsostek.model.BannerItem;
import com.synovia.jamsostek.model.ClaimCauseItem;
import com.synovia.jamsostek.model.DocumentItem;
import com.synovia.jamsostek.model.OfficeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DB_NAME = "bpjstk";
	
	

	/**
	 * Only records the name and version; the file is created or opened on the first
	 * getWritableDatabase or getReadableDatabase call, and onCreate runs at that point.
	 */
	public DatabaseHelper(Context context) {
		super(context,DB_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it as the row id and insertBanner never
		// sets it.
		String CREATE_BANNER = "CREATE TABLE banner(id INTEGER PRIMARY KEY,"
				+"banner_keyword TEXT,"
				+"banner_seq TEXT,"
				+"banner_name TEXT,"
				+"banner_img_url TEXT,"
				+"banner_img_data TEXT,"
				+"banner_url TEXT,"
				+"insert_date DATETIME)";
		
		db.execSQL(CREATE_BANNER);
		
		// KODE_KLAIM is the primary key here, so a second insert with the same code is rejected
		// and insertClaimCause returns -1.
		String CREATE_SEBAB_KLAIM = "CREATE TABLE SEBAB_KLAIM (" +
		 "KODE_KLAIM TEXT PRIMARY KEY,NAMA_KLAIM TEXT,AKTIF TEXT," +
		 "posted_by TEXT,posted_date TEXT)";
		
		db.execSQL(CREATE_SEBAB_KLAIM);
		
		// This table has no key, so the same claim and document codes may be stored more than
		// once.
		String CREATE_DOKUMEN_PENDUKUNG = "CREATE TABLE DOKUMEN_PENDUKUNG (" +
		 "KODE_KLAIM TEXT,KODE_DOKUMEN TEXT,NAMA_DOKUMEN TEXT,AKTIF TEXT," +
		 "posted_by TEXT,posted_date TEXT)";
		
		db.execSQL(CREATE_DOKUMEN_PENDUKUNG);
		
		// Every column is TEXT, so ORDER BY in getAllOffices compares codes as text: "10" sorts
		// before "9".
		String CREATE_WWW_KANTOR = "CREATE TABLE WWW_KANTOR_EKLAIM (" +
				 "KANTOR_ID TEXT PRIMARY KEY,NAMA_KANTOR TEXT,ALAMAT_KANTOR TEXT," +
				 "TELPON TEXT,TIPE_KANTOR TEXT,KODE_KANWIL TEXT,AKTIF TEXT,posted_by TEXT," +
				 "posted_date TEXT)";
		
		db.execSQL(CREATE_WWW_KANTOR);
		
		String CREATE_WWW_IMAGE = "CREATE TABLE WWW_IMAGE (" +
				 "IMAGE_ID TEXT PRIMARY KEY,IMAGE_TYPE TEXT," +
				 "IMAGE_NAME TEXT,IMAGE_PATH TEXT,IMAGE_SEQUENCE TEXT,AKTIF TEXT,posted_by TEXT," +
				 "posted_date TEXT)";
		
		db.execSQL(CREATE_WWW_IMAGE);
		
		String CREATE_MOBILE_MENU_INFORMASI = "CREATE TABLE MOBILE_MENU_INFORMASI (" +
				 "KODE_INFORMASI TEXT PRIMARY KEY,JUDUL_MENU TEXT," +
				 "URL_WEBVIEW TEXT,ICON_PATH TEXT,IMAGE_SEQUENCE TEXT,AKTIF TEXT,posted_by TEXT," +
				 "posted_date TEXT)";
		
		db.execSQL(CREATE_MOBILE_MENU_INFORMASI);
		
		String CREATE_WWW_NEWS = "CREATE TABLE WWW_NEWS (" +
				 "NEWS_ID TEXT PRIMARY KEY,NEWS_TITLE TEXT," +
				 "NEWS_IMAGE TEXT,NEWS_SHORT_CONTENT TEXT,NEWS_AUTHOR TEXT,NEWS_DATE_PUBLISH TEXT,NEWS_LANGUAGE TEXT,NEWS_PAGE_LINK TEXT,posted_by TEXT," +
				 "posted_date TEXT)";
		
		db.execSQL(CREATE_WWW_NEWS);
		
		String CREATE_WWW_KANTOR_BPJS = "CREATE TABLE WWW_KANTOR (" +
				 "KANTOR_ID TEXT PRIMARY KEY,NAMA_KANTOR TEXT," +
				 "ALAMAT_KANTOR TEXT,TELPON TEXT," +
				 "LONGITUDE TEXT,LATITUDE TEXT,TIPE_KANTOR TEXT,"+
				 "AKTIF TEXT,posted_by TEXT,posted_date TEXT)";
		
		db.execSQL(CREATE_WWW_KANTOR_BPJS);
		
		String CREATE_WWW_RSTC = "CREATE TABLE WWW_RSTC (" +
				 "KODE_PPK TEXT PRIMARY KEY,KODE_KANTOR TEXT," +
				 "NAMA_PPK TEXT,ALAMAT_PPK TEXT," +
				 "EMAIL_PPK TEXT,TELEPON_PPK TEXT,WEBSITE_PPK TEXT,"+
				 "CONTACT_PERSON TEXT,TELEPON_CONTACT_PERSON TEXT,LONGITUDE TEXT,LATITUDE TEXT,"+
				 "AKTIF TEXT,posted_by TEXT,posted_date TEXT)";
		
		db.execSQL(CREATE_WWW_RSTC);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped before onCreate runs, because its plain CREATE TABLE statements
		// fail on a table that still exists; all stored rows are lost.
		db.execSQL("DROP TABLE IF EXISTS banner");
		db.execSQL("DROP TABLE IF EXISTS SEBAB_KLAIM");
		db.execSQL("DROP TABLE IF EXISTS DOKUMEN_PENDUKUNG");
		db.execSQL("DROP TABLE IF EXISTS WWW_KANTOR_EKLAIM");
		db.execSQL("DROP TABLE IF EXISTS WWW_IMAGE");
		db.execSQL("DROP TABLE IF EXISTS MOBILE_MENU_INFORMASI");
		db.execSQL("DROP TABLE IF EXISTS WWW_NEWS");
		db.execSQL("DROP TABLE IF EXISTS WWW_KANTOR");
		db.execSQL("DROP TABLE IF EXISTS WWW_RSTC");
		onCreate(db);
	}
	
	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the device's default time zone; a new
	 * SimpleDateFormat is built per call, so no formatter is shared between threads.
	 */
	private String currentTimestamp(){
		Date date  = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(date);
	}
	
	/**
	 * Stores one banner with insert_date stamped to the current time, and returns the new row id,
	 * or -1 if SQLite rejects the row.
	 */
	public long insertBanner(BannerItem item){
		SQLiteDatabase db  = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("banner_keyword", item.getKeyword());
		values.put("banner_seq", item.getSeq());
		values.put("banner_name", item.getName());
		values.put("banner_img_url", item.getImgUrl());
		values.put("banner_img_data", item.getImgData());
		values.put("banner_url", item.getUrl());
		values.put("insert_date", currentTimestamp());
		long r = db.insert("banner", null, values);
		return r;
	}
	
	/**
	 * Copies all six fields into DOKUMEN_PENDUKUNG; posted_date is taken from the item as given,
	 * not stamped here, and the result is the row id or -1.
	 */
	public long insertDocument(DocumentItem item){
		SQLiteDatabase db  = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("KODE_KLAIM", item.getClaimCode());
		values.put("KODE_DOKUMEN", item.getDocCode());
		values.put("NAMA_DOKUMEN", item.getDocName());
		values.put("AKTIF", item.getActive());
		values.put("posted_by", item.getPostedBy());
		values.put("posted_date", item.getPostedDate());
		long r = db.insert("DOKUMEN_PENDUKUNG", null, values);
		return r;
	}
	
	/**
	 * Returns -1 and does not replace the row when KODE_KLAIM already exists, so reloading codes
	 * that are already stored requires clearClaimCauses first.
	 */
	public long insertClaimCause(ClaimCauseItem item){
		SQLiteDatabase db  = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("KODE_KLAIM", item.getClaimCode());
		values.put("NAMA_KLAIM", item.getClaimName());
		values.put("AKTIF", item.getActive());
		values.put("posted_by", item.getPostedBy());
		values.put("posted_date", item.getPostedDate());
		long r = db.insert("SEBAB_KLAIM", null, values);
		return r;
	}
	
	/**
	 * A repeated KANTOR_ID makes insert return -1 and leaves the stored office unchanged.
	 */
	public long insertOffice(OfficeItem item){
		SQLiteDatabase db  = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("KANTOR_ID", item.getKantorId());
		values.put("NAMA_KANTOR", item.getNamaKantor());
		values.put("ALAMAT_KANTOR", item.getAlamat());
		values.put("TIPE_KANTOR", item.getTipe());
		values.put("KODE_KANWIL", item.getKodeKanwil());
		values.put("TELPON", item.getTelpon());
		values.put("AKTIF", item.getActive());
		values.put("posted_by", item.getPostedBy());
		values.put("posted_date", item.getPostedDate());
		long r = db.insert("WWW_KANTOR_EKLAIM", null, values);
		return r;
	}
	
	public List<OfficeItem> getAllOffices(){
		List<OfficeItem> list = new ArrayList<OfficeItem>();
		String query = "SELECT * FROM WWW_KANTOR_EKLAIM ORDER BY KODE_KANWIL,TIPE_KANTOR";
		System.out.println("QUERY getAllWWW_KANTOR_EKLAIM : "+query);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		// moveToFirst returns false on an empty result, so the do-while body never runs and an
		// empty list is returned.
		if(cursor.moveToFirst()){
			do{
				OfficeItem item = new OfficeItem();
				item.setKantorId(cursor.getString(cursor.getColumnIndex("KANTOR_ID")));
				item.setNamaKantor(cursor.getString(cursor.getColumnIndex("NAMA_KANTOR")));
				item.setAlamat(cursor.getString(cursor.getColumnIndex("ALAMAT_KANTOR")));
				item.setTipe(cursor.getString(cursor.getColumnIndex("TIPE_KANTOR")));
				item.setKodeKanwil(cursor.getString(cursor.getColumnIndex("KODE_KANWIL")));
				item.setTelpon(cursor.getString(cursor.getColumnIndex("TELPON")));
				item.setActive(cursor.getString(cursor.getColumnIndex("AKTIF")));
				item.setPostedBy(cursor.getString(cursor.getColumnIndex("posted_by")));
				item.setPostedDate(cursor.getString(cursor.getColumnIndex("posted_date")));
				
				list.add(item);
			}while(cursor.moveToNext());
		}
		// Only the cursor is closed; the database stays open for later calls.
		cursor.close();
		
		return list;
	}
	
	public List<DocumentItem> getDocumentsByClaim(String claimCode){
		List<DocumentItem> list = new ArrayList<DocumentItem>();
		// The claim code is bound as a parameter, so its text is never parsed as part of the SQL.
		String query = "SELECT  * FROM DOKUMEN_PENDUKUNG WHERE KODE_KLAIM = ?";
		System.out.println("QUERY getAllDOKUMENPENDUKUNG : "+query);
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf turns a null claimCode into the text "null", which matches only rows
		// whose code is literally that text.
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(claimCode)});
		if(cursor.moveToFirst()){
			do{
				DocumentItem item = new DocumentItem();
				item.setClaimCode(cursor.getString(cursor.getColumnIndex("KODE_KLAIM")));
				item.setDocCode(cursor.getString(cursor.getColumnIndex("KODE_DOKUMEN")));
				item.setDocName(cursor.getString(cursor.getColumnIndex("NAMA_DOKUMEN")));
				item.setActive(cursor.getString(cursor.getColumnIndex("AKTIF")));
				item.setPostedBy(cursor.getString(cursor.getColumnIndex("posted_by")));
				item.setPostedDate(cursor.getString(cursor.getColumnIndex("posted_date")));
				
				list.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	public List<ClaimCauseItem> getAllClaimCauses(){
		List<ClaimCauseItem> list = new ArrayList<ClaimCauseItem>();
		// Excludes names that contain either phrase; LIKE ignores ASCII case, and rows with a NULL
		// NAMA_KLAIM are dropped too, because NOT LIKE on NULL is not true.
		String query = "SELECT  * FROM SEBAB_KLAIM WHERE NAMA_KLAIM NOT LIKE '%MENINGGAL DUNIA%' "+
    					"AND NAMA_KLAIM NOT LIKE '%PENGAMBILAN MAKSIMAL 30%'";
		System.out.println("QUERY getAllSEBAB_KLAIM : "+query);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()){
			do{
				ClaimCauseItem item = new ClaimCauseItem();
				item.setClaimCode(cursor.getString(cursor.getColumnIndex("KODE_KLAIM")));
				item.setClaimName(cursor.getString(cursor.getColumnIndex("NAMA_KLAIM")));
				item.setActive(cursor.getString(cursor.getColumnIndex("AKTIF")));
				item.setPostedBy(cursor.getString(cursor.getColumnIndex("posted_by")));
				item.setPostedDate(cursor.getString(cursor.getColumnIndex("posted_date")));
				
				list.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * Removes every banner row whose keyword equals the argument and leaves banners with other
	 * keywords in place.
	 */
	public void deleteBanner(String keyword){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("banner", "banner_keyword = ?", new String[]{keyword});
	}
	/**
	 * Empties SEBAB_KLAIM so that insertClaimCause can store codes that were already present.
	 */
	public void clearClaimCauses(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM SEBAB_KLAIM");
	}
	
	/**
	 * getReadableDatabase opens the database if it is not already open, so this call may open it
	 * only to close it; any later helper call reopens it.
	 */
	public void closeDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
        db.close();
	}

}
