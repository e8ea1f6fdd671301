/*
 * Splits server replies made of a two-character code, a separator and a message: the code is
 * stored through ResponseHolder.setCode and the text from index 3 on is returned. An empty reply
 * returns "Invalid Response" and sets no code.
 */
package com.synovia.jamsostek.util;

public class ResponseParser {
	public static String parseMessage( String rCode ) {
		String message = "";
		
		if ( !rCode.equalsIgnoreCase("") ) {
			System.out.println("Response ---->"+rCode);
			ResponseHolder.setCode(rCode.substring(0, 2));
			
			try {	
				// For "00:" the message is empty and becomes "Sukses"; a reply of exactly two
				// characters such as "00" makes substring(3) throw, so the whole reply is
				// returned.
				message = rCode.substring(3);
				if ( message.equalsIgnoreCase("") ) {
					message = "Sukses";
				}				
			} catch (Exception e) {
				e.getMessage();
				message = rCode;
				System.out.println("messageTranslate==>"+message);
			}
		}
		else {
			message = "Invalid Response";
		}
		return message;
		
	}
	public static String stripCode( String rCode ) {
		String message = "";
		
		if ( !rCode.equalsIgnoreCase("") ) {
			ResponseHolder.setCode(rCode.substring(0, 2));
			
			try {	
				// Unlike parseMessage, an empty message stays empty instead of becoming "Sukses".
				message = rCode.substring(3);				
			} catch (Exception e) {
				e.getMessage();
				message = rCode;
				System.out.println("messageTranslate==>"+message);
			}
		}
		else {
			message = "Invalid Response";
		}
		return message;
		
	}
}
