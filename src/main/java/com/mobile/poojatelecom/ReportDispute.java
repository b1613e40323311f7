package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ReportDispute extends Activity {
	Handler handler;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	String strResponse;
	EditText etRechargeId;
	Button bttnRDispute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", 0);
		setContentView(R.layout.reportdisp);

		etRechargeId = (EditText) findViewById(R.id.etRechargeId);
		bttnRDispute = (Button) findViewById(R.id.bttnRDispute);

		bttnRDispute.setOnClickListener(bttnRDListener);
	}

	View.OnClickListener bttnRDListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (etRechargeId.getText().toString().equals("")) {
				etRechargeId.setError("Recharge Id required");
			} else {
				progressDialog = ProgressDialog.show(ReportDispute.this, "Please wait", "Working...");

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
			strResponse = clsMethods.getResponse("http://rechargehub.example/mobile2/" + "Dispute.aspx?" + "Username=" + SharedPrefs.getString("Username", null) + "&Password=" + SharedPrefs.getString("Password", null) + "&TransType=RD&RechargeId=" + etRechargeId.getText().toString());
		}
		else if (SharedPrefs.getInt("Index", -1) == 0) {
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " D " + etRechargeId.getText().toString());
		}
	}

	private void updateUI() {
		etRechargeId.setText("");
		clsMethods.ShowAlert("Response", strResponse, this);
	}
}
