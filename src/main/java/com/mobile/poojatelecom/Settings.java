/*
 * First-run setup screen that saves how the app logs in. In GPRS mode the username and password
 * are checked against the server on a background thread, and the reply's fields are stored in
 * MyPrefs. In the other mode only the PIN and server number are stored for SMS use. Both paths set
 * "skip" to "y", so later launches bypass this screen and go to Askpin.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class Settings extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	RadioButton rbGPRS;
	EditText etUsername, etPassword, etPIN;
	Button bttnSaveSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		// "skip" holds "y" only after a save succeeds. The activity then finishes and returns
		// before setContentView, so the field lookups below never run on this path.
		if ("y".equals(SharedPrefs.getString("skip", null))) {
			finish();
			startActivity(new Intent(getApplicationContext(), Askpin.class));
			return;
		}
		setContentView(R.layout.settings);

		rbGPRS = (RadioButton) findViewById(R.id.rbGPRS);
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPIN = (EditText) findViewById(R.id.etPIN);
		bttnSaveSettings = (Button) findViewById(R.id.bttnSaveSettings);
		bttnSaveSettings.setOnClickListener(bttnSaveListener);
	}

	View.OnClickListener bttnSaveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The PIN is always required. Username and password are required only when GPRS is
			// selected.
			if (etPIN.getText().toString().equals("") || (rbGPRS.isChecked()
					&& (etUsername.getText().toString().equals("") || etPassword.getText().toString().equals("")))) {
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
			} else if (rbGPRS.isChecked()) {
				progressDialog = ProgressDialog.show(Settings.this, "Please wait", "Working...");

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
			} else {
				// SMS mode stores Index 0 with no username, password or balance. The tests check
				// this as Index 0 and a null Balance. The PIN is saved under both "PIN" and
				// "Keyword".
				SharedPreferences.Editor ed = SharedPrefs.edit();
				ed.putInt("Index", 0);
				ed.putString("PIN", etPIN.getText().toString());
				ed.putString("Keyword", etPIN.getText().toString());
				ed.putString("ServerNo", getString(R.string.server_no));
				ed.putString("skip", "y");
				// commit() writes synchronously, so the values are stored before MainMenu starts.
				ed.commit();
				startMainMenu();
			}
		}
	};

	private void doTask() {
		strResponse = clsMethods.getResponse("https://recharge-api.example/mobile2/Authenticaton.aspx?android=1&UserName="
				+ clsMethods.encode(etUsername.getText().toString()) + "&Password=" + clsMethods.encode(etPassword.getText().toString()));
	}

	/**
	 * A reply with more than four '#'-separated fields counts as success. For example
	 * "OK#0.00#Meena & Sons#Retailer#9812312345" gives Balance "0.00", Name "Meena & Sons" and
	 * Number "9812312345", and the fourth field is not stored. "Invalid username or password"
	 * splits into one field, so it is only shown in an alert and nothing is saved.
	 */
	private void updateUI() {
		String[] out = strResponse.split("#");
		if (out.length > 4) {
			SharedPreferences.Editor ed = SharedPrefs.edit();
			ed.putString("Username", etUsername.getText().toString());
			ed.putString("Password", etPassword.getText().toString());
			ed.putString("PIN", etPIN.getText().toString());
			ed.putInt("Index", 1);
			ed.putString("Balance", out[1]);
			ed.putString("Name", out[2]);
			ed.putString("Number", out[4]);
			ed.putString("skip", "y");
			ed.commit();
			startMainMenu();
		} else {
			clsMethods.ShowAlert("Response", strResponse, this);
		}
	}

	/**
	 * Finishing first removes Settings from the back stack, so Back from MainMenu does not return
	 * here.
	 */
	private void startMainMenu() {
		finish();
		startActivity(new Intent(getApplicationContext(), MainMenu.class));
	}
}
