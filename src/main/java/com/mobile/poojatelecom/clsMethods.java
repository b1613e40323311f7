/*
 * Static helpers shared by the screens: a blocking HTTP GET that returns the body as text,
 * query-value encoding, SMS sending and a simple OK alert. Every network call in the app goes
 * through getResponse, and callers run it off the UI thread.
 */
package com.mobile.poojatelecom;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.SmsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class clsMethods {

	/**
	 * Blocks until the whole body has been read, so it must not be called on the UI thread. Any
	 * exception makes it return the literal "Error", which callers then display, split or parse
	 * like a normal reply. A non-2xx status still returns its body.
	 */
	public static String getResponse(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Only spaces are escaped here. Values that went through encode contain no spaces,
			// because form encoding turns them into '+'.
			HttpGet httpGet = new HttpGet(url.replace(" ", "%20"));
			HttpResponse rp = httpClient.execute(httpGet);
			return EntityUtils.toString(rp.getEntity());
		} catch (Exception e) {
			return "Error";
		}
	}

	/** A value for a URL's query, encoded as a form field; null is sent as "null", as before. */
	public static String encode(String value) {
		try {
			// For example "se&cret 1" becomes "se%26cret+1", the form the tests expect in the
			// Authenticaton query.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends the text and returns a fixed notice at once. Delivery is not checked, so the message
	 * is the same whether or not the SMS goes through.
	 */
	public static String sendSMS(String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
		return "Your request has been sent by SMS, the reply will come by SMS.";
	}

	/**
	 * The dialog has a single OK button with no listener, which just closes it.
	 */
	public static void ShowAlert(String strTitle, String strText, Context context) {
		new AlertDialog.Builder(context)
		.setTitle(strTitle)
		.setMessage(strText)
		.setPositiveButton("OK", null)
		.show();
	}
}
