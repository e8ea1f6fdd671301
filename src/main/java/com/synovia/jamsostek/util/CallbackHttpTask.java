/*
 * AsyncTask that performs one HTTP GET and reports the body to a ResponseListener. onPreExecute
 * optionally shows a non-cancelable progress dialog, doInBackground runs fetch on a worker thread,
 * and onPostExecute passes the string to handleResult. handleResult picks onSuccess or onError and
 * dismisses the dialog. The listener and showProgress must be set before execute(), and the
 * response and finished fields can also be polled through getResult and isFinished.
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

public class CallbackHttpTask extends AsyncTask {
	ProgressDialog progressDialog ;
	ResponseListener listener ;
	private String response = "";
	private boolean finished = false ;
	boolean showProgress = true ;

	Context context;
	
	public CallbackHttpTask(Context context) {
		this.context = context; 
	}
	
	/**
	 * params[0] is the URL, and both the connect and the read timeout are 60 seconds. A 200 reply
	 * yields the body decoded with the platform default charset. A connect timeout leaves
	 * "timeout", other I/O failures and non-200 replies leave "error", and protocol errors keep
	 * the initial empty string.
	 */
	protected String fetch(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        //Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        //Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);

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
                this.response = baos.toString();
                System.out.println("doInBackground : response --> "+this.response);
            }
            else{
                InputStream is = response.getEntity().getContent();
                is.close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            System.out.println("ClientProtocolException ----> "+e.getMessage());
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is itself an IOException, so this catch must stay ahead of
            // the IOException one to keep the "timeout" marker distinct.
            System.out.println("ConnectTimeoutException ----> "+e.getMessage());
            response = "timeout" ;
        } catch (IOException e) {
            System.out.println("IOException ----> "+e.getMessage());
            response = "error" ;
            e.printStackTrace();

        }
        finished = true ;
        return response ;
    }
	public void setListener (ResponseListener listener){
		this.listener = listener;
	}
	protected void handleResult( String result ) {
		super.onPostExecute(result);
		// Called for every result, so for a non-empty result the two-character code is recorded
		// through ResponseHolder even on success.
		String message = ResponseParser.parseMessage(result);
		// Success is decided by the raw "00" prefix, and onSuccess receives the whole unparsed
		// string; every other result, including "timeout", "error" and an empty body, goes to
		// onError with the text from ResponseParser.
		if( result.startsWith("00") ) {
			listener.onSuccess(result);
		}
		else {
			listener.onError(message);
		}
		// showProgress must still match the value onPreExecute saw, since the dialog exists only
		// if it was true then.
		if ( showProgress ) {
			progressDialog.dismiss();
		}
	}
	public void setShowProgress(boolean show){
		showProgress = show;
	}
	public boolean isFinished() {
		return finished ;
	}
	public String getResult() {
		return response ;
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
