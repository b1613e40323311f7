/*
 * Gate screen that asks for the security PIN kept in MyPrefs and opens MainMenu only when the
 * typed text matches it exactly; a Forgot button opens ForgotPass on top of it.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Askpin extends Activity {
	SharedPreferences SharedPrefs;
	EditText etPIN;
	Button bttnSaveSettings, bttnForgot;
	String strPIN = null;
	ProgressDialog progressDialog;
	RadioGroup rgSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askpin);
		
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		etPIN = (EditText) findViewById(R.id.etPIN);
		// Read once at creation. If no PIN is stored this is null, and since a String never equals
		// null, no input can pass the check.
		strPIN = SharedPrefs.getString("PIN", null);
		
		bttnForgot = (Button) findViewById(R.id.bttnForgot);
		bttnForgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ForgotPass.class));
			}
		});
		bttnSaveSettings = (Button) findViewById(R.id.bttnSaveSettings);
		bttnSaveSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(etPIN.getText().toString().equals(strPIN))
				{
					// Finishing first removes this screen from the back stack, so pressing Back
					// from MainMenu does not return to the PIN prompt.
					finish();
					startActivity(new Intent(getApplicationContext(), MainMenu.class));
				}
				else
				{
					Toast.makeText(Askpin.this, "Security PIN is wrong, please try again.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
}
