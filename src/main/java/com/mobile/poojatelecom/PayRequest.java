/*
 * Shows the user's pay request page in a WebView with JavaScript enabled, identifying the user by
 * the Username saved in MyPrefs. onCreate shows a progress dialog and runs doTask on a worker
 * thread, then posts back to the main thread to dismiss the dialog and load the page.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

public class PayRequest extends Activity {

	WebView browser;
	SharedPreferences SharedPrefs;
	String UserId = null;
	String strResponse;
	Handler handler;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.payreq);

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		browser = (WebView) findViewById(R.id.webview);
		browser.getSettings().setJavaScriptEnabled(true);
		UserId = SharedPrefs.getString("Username", "");

		progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
		new Thread() {
			public void run() {
				doTask();
				handler.post(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						updateUI();
					}
				});
			}
		}.start();

	}

	private void doTask() {
	}

	private void updateUI() {
		// The id is the stored username passed through clsMethods.encode; it is empty when no
		// username is saved.
		browser.loadUrl("https://rechargehub.example/mobile2/PayRequest.aspx?id="
				+ clsMethods.encode(UserId));
	}
}
