/*
 * AsyncTask that performs one HTTP GET behind an optional progress dialog and leaves the outcome
 * for callers to poll instead of calling back. fetch runs on a worker thread and produces the body
 * on a 200 reply, or an "89:" message on failure, in the code-colon-message form ResponseParser
 * splits. handleResult then stores that string in result, sets finished and dismisses the dialog,
 * so isFinished and getResult report the outcome.
 */
package com.synovia.jamsostek.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class ProgressHttpTask extends AsyncTask {
	ProgressDialog progressDialog ;
	String result = "";
	boolean finished = false ;
	Context context;
	boolean showProgress = true ;
	String pendingMessage = "" ;
	/**
	 * 0 means no custom timeout, in which case fetch uses 60000 ms for both connecting and
	 * reading.
	 */
	int timeoutMs = 0 ;
	public ProgressHttpTask(Context context) {
		this.context = context; 
	}
	
	public ProgressHttpTask(Context context, int timeoutMs) {
		this.context = context; 
		this.timeoutMs = timeoutMs ;
	}
	protected String fetch(String... params) {
		int timeout = (timeoutMs!=0)?timeoutMs:60000 ;
        HttpClient httpClient = new DefaultHttpClient();
        //Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        //Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		// Reset here so a poller sees false while the request is running.
		finished = false ;
        try {
        	HttpGet httpGet = new HttpGet( params[0] );
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                responseEntity.writeTo(baos);
                baos.close();
                result = baos.toString();
                System.out.println("doInBackground : response --> "+result);
            }
            else{
                InputStream is = response.getEntity().getContent();
                is.close();
                // Non-200 replies become an IOException, which the multi-catch below maps to the
                // connection error message.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException ----> "+e.getMessage());
			result = "89:Error koneksi, mohon periksa jaringan/koneksi data Anda" ;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is an IOException subclass, so this catch must precede the
			// IOException one; "89:Timeout" splits in ResponseParser into code "89" and message
			// "Timeout".
			System.out.println("ConnectTimeoutExceptionx ----> "+e.getMessage());
			result = "89:Timeout";
			e.printStackTrace();
		} catch (IOException | RuntimeException e) { // e.g. a non-200 reply without a body, or a malformed URL
			System.out.println("IOException ----> "+e.getMessage());
			result = "89:Error koneksi, mohon periksa jaringan/koneksi data Anda" ;
			e.printStackTrace();
			
		}
		finally{
			// Returning from finally means fetch hands back result on every path, and any
			// throwable not caught above is discarded.
			finished = true ;
			System.out.println("doInBackground : finally ----> "+result);
			System.out.println("doInBackground : finally ----> "+finished);
			return result ;
		}
    }
	/**
	 * Sets finished again on the UI thread, so isFinished is already true once fetch ends and
	 * stays true after delivery.
	 */
	protected void handleResult( String result ) {
		super.onPostExecute(result);
		this.result = result ;
		finished = true ;
		
		// showProgress must match the value onPreExecute saw, since the dialog exists only if it
		// was true then.
		if ( showProgress ) {
			progressDialog.dismiss();
		}
		System.out.println("onPostExecute ----> "+this.result);
		System.out.println("onPostExecute ----> "+finished);
	}
	public boolean isFinished() {
		return finished ;
	}
	public String getResult() {
		return result ;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
		return fetch((String[])arg0 ) ;
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResult( (String)result ) ;
	}
	@Override
	protected void onPreExecute() {
		if ( showProgress ) {
			progressDialog = new ProgressDialog(this.context);
        	progressDialog.setMessage("Mohon Tunggu...");
        	progressDialog.setCancelable(false);
	        
	        progressDialog.show();
		}
	}

}
