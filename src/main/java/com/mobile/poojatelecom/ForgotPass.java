/*
 * Requests a forgotten PIN for a mobile number. The button checks the number, runs doTask on a
 * worker thread, and posts updateUI back through the handler, which shows the reply and clears the
 * field.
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

public class ForgotPass extends Activity{
	EditText etNumber;
	Button bttnChangePass;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	Handler handler;
	String strResponse;
	 

	View.OnClickListener bttnChangePassListener = new View.OnClickListener(){
		public void onClick(View v) {
			// An empty number is rejected first; after that only the length is checked, so exactly
			// 10 characters proceed.
			if(etNumber.getText().toString().equals(""))
				Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			else if(etNumber.getText().length() == 10)
			{
				
				progressDialog = ProgressDialog.show(ForgotPass.this,"Please wait", "Working...");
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
				Toast.makeText(getApplicationContext(),"Mobile number must be 10 digits", Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();  
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		   setContentView(R.layout.forgot);
			
			etNumber = (EditText)findViewById(R.id.etNumber);
			
			bttnChangePass = (Button)findViewById(R.id.bttnChangePass);
			bttnChangePass.setOnClickListener(bttnChangePassListener);
			
	}

	/**
	 * A request is made only when Index is 1; for any other value strResponse keeps its earlier
	 * value and updateUI shows that.
	 */
	private void doTask(){
		   if(SharedPrefs.getInt("Index", -1)==1)
		    strResponse =  clsMethods.getResponse("https://www.pin-service.example/mobile_api/forgotpin?username="+clsMethods.encode(SharedPrefs.getString("Username", null))+"&pwd="+clsMethods.encode(SharedPrefs.getString("Password", null))+"&Mobile="+clsMethods.encode(etNumber.getText().toString()));
		   else if(SharedPrefs.getInt("Index", -1)== 0)
		    ;
		}
	/**
	 * Runs on the main thread via the handler after the progress dialog is dismissed.
	 */
	private void updateUI(){
		   clsMethods.ShowAlert("Response", strResponse, this);
		   etNumber.setText("");
		}
}
