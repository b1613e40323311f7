/*
 * Looks up the state of a dispute for one recharge id, by HTTP or by SMS according to the stored
 * Index, and shows the reply in an alert. The layout, view ids, transaction type and SMS code sit
 * in fields, which the click, worker and update steps read instead of fixed constants.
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
import android.widget.TextView;

public class CheckDispute extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	EditText etCRechargeId;
	Button bttnCDispute;
	TextView tvResponse;
	int layout = R.layout.checkdisp, etId = R.id.etCRechargeId, bttnId = R.id.bttnCDispute;
	String transType = "CD", smsCode = " S ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(layout);

		etCRechargeId = (EditText) findViewById(etId);
		bttnCDispute = (Button) findViewById(bttnId);
		tvResponse = (TextView)findViewById(R.id.tvResponse);
		
		bttnCDispute.setOnClickListener(bttnDisputeListener);
	}

	View.OnClickListener bttnDisputeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty id marks the field with an error instead of starting a request.
			if (etCRechargeId.getText().toString().equals("")) {
				etCRechargeId.setError("Recharge Id required");
			} else {
				progressDialog = ProgressDialog.show(CheckDispute.this,"Please wait", "Working...");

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

	private void doTask() {
		if (SharedPrefs.getInt("Index", -1) == 1) {
			// With Index 1 the id goes to the Dispute page with TransType CD; the credential
			// parameter here is spelled Username, not UserName as in the other pages.
			strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/"	+ "Dispute.aspx?" + "Username=" + clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null)) + "&TransType=" + transType + "&RechargeId=" + clsMethods.encode(etCRechargeId.getText().toString()));
		} 
		else if (SharedPrefs.getInt("Index", -1) == 0) {
			// With Index 0 the SMS body is Keyword, smsCode and the id joined as typed, e.g.
			// keyword K and id 123 give "K S 123".
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + smsCode + etCRechargeId.getText().toString());
		}
	}

	private void updateUI() {
		// Clearing comes before the alert, so the next lookup starts from an empty field.
		etCRechargeId.setText("");
		clsMethods.ShowAlert("Response", strResponse, this);
	}
}
