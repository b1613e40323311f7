/*
 * Shows the saved login details as four labelled lines read from the MyPrefs store. Nothing is
 * fetched from the network.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class Profile extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		TextView tvProfile = (TextView) findViewById(R.id.tvProfile);
		// Each missing key shows up as an empty string. After an SMS-only setup, Settings stores
		// no Username, Name, Number or Balance, so all four labels are blank.
		tvProfile.setText("Username: " + SharedPrefs.getString("Username", "")
				+ "\nName: " + SharedPrefs.getString("Name", "")
				+ "\nMobile: " + SharedPrefs.getString("Number", "")
				+ "\nBalance: " + SharedPrefs.getString("Balance", ""));
	}
}
