/*
 * On start it shows a progress dialog and fetches an HTML text block from the server's appdetails
 * page for the About Us type on a background thread. Back on the main thread, it renders that text
 * into tvBank. The stored Username and Password from MyPrefs go with the request. doTask fills
 * strResponse and updateUI reads it, so updateUI must run only after doTask.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TableLayout;
import android.widget.TextView;

public class AboutUs extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	TextView tvBank;
	TextView tvTitle;
	TableLayout table;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so runnables the worker posts here run where views may be
		// touched.
		handler = new Handler();
		
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		setContentView(R.layout.about);
		tvBank = (TextView) findViewById(R.id.tvBank);
		
		
		progressDialog = ProgressDialog.show(this, "Please wait","Working...");
		Thread thread = new Thread() {
			public void run() {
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
		strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/" + "appdetails.aspx?" + "UserName=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)) + "&Type=About%20Us");
		
	}

	private void updateUI() {
		try 
		{
			// Any exception from turning the reply into styled text or showing it is printed, and
			// the view keeps its text.
			Spanned sp = Html.fromHtml(strResponse);
			tvBank.setText(sp);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
