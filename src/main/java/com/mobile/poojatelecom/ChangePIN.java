/*
 * Lets the user change the account password. Once all three fields are filled and the new value
 * matches its confirmation, it sends the old and new values with the stored credentials to the
 * server's ChangePwd page on a background thread. The reply is shown in an alert on the main
 * thread and the fields are cleared. The click listener, doTask and updateUI run in that order and
 * share the reply through strResponse.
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

public class ChangePIN extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	EditText etOldPass;
	EditText etNewPass;
	EditText etCNewPass;
	Button bttnChangePass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.changepin);

		etOldPass = (EditText) findViewById(R.id.etOldPass);
		etNewPass = (EditText) findViewById(R.id.etNewPass);
		etCNewPass = (EditText) findViewById(R.id.etCNewPass);
		
		bttnChangePass = (Button) findViewById(R.id.bttnChangePass);
		bttnChangePass.setOnClickListener(bttnChangePassListener);
	}

	View.OnClickListener bttnChangePassListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!etOldPass.getText().toString().equals("") && !etNewPass.getText().toString().equals("") && !etCNewPass.getText().toString().equals("")) {
				// Only the new value and its confirmation are compared here; whether the old value
				// is right is left to the server's reply.
				if(etNewPass.getText().toString().equals(etCNewPass.getText().toString()))
				{
					progressDialog = ProgressDialog.show(ChangePIN.this,"Please wait", "Working...");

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
					Toast.makeText(getApplicationContext(),"New Password not confirmed", Toast.LENGTH_LONG).show();
				}
			} 
			else 
			{
				Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void doTask() {
		
		// Only Index 1 sends anything. With Index 0 or unset, strResponse keeps its previous
		// value, null on the first attempt, and that is what the alert shows.
		if(SharedPrefs.getInt("Index", -1) == 1)
		{
			strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/" + "ChangePwd.aspx?" + "UserName=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)) + "&OldPassword=" + clsMethods.encode(etOldPass.getText().toString()) + "&NewPassword=" + clsMethods.encode(etNewPass.getText().toString()));	
		}
		else if (SharedPrefs.getInt("Index", -1) == 0)
		{
		}
	}

	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse, this);
		// Clearing happens after every reply, success or not, so a rejected change must be typed
		// again.
		etOldPass.setText("");
		etNewPass.setText("");
		etCNewPass.setText("");
	}
}
