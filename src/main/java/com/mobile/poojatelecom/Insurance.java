/*
 * Runs an insurance payment form: the user fills the number from a picked contact (request 1999)
 * and picks an operator from the Operators screen (request 2000), then types an amount and a date
 * of birth. The recharge button checks the input, then runs doTask on a worker thread while a
 * progress dialog shows. The worker posts back through handler, so the dialog is dismissed and
 * updateUI runs on the main thread. OperatorCode is filled by onActivityResult and read by the
 * worker. strResponse is written by the worker and read by updateUI.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class Insurance extends Activity {

	SharedPreferences SharedPrefs;
	EditText etOperatorName,etAmount,etDOB,etNumber;
	Button bttnRecharge;
	/**
	 * OperatorCode stays null until the operator picker returns RESULT_OK, and RechargeListener
	 * refuses to submit while it is null.
	 */
	String OperatorCode=null,operatorCode,strResponse;
	ImageView imgContacts,imgOperator;
	ProgressDialog progressDialog;
	Handler handler;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance);
		// Created on the main thread, so runnables posted from the worker thread run where views
		// may be touched.
		handler=new Handler();
		
		SharedPrefs=getSharedPreferences("MyPrefs", MODE_PRIVATE);
		etAmount=(EditText)findViewById(R.id.etAmount);
		etDOB=(EditText)findViewById(R.id.etDOB);
		imgContacts=(ImageView)findViewById(R.id.imgContacts);
		imgOperator=(ImageView)findViewById(R.id.imgOperator);
		etNumber=(EditText)findViewById(R.id.etNumber);
		etOperatorName=(EditText)findViewById(R.id.etOperatorName);
		bttnRecharge=(Button)findViewById(R.id.bttnRecharge);
		
		bttnRecharge.setOnClickListener(RechargeListener);
		imgContacts.setOnClickListener(imgContactsListener);
		imgOperator.setOnClickListener(imgOperatorListener);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		// Matches the request code used by imgContactsListener.
		case (1999):
			if (resultCode == Activity.RESULT_OK) {
				String[] projection = { Phone.NUMBER };
				Cursor cursor = getContentResolver().query(data.getData(),projection, null, null, null);
				cursor.moveToFirst();
				int column = cursor.getColumnIndex(Phone.NUMBER);
				// Every non-digit is stripped first; a result longer than ten digits keeps only
				// its last ten, so a 12-digit string loses its first two digits.
				String number = cursor.getString(column).replaceAll("[^0-9]", "");
				cursor.close();
				if(number.length()>10)
					etNumber.setText(number.substring(number.length()-10,number.length()));
				else
					etNumber.setText(number);
			}
			break;
		// Matches the request code used by imgOperatorListener; the name is only displayed, while
		// the code is what doTask sends.
		case 2000:	
			System.out.println(resultCode);
				if (resultCode == Activity.RESULT_OK) {
					etOperatorName.setText(data.getStringExtra("OperatorName").toString());
					OperatorCode=data.getStringExtra("OperatorCode").toString();
				}
			break;
		}
	}
	
	View.OnClickListener RechargeListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// All three text fields must be non-empty and an operator must have been picked,
			// otherwise only a toast is shown.
			if (etDOB.getText().toString().equals("")||etAmount.getText().toString().equals("") || 
					etNumber.getText().toString().equals("") || 
					OperatorCode == null) {
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
			} else {
				String Amount = etAmount.getText().toString();
				// Accepts digits only, with at least one non-zero digit: "0" and "00" fail, "050"
				// passes, "12.5" fails.
				if (Amount.matches("\\d*[1-9]\\d*")) {
					progressDialog = ProgressDialog.show(Insurance.this, "Please wait","Working...");
					// Keeps the network or SMS call off the UI thread; the dialog is dismissed
					// only after doTask returns.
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
				} else
					etAmount.setError("Amount must be valid");
			}
		}
	};	
	
	View.OnClickListener imgContactsListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(android.content.Intent.ACTION_PICK,Uri.parse("content://contacts"));
			i.setType(Phone.CONTENT_TYPE);
			Insurance.this.startActivityForResult(i, 1999);
		}
	};
	
	View.OnClickListener imgOperatorListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), Operators.class);
			intent.putExtra("rechargeType", "6");
			startActivityForResult(intent, 2000);
		}
	};
	
	private void doTask() { //Sends the insurance payment over HTTPS or by SMS, depending on the login mode.
		// An Index other than 1 or 0, including the default -1, matches neither branch and leaves
		// strResponse at its previous value.
		if (SharedPrefs.getInt("Index", -1)==1){
			// The circle code is fixed at 12; number, amount and date of birth are read from the
			// fields on the worker thread and passed through clsMethods.encode.
			strResponse = 
					clsMethods.getResponse("https://recharge-api.example/mobile2/MobRecharge.aspx?UserName="	+ 
							clsMethods.encode(SharedPrefs.getString("Username", null))+ "&Password=" + 
							clsMethods.encode(SharedPrefs.getString("Password", null))+ "&circlecode=12&operatorcode=" + OperatorCode + 
							"&number=" + clsMethods.encode(etNumber.getText().toString()) + "&amount="+ clsMethods.encode(etAmount.getText().toString())+
							"&rechargeType=Insurance&dob=" + clsMethods.encode(etDOB.getText().toString()));
		}
		else if (SharedPrefs.getInt("Index", -1)==0){
			// The SMS body is the keyword, number, amount and operator code joined by single
			// spaces; the date of birth is not sent this way.
			strResponse = 
					clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
							SharedPrefs.getString("Keyword", null) + " " +
							etNumber.getText().toString() + " " +
							etAmount.getText().toString() + " " + OperatorCode);
		}
	}
	
	/**
	 * Clears amount, number and date of birth but keeps the chosen operator, so a second payment
	 * can reuse it.
	 */
	private void updateUI() {
		clsMethods.ShowAlert("Response",strResponse,Insurance.this);	
		etAmount.setText("");
		etNumber.setText("");
		etDOB.setText("");
	}
	
}
