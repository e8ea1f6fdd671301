/*
 * Callbacks through which CallbackHttpTask delivers a finished request's success or error.
 */
package com.synovia.jamsostek.util;

public interface ResponseListener {
	public void onSuccess(String response);
	public void onError(String response);
}
