/*
 * Keeps everything in static volatile fields, so values pass from one screen to the next for as
 * long as the process lives and are lost when it is killed. The reply pair is private behind many
 * alias accessors, while the hand-over values are public fields that screens write and read
 * directly.
 */
package com.synovia.jamsostek.util;

import android.graphics.Bitmap;

/**
 * Process-wide mailbox shared by the screens: the last gateway reply (its text and its two-digit
 * code, each one value whatever name a caller uses for it) and the values one screen hands to the next.
 */
public class ResponseHolder {
	/**
	 * Empty means no reply yet. The balance-details screen polls until this turns non-empty and
	 * clears it after reading, so a leftover non-empty value would be taken for the next reply.
	 */
	private static volatile String response = "";
	/**
	 * The reply's two-digit code; the balance-details screen treats "00" as success.
	 */
	private static volatile String code = "";

	/**
	 * All these getters and setters reach the same field, so setBody("x") makes getMessage()
	 * return "x"; only the names differ.
	 */
	public static String getResponse() { return response; }
	public static void setResponse(String value) { response = value; }
	public static String getBody() { return response; }
	public static void setBody(String value) { response = value; }
	public static String getMessage() { return response; }
	public static void setMessage(String value) { response = value; }
	public static String getResponseMessage() { return response; }
	public static void setResponseMessage(String value) { response = value; }
	public static void setData(String value) { response = value; }

	/**
	 * These likewise all reach one code field. getStatusCode has no setter of its own name, so
	 * setCode, setResponseCode or setStatus feeds it.
	 */
	public static String getCode() { return code; }
	public static void setCode(String value) { code = value; }
	public static String getResponseCode() { return code; }
	public static void setResponseCode(String value) { code = value; }
	public static String getStatus() { return code; }
	public static void setStatus(String value) { code = value; }
	public static String getStatusCode() { return code; }

	/**
	 * These stay null until a screen stores a picture.
	 */
	public static volatile Bitmap profileBitmap, bitmapPicture, cachedPicture;
	/**
	 * Starts as an empty array rather than null, so it can be iterated before anything is stored.
	 */
	public static volatile String[] saldoResponses = new String[0];
	public static volatile int pageIndex;
	public static volatile boolean inquiryResult;

	/**
	 * Every string starts as "" rather than null, so checks such as settingsFlag.equals("1") work
	 * before any screen writes to it. Volatile makes each write visible to other threads, but does
	 * not make a read followed by a write atomic.
	 */
	public static volatile String alertMessage = "";
	public static volatile String complainData = "";
	public static volatile String dataRecords = "";
	public static volatile String detailField11s = "";
	public static volatile String detailField13s = "";
	public static volatile String detailIds = "";
	public static volatile String detailMessages = "";
	public static volatile String detailStatuses = "";
	public static volatile String deviceToken = "";
	public static volatile String email = "";
	public static volatile String emailSource = "";
	public static volatile String errorMessage = "";
	public static volatile String inquiryCode = "";
	public static volatile String inquiryData = "";
	public static volatile String inquiryMessage = "";
	public static volatile String itemClickedEmail = "";
	public static volatile String itemClickedMsisdn = "";
	public static volatile String itemClickedName = "";
	public static volatile String kodeDokumen = "";
	/**
	 * Set, together with userName, by the first participant-registration step.
	 */
	public static volatile String kpjNumber = "";
	public static volatile String kpjValue = "";
	public static volatile String loginSource = "";
	public static volatile String loginStatus = "";
	public static volatile String memberStatus = "";
	public static volatile String menuMode = "";
	/**
	 * Set to the phone for which a verification SMS was requested, just before the verification
	 * screen opens.
	 */
	public static volatile String msisdn = "";
	public static volatile String msisdnSource = "";
	public static volatile String multiAccountEmail = "";
	public static volatile String multiAccountEmailFlags = "";
	public static volatile String multiAccountEmailType = "";
	public static volatile String multiAccountMsisdn = "";
	public static volatile String multiAccountMsisdnType = "";
	public static volatile String multiEmailKind = "";
	public static volatile String multiEmails = "";
	public static volatile String multiMsisdnKind = "";
	public static volatile String multiMsisdns = "";
	public static volatile String multiNiks = "";
	public static volatile String multiPins = "";
	public static volatile String multiThirds = "";
	public static volatile String nik = "";
	public static volatile String noAgenda = "";
	public static volatile String pageType = "";
	/**
	 * Holds the phone typed on the participant-registration phone step, stored only once the code
	 * request's reply handler runs.
	 */
	public static volatile String phoneNumber = "";
	public static volatile String picData = "";
	public static volatile String pin = "";
	public static volatile String platformCode = "";
	public static volatile String recordAddress = "";
	public static volatile String recordBalance = "";
	public static volatile String recordEmployeeCount = "";
	public static volatile String recordField11 = "";
	public static volatile String recordId = "";
	public static volatile String recordJoinDate = "";
	public static volatile String recordLastContribution = "";
	public static volatile String recordLastPayment = "";
	public static volatile String recordMessage = "";
	public static volatile String recordProgram = "";
	public static volatile String recordStatus = "";
	public static volatile String recordWage = "";
	public static volatile String recordWorkplace = "";
	public static volatile String screenMode = "";
	public static volatile String selectedDocumentCode = "";
	public static volatile String selectedDocumentName = "";
	public static volatile String selectedEmail = "";
	public static volatile String selectedEmailDescription = "";
	public static volatile String selectedKantorId = "";
	public static volatile String selectedKantorName = "";
	public static volatile String selectedPhone = "";
	public static volatile String sessionData = "";
	public static volatile String sessionFlag = "";
	public static volatile String sessionId = "";
	public static volatile String sessionKey = "";
	public static volatile String sessionState = "";
	public static volatile String sessionToken = "";
	/**
	 * "1" makes DrawerMenuProfil show settings, and that screen resets this to "" when it
	 * finishes.
	 */
	public static volatile String settingsFlag = "";
	public static volatile String thirdValues = "";
	public static volatile String userName = "";
	public static volatile String verificationChannel = "";
	public static volatile String verificationNextPage = "";
	public static volatile String verificationStatus = "";
}
