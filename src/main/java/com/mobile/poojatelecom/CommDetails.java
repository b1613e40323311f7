/*
 * Fetches the commission details text when opened, over HTTP from the commdetails page when Index
 * is 1, or by an SMS of Keyword plus " LST" to ServerNo when Index is 0. It shows the raw reply in
 * tvBank once the background thread posts back.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class CommDetails extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	TextView tvBank;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		setContentView(R.layout.commdetails);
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
		// The SMS branch sends the same " LST" message as the bank details screen; any Index other
		// than 0 or 1 sends nothing.
		if(SharedPrefs.getInt("Index", -1) == 1)
		{
			strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/" + "commdetails.aspx?" + "UserName=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)));
		}
	    else if (SharedPrefs.getInt("Index", -1) == 0)
		{
	    	strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " LST");
	    }
	}

	private void updateUI() {
		try 
		{
			// Shown as plain text, unlike the HTML parsing done by the about and contact screens.
			tvBank.setText(strResponse);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
