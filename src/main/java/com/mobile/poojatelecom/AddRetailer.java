/*
 * Form for registering a retailer account under the signed-in user. When all three fields are
 * filled, it sends them with the stored credentials to the server's register page on a background
 * thread, then shows the reply in an alert and clears the form. The click listener checks input,
 * doTask builds and sends the request into strResponse, and updateUI, posted back to the main
 * thread, consumes it.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddRetailer extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	EditText etUserId;
	EditText etUsername;
	EditText etName;
	Button bttnAddRetailer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.addretailer);

		etUserId = (EditText) findViewById(R.id.etUserId);
		etName = (EditText) findViewById(R.id.etName);
		etUsername = (EditText) findViewById(R.id.etUsername);
		
		// The add button is looked up under the bttnCreditTransfer id of the addretailer layout.
		bttnAddRetailer = (Button) findViewById(R.id.bttnCreditTransfer);
		bttnAddRetailer.setOnClickListener(bttnAddRetailerListener);
	}

	View.OnClickListener bttnAddRetailerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only exactly empty strings are rejected; a field holding just spaces passes this
			// check.
			if (!etUserId.getText().toString().equals("") && !etUsername.getText().toString().equals("") && !etName.getText().toString().equals("")) {
				progressDialog = ProgressDialog.show(AddRetailer.this,"Please wait", "Working...");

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
			else 
			{
				Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void doTask() {
			// Usertype is fixed to Retailer; etUserId goes out as Mobile and etUsername as
			// Username1, each passed through clsMethods.encode first.
			strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/" + "register.aspx?" + "UserName=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)) + "&Usertype=Retailer&Mobile=" + clsMethods.encode(etUserId.getText().toString()) + "&Name=" + clsMethods.encode(etName.getText().toString()) + "&Username1=" + clsMethods.encode(etUsername.getText().toString()));	
	}

	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse, this);
		// Fields are cleared whatever the reply said, so a rejected registration has to be typed
		// again.
		etUserId.setText("");
		etUsername.setText("");
		etName.setText("");
	}
}
