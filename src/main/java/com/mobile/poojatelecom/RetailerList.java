/*
 * Lists the retailer accounts of the saved login. A background thread fetches a comma-separated
 * list of names from the server, and the Handler posts back to the UI thread to fill the list
 * view.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class RetailerList extends Activity {
	ListView lvRetailers;
	String[] retailers;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.retailerlist);
		lvRetailers = (ListView) findViewById(R.id.lvRetailers);
		// Shown before the thread starts and dismissed in the posted Runnable just before the
		// adapter is set.
		progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
		new Thread() {
			public void run() {
				doTask();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						updateUI();
					}
				});
			}
		}.start();
	}

	/**
	 * Every comma-separated piece becomes one row. For example "a,b" gives two rows, and a failed
	 * request, which returns "Error", gives a single row with that text.
	 */
	private void doTask() {
		retailers = clsMethods.getResponse("https://rechargehub.example/mobile2/getusers.aspx?UserName="
				+ clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null))).split(",");
	}

	private void updateUI() {
		// list_row serves here as a plain text row, as in the other adapters, so its root must be
		// a TextView.
		lvRetailers.setAdapter(new ArrayAdapter<String>(this, R.layout.list_row, retailers));
	}
}
