/*
 * Lets the user pay a gas bill. The operator image or name opens the Operators screen with
 * rechargeType "5", and onActivityResult stores the chosen code and shows its name. The pay button
 * validates input, runs doTask on a worker thread, then posts back through the handler to dismiss
 * the progress dialog and show the reply. The saved "Index" preference selects an HTTP request or
 * an SMS to the configured server number.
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
import android.widget.ImageView;
import android.widget.Toast;

public class Gas extends Activity{
	EditText etDNumber,etDAmount;
	Button bttnDRecharge;
	SharedPreferences SharedPrefs;
	String strResponse;
	ProgressDialog progressDialog;
	ImageView imgOperator;
	EditText etOperatorName;
	String operatorCode,OperatorCode=null;
	Handler handler;
	View.OnClickListener RechargeListener = new View.OnClickListener(){
		public void onClick(View v) {
			 // All three must be present; OperatorCode is null until an operator is picked
			 // successfully.
			 if(etDAmount.getText().toString().equals("") || 
					 etDNumber.getText().toString().equals("") || 
					 OperatorCode == null)
				 Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			 else
			 {
				 // Requires digits only with at least one nonzero digit, so "0" is rejected and
				 // "20" accepted.
				 if(etDAmount.getText().toString().matches("\\d*[1-9]\\d*"))
				 {  
					progressDialog = ProgressDialog.show(Gas.this,"Please wait", "Working...");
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
					 etDAmount.setError("Amount must be valid");
				 }
			 }
		}
	}; 
	View.OnClickListener imgOperatorListener = new View.OnClickListener(){
		public void onClick(View v) {
			 
				Intent intent;
				intent=new Intent(getApplicationContext(), Operators.class);
				// Code 2000 ties this request to the check in onActivityResult; "5" selects the
				// list the Operators screen shows.
				intent.putExtra("rechargeType", "5");
					startActivityForResult(intent, 2000);
		}
	};
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		etDAmount = (EditText)findViewById(R.id.etDAmount);
		etDNumber = (EditText)findViewById(R.id.etDNumber);
		imgOperator = (ImageView)findViewById(R.id.imgOperator);
		imgOperator.setOnClickListener(imgOperatorListener);
		bttnDRecharge = (Button)findViewById(R.id.bttnDRecharge);
		bttnDRecharge.setOnClickListener(RechargeListener);
		etOperatorName = (EditText)findViewById(R.id.etOperatorName);
		etOperatorName.setOnClickListener(imgOperatorListener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) { 
             
            System.out.println(resultCode);
            if(resultCode == RESULT_OK){

            	etOperatorName.setText(data.getStringExtra("OperatorName").toString());
                OperatorCode = data.getStringExtra("OperatorCode").toString();
            }
        }
    }
	
	/**
	 * Index 1 sends an HTTP request with circle code -1 and rechargeType Gas and, unlike the other
	 * screens, no PIN. Index 0 sends an SMS "keyword number amount operatorCode". Other values
	 * keep the previous strResponse.
	 */
	private void doTask(){
		if(SharedPrefs.getInt("Index", -1)==1)
			strResponse =  clsMethods.getResponse("https://topup-portal.example/mobile2/MobRecharge.aspx?UserName="+clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+clsMethods.encode(SharedPrefs.getString("Password", null))+"&circlecode=-1&operatorcode="+OperatorCode+"&number="+clsMethods.encode(etDNumber.getText().toString())+"&amount="+clsMethods.encode(etDAmount.getText().toString())+"&rechargeType=Gas&dob=na");
         else if(SharedPrefs.getInt("Index", -1)== 0)
        	strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
        			SharedPrefs.getString("Keyword", null) +" "+ etDNumber.getText().toString() +" "+ etDAmount.getText().toString() + " "+ OperatorCode);
	}
	
	/**
	 * Clears both inputs after requesting the alert, so the next payment starts empty.
	 */
	private void updateUI(){
		clsMethods.ShowAlert("Response", strResponse, this);
		etDAmount.setText("");
		etDNumber.setText("");
	}
}
