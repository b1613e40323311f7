/*
 * Sends a money transfer request with the saved credentials. The sender, receiver and amount are
 * typed on screen, and the mode is chosen by a radio button. A background thread makes the
 * request, and the Handler shows the reply on the UI thread.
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
import android.widget.RadioButton;
import android.widget.Toast;

public class TransferMoney extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	EditText etSender, etReceiver, etAmount;
	RadioButton rbIMPS;
	Button bttnTransfer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.transfermoney);

		etSender = (EditText) findViewById(R.id.etSender);
		etReceiver = (EditText) findViewById(R.id.etReceiver);
		etAmount = (EditText) findViewById(R.id.etAmount);
		rbIMPS = (RadioButton) findViewById(R.id.rbIMPS);

		bttnTransfer = (Button) findViewById(R.id.bttnTransfer);
		bttnTransfer.setOnClickListener(bttnTransferListener);
	}

	View.OnClickListener bttnTransferListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three fields must be non-empty. No other check is made here, so the server
			// decides whether the values are valid.
			if (etSender.getText().toString().equals("") || etReceiver.getText().toString().equals("") || etAmount.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
			} else {
				progressDialog = ProgressDialog.show(TransferMoney.this, "Please wait", "Working...");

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
		}
	};

	/**
	 * The mode is IMPS when its radio button is checked and NEFT otherwise. The typed values are
	 * URL-encoded before being appended.
	 */
	private void doTask() {
		strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/" + "dmrtrans.aspx?" + "UserName=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)) + "&Sender=" + clsMethods.encode(etSender.getText().toString()) + "&Receiver=" + clsMethods.encode(etReceiver.getText().toString()) + "&Amount=" + clsMethods.encode(etAmount.getText().toString()) + "&Mode=" + (rbIMPS.isChecked() ? "IMPS" : "NEFT"));
	}

	/**
	 * The fields are cleared after every reply, including error replies, so a failed transfer must
	 * be typed again.
	 */
	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse, this);
		etSender.setText("");
		etReceiver.setText("");
		etAmount.setText("");
	}
}
