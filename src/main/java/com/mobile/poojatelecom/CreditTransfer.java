/*
 * Lets the user credit or debit another user's account. onCreate loads a comma-separated user list
 * on a worker thread and fills the spinner with it. The button listener checks the amount fields,
 * then a second worker thread sends the transfer, and the reply is shown in an alert. After each
 * request, the follow-up Runnable is posted through the Handler, so spinner and field updates run
 * on the UI thread. The stored credentials and the "Index" preference decide what is sent.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

public class CreditTransfer extends Activity implements AdapterView.OnItemSelectedListener
{
	EditText etCTAmount, etCTRAmount;
	Button bttnCreditTransfer;
	RadioGroup rgTransType;
	RadioButton rbCredit, rbDebit;
	Spinner spCreditUser;
	String strResponse;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.creditransfer);
		etCTAmount = (EditText) findViewById(R.id.etCTAmount);
		etCTRAmount = (EditText) findViewById(R.id.etCTRAmount);
		bttnCreditTransfer = (Button) findViewById(R.id.bttnCreditTransfer);
		rgTransType = (RadioGroup) findViewById(R.id.rgTransType);
		rbCredit = (RadioButton) findViewById(R.id.rbCredit);
		rbDebit = (RadioButton) findViewById(R.id.rbDebit);
		bttnCreditTransfer.setOnClickListener(bttnCreditTransferListener);
		spCreditUser=(Spinner) findViewById(R.id.Edittext_Credit_User);
		spCreditUser.setOnItemSelectedListener(this);
		progressDialog=ProgressDialog.show(CreditTransfer.this, "Please wait", "Working...");
		new Thread()
		{
			public void run() 
			{
				doTask2();                 
				handler.post(new Runnable()  
				{
					public void run() 
					{
						progressDialog.dismiss();
						updateUI2();
					}
				});
			}
		}.start();	
	}

	private void doTask2()
	{
		String strURL = "https://rechargeapi.example/mobile2/getusers.aspx?UserName="+ clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+ clsMethods.encode(SharedPrefs.getString("Password", null));
		Log.i("CreditTransfer", "Loading users");
		// Each comma-separated piece of the reply becomes one spinner entry; for example,
		// "12-abc,15-def" gives two entries.
		users = clsMethods.getResponse(strURL).split(",");
	}

	/**
	 * Stays null until doTask2 returns; updateUI2 reads it only after that, through the posted
	 * Runnable.
	 */
	String[]users = null;
	private void updateUI2()
	{
		ArrayAdapter<String> adapterUsers = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, users);
		spCreditUser.setAdapter(adapterUsers);
	}

	/**
	 * Holds the text of the chosen spinner entry and is empty until a selection is reported.
	 * "".split("-")[0] is "", so CreditUser would then be sent blank.
	 */
	String selectedItem="";
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		spCreditUser.setSelection(position);
		selectedItem = (String) spCreditUser.getSelectedItem();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}

	View.OnClickListener bttnCreditTransferListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(etCTAmount.getText().toString().equals("") || etCTRAmount.getText().toString().equals("") )
			{
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
			}
			else if(!etCTAmount.getText().toString().matches("\\d*[1-9]\\d*"))
			{
				// Reached when the amount is not all digits with at least one non-zero digit:
				// "007" matches the pattern, while "0" and "1.5" land here.
				etCTAmount.setError("Amount must be valid");
			}
			else if(!etCTAmount.getText().toString().equals(etCTRAmount.getText().toString()))
			{
				Toast.makeText(getApplicationContext(), "Amount not confirmed", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Reached only after all checks pass in order: both fields filled, the amount
				// pattern, then a text-equal confirmation. Because the comparison is on text, "10"
				// and "010" count as different.
				progressDialog=ProgressDialog.show(CreditTransfer.this, "Please wait", "Working...");
				new Thread()
				{
					public void run() 
					{
						doTask();                 
						handler.post(new Runnable() 
						{
							public void run() 
							{
								progressDialog.dismiss();
								updateUI();
							}
						});
					}
				}.start();	
			}
		}
	};

	private void doTask()
	{
		// Only an Index of 1 sends a request; for any other value strResponse is left unchanged
		// and updateUI shows its earlier value.
		if(SharedPrefs.getInt("Index",-1)==1)
		{
			System.out.println(selectedItem.split("-")[0]);
			// CreditUser is the text before the first "-" of the selected entry, so "12-abc" gives
			// "12". TransType is C when the credit radio button is checked and D otherwise.
			strResponse = clsMethods.getResponse("https://rechargeapi.example/mobile2/CreditTransfer.aspx?UserName="+ clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+ clsMethods.encode(SharedPrefs.getString("Password", null))+"&TransType="+(rbCredit.isChecked()?"C":"D")+"&Amount="+ clsMethods.encode(etCTAmount.getText().toString())+"&CreditUser="+ (selectedItem.split("-")[0]));
		}
		else if(SharedPrefs.getInt("Index",-1)==2)
		{
			
		}
	}

	private void updateUI()
	{
		clsMethods.ShowAlert("Response", strResponse, CreditTransfer.this);
		// Clearing both fields means the next transfer needs the amount typed and confirmed again.
		etCTAmount.setText("");
		etCTRAmount.setText("");
	}
}
