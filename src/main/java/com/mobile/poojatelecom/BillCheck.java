/*
 * Opens a web view with JavaScript enabled and loads an external electricity bill page, passing
 * the stored Username as the id parameter.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

public class BillCheck extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	String UserId = null;
	WebView browser;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.billcheck);
		
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		browser = (WebView) findViewById(R.id.webview);
	
		browser.getSettings().setJavaScriptEnabled(true);
		
		// Falls back to an empty string when no Username is stored, so the id parameter is then
		// sent empty.
		UserId = SharedPrefs.getString("Username", "");
		progressDialog = ProgressDialog.show(this, "Please wait","Working...");
		Thread thread = new Thread() {
			public void run() {
				// doTask does no work, so the worker only hands control straight back to the main
				// thread to dismiss the dialog and start loading the page.
				doTask();

				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						updateUI();
					}
				});
			}
		};

		thread.start();
	}
	
	private void doTask() {
		
	}

	private void updateUI() {
		browser.loadUrl("https://www.amazon.in/hfc/bill/electricity?id=" + clsMethods.encode(UserId));
	}
}
