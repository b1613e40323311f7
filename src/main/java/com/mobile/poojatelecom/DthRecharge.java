/*
 * Lets the user top up a DTH account. Picking an operator opens the Operators screen, and the
 * returned code and name are kept in fields. The recharge button confirms the details in a dialog
 * and sends the request on a background thread. The info button asks the server for account
 * details for the entered number. Both network calls store the reply in responseMobile and signal
 * the handler, which dismisses the progress dialog and shows the reply on the UI thread, while
 * onCreate also loads an announcement page into the web view using the saved username and
 * password.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class DthRecharge extends Activity{
	EditText etDNumber,etDAmount,etPIN;
	Button bttnDRecharge,bttnInfo;
	SharedPreferences SharedPrefs;
	String strResponse;
	ProgressDialog progressDialog;
	ImageView imgOperator;
	TextView etOperatorName;
	WebView webview1;
	String operatorCode;
	String  OperatorCode=null,OperatorName="";
	/**
	 * Proceeds only when number, amount and an operator are all present. OperatorCode stays null
	 * until onActivityResult receives a RESULT_OK reply from the operator picker.
	 */
	View.OnClickListener RechargeListener = new View.OnClickListener(){
		public void onClick(View v) {
			 if(etDAmount.getText().toString().equals("") || 
					 etDNumber.getText().toString().equals("") || 
					 OperatorCode == null)
				 Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			 else
			 {
				 // The pattern accepts only all-digit strings with at least one nonzero digit, so
				 // "0" and "000" are rejected while "050" passes; decimals, signs and spaces fail.
				 if(etDAmount.getText().toString().matches("\\d*[1-9]\\d*"))
				 {
					  
					 new AlertDialog.Builder(DthRecharge.this)
				        .setTitle("Pls confirm details before continue")
				        .setMessage("No: "+etDNumber.getText().toString().trim() +"\n"+"Amount: "+etDAmount.getText().toString().trim()+ "\n"+"Operator: "+etOperatorName.getText().toString().trim())
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
				        {public void onClick(DialogInterface dialog, int whichButton) 
				        {
						// This progress dialog is dismissed by handler case 0, which dthRecharge
						// posts on success and on exception alike.
						progressDialog = ProgressDialog.show(DthRecharge.this,"", "Please wait...");
						new Thread(new Runnable() {
				            public void run() {
				            	// The text fields are read on the worker thread after the user
				            	// confirms; credentials come from the "MyPrefs" preferences.
				            	dthRecharge(SharedPrefs.getString("Username", null),SharedPrefs.getString("Password", null),etDNumber.getText().toString().trim(),etDAmount.getText().toString().trim(),etPIN.getText().toString().trim());
				           }
				         }).start();
				        }})
				        .setNegativeButton(android.R.string.no, null).show();
					 
					 
				 }
				 else
				 {
					 etDAmount.setError("Amount must be valid");
				 }
			 }
		}
	}; 
	
	
	/**
	 * Shared by dthRecharge and dthInfo. It is written on a worker thread and read by the handler
	 * after the message arrives, so if a request throws before assigning it, the dialog shows the
	 * previous reply.
	 */
	String responseMobile="";
	/**
	 * Request code 2000 matches the check in onActivityResult; rechargeType "1" tells the
	 * Operators screen which list to offer.
	 */
	View.OnClickListener imgOperatorListener = new View.OnClickListener(){
		public void onClick(View v) {
			Intent intent;
			intent=new Intent(getApplicationContext(), Operators.class);
			intent.putExtra("rechargeType", "1");
				startActivityForResult(intent, 2000);
		}
	};  
	
	/**
	 * Sends a recharge with circle code 12 and rechargeType DTH, then posts message 0 in both the
	 * normal and the exception path so the progress dialog is always released.
	 */
	private void dthRecharge(String username,String password,String mobile,String amount,String pin)
	{
		try{
		
			JSONParser jParser = new JSONParser();
			  // After the query is assembled, any remaining spaces become %20 and apostrophes %27;
			  // OperatorCode is appended exactly as the picker returned it.
			  responseMobile = jParser.getJSONFromUrl(("https://topup-portal.example/mobile2/MobRecharge.aspx?UserName="+clsMethods.encode(username)+"&Password="+clsMethods.encode(password)+"&circlecode="+12+"&operatorcode="+OperatorCode+"&number="+clsMethods.encode(mobile)+"&PIN="+clsMethods.encode(pin)+"&amount="+clsMethods.encode(amount)+"&rechargeType=DTH&dob=na").replaceAll(" ", "%20").replaceAll("'", "%27"));
			  Log.i("System out", "Res :-- "+ responseMobile);
			 
			  handler.sendEmptyMessage(0);
			 
		}catch(Exception e)
		{
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Needs only number and operator, not amount or PIN, and passes the operator name rather than
	 * its code to the lookup.
	 */
	View.OnClickListener InfoListener = new View.OnClickListener(){
		public void onClick(View v) {
			 if(
					 etDNumber.getText().toString().equals("") || 
					 OperatorCode == null)
				 Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			 else
			 {
						progressDialog = ProgressDialog.show(DthRecharge.this,"", "Please wait...");
						new Thread(new Runnable() {
				            public void run() {
				            	
				            	dthInfo(etDNumber.getText().toString().trim(),OperatorName);
				           }
				         }).start();
			 }
		 } 
	 	};
	 	/**
	 	 * Posts message 2 in both paths. The operator name is URL-encoded as UTF-8, while the
	 	 * number is appended as typed before the space and apostrophe replacement.
	 	 */
	 	private void dthInfo(String mobile,String operatorName)
		{
			try{
			
				JSONParser jParser = new JSONParser();
				  responseMobile = jParser.getJSONFromUrl(("https://topup-portal.example/ajax/dthinfo.aspx?Username="+clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+clsMethods.encode(SharedPrefs.getString("Password", null))+"&Operator="+URLEncoder.encode(operatorName,"UTF-8")+"&number="+mobile).replaceAll(" ", "%20").replaceAll("'", "%27"));
				  Log.i("System out", "Res :-- "+ responseMobile);
				 
				  handler.sendEmptyMessage(2);
				 
			}catch(Exception e)
			{
				handler.sendEmptyMessage(2);
			}
		}
	/**
	 * Created on the main thread, so handleMessage runs there. What 0 follows a recharge, 2
	 * follows an info lookup, and 1 and 3 only dismiss the progress dialog.
	 */
	Handler handler = new Handler()
    {
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				AlertDialog alertDialog = new AlertDialog.Builder(
						DthRecharge.this).create();
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(responseMobile);
				alertDialog.setIcon(R.drawable.arrow3);
				// Clearing inside the OK handler keeps the entered values visible until the user
				// acknowledges the recharge reply; case 2 leaves them untouched.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
						etDAmount.setText("");
						etDNumber.setText("");
						etPIN.setText("");
					}
				});

				alertDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
				break;
				
				
			case 2:
				progressDialog.dismiss();
				alertDialog = new AlertDialog.Builder(
						DthRecharge.this).create();
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(responseMobile);
				alertDialog.setIcon(R.drawable.arrow3);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel(); 
					}
				});

				alertDialog.show();
				break;
				
			case 3:
				progressDialog.dismiss();
				 
				break;
			default:
				break;
			}
		}
    	
    };
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dthrecharge);
		bttnInfo = (Button)findViewById(R.id.bttnInfo);
		bttnInfo.setOnClickListener(InfoListener);
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		etDAmount = (EditText)findViewById(R.id.etDAmount);
		etDNumber = (EditText)findViewById(R.id.etDNumber);
		etPIN = (EditText)findViewById(R.id.etPIN);
		imgOperator = (ImageView)findViewById(R.id.imgOperator);
		imgOperator.setOnClickListener(imgOperatorListener);
		bttnDRecharge = (Button)findViewById(R.id.bttnDRecharge);
		bttnDRecharge.setOnClickListener(RechargeListener);
		
		etOperatorName = (TextView)findViewById(R.id.etOperatorName);
		
		etOperatorName.setOnClickListener(imgOperatorListener);
		webview1=(WebView)findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		// doTask2 has an empty body, so the posted runnable dismisses this dialog and starts the
		// web view load almost as soon as the thread starts.
		progressDialog = ProgressDialog.show(DthRecharge.this, "Please wait","Working...");
		Thread thread = new Thread() {
			public void run() {
				doTask2();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						updateUI2();
					}
				});
			}
		};
		thread.start();
		
	}

	private void doTask2() {
		 
	}
	private void updateUI2() {
		try {
		 
		
		// Any exception while building or loading the URL is printed and the web view stays empty.
		webview1.loadUrl("https://topup-portal.example/mobile2/appdetails.aspx?UserName="+clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+clsMethods.encode(SharedPrefs.getString("Password", null))+"&Type=Announcement");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}}
	
	/**
	 * Only request 2000 with RESULT_OK changes state, and the returned intent must carry both
	 * OperatorName and OperatorCode; any other result keeps the previous operator.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) { 
             
            System.out.println(resultCode);
            if(resultCode == RESULT_OK){

            	etOperatorName.setText(data.getStringExtra("OperatorName").toString());
                OperatorCode = data.getStringExtra("OperatorCode").toString();
                OperatorName = data.getStringExtra("OperatorName").toString();
            }
        }
    }
	
	private void doTask(){
		if(SharedPrefs.getInt("Index", -1)==1)
			strResponse =  clsMethods.getResponse("https://topup-portal.example/mobile2/MobRecharge.aspx?UserName="+clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+clsMethods.encode(SharedPrefs.getString("Password", null))+"&circlecode=-1&operatorcode="+OperatorCode+"&PIN="+clsMethods.encode(etPIN.getText().toString())+"&number="+clsMethods.encode(etDNumber.getText().toString())+"&amount="+clsMethods.encode(etDAmount.getText().toString())+"&rechargeType=DTH&dob=na");
         else if(SharedPrefs.getInt("Index", -1)== 0)
        	strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
        			SharedPrefs.getString("Keyword", null) +" "+ etDNumber.getText().toString() +" "+ etDAmount.getText().toString() + " "+ OperatorCode);
	}
	
	private void updateUI(){
		clsMethods.ShowAlert("Response", strResponse, this);
		etDAmount.setText("");
		etDNumber.setText("");
		etPIN.setText("");
	}
}
