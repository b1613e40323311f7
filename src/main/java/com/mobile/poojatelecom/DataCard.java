/*
 * Collects an amount, a 10-digit number and an operator, then sends a recharge request and shows
 * the reply in an alert. The number can be typed or picked from contacts, and the operator name
 * and code come back from the Operators activity. Both arrive through onActivityResult. After
 * validation the request runs on a worker thread in doTask. Depending on the stored "Index"
 * preference, it is sent either as an HTTP request or as an SMS. updateUI is then posted to the
 * main thread through handler.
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

public class DataCard extends Activity {
	EditText etAmount, etNumber, etOperatorName;
	Button bttnRecharge;
	ImageView imgContacts, imgOperator;
	String strResponse;
	String operatorCodes;
	ProgressDialog progressDialog;
	Handler handler;
	SharedPreferences SharedPrefs;
	/**
	 * Stays null until the Operators activity returns a result, and the recharge click refuses to
	 * proceed while it is null.
	 */
	String OperatorCode = null;
	int layout = R.layout.datacard;
	/**
	 * rechargeType is passed to Operators as an extra. CircleCode and ServiceType are appended to
	 * the URL unencoded, so ServiceType already carries %20 in place of its space.
	 */
	String rechargeType = "2", CircleCode = "12", ServiceType = "Data%20Card";
	View.OnClickListener RechargeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!etAmount.getText().toString().equals("")
					&& !etNumber.getText().toString().equals("")
					&& OperatorCode != null) {
				// The pattern accepts only whole digit strings with at least one non-zero digit:
				// "0" and "000" fail, "050" passes, and "10.5" fails.
				if (!etAmount.getText().toString().matches("\\d*[1-9]\\d*"))
					etAmount.setError("Amount must be valid");
				else {
					// Only the length is checked here, so exactly 10 characters are required.
					if (etNumber.getText().toString().length() == 10) {
						progressDialog = ProgressDialog.show(DataCard.this,
								"Please wait", "Working...");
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
					} else {
						etNumber.setError("Mobile number must be 10 digits");
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check all the field(s)", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	View.OnClickListener imgCircleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(getApplicationContext(),
					Circles.class), 2001);
		}
	};

	View.OnClickListener imgContactsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
					Uri.parse("content://contacts"));
			pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only
															// contacts w/
															// phone numbers
			startActivityForResult(pickContactIntent, 1999);
		}
	};
	View.OnClickListener imgOperatorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), Operators.class);
			intent.putExtra("rechargeType", rechargeType);
			startActivityForResult(intent, 2000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		etAmount = (EditText) findViewById(R.id.etAmount);
		imgContacts = (ImageView) findViewById(R.id.imgContacts);
		imgOperator = (ImageView) findViewById(R.id.imgOperator);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etOperatorName = (EditText) findViewById(R.id.etOperatorName);
		bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
		bttnRecharge.setOnClickListener(RechargeListener);
		imgContacts.setOnClickListener(imgContactsListener);
		imgOperator.setOnClickListener(imgOperatorListener);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Non-digits are stripped from the picked contact's number. Anything longer than 10 digits
		// keeps its last 10, so a 12-digit string with a leading prefix is reduced to its final 10
		// digits.
		if (reqCode == 1999) {
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				String[] projection = { Phone.NUMBER };
				Cursor cursor = getContentResolver().query(contactData,
						projection, null, null, null);
				cursor.moveToFirst();
				int column = cursor.getColumnIndex(Phone.NUMBER);
				String number = cursor.getString(column).replaceAll("[^0-9]", "");
				cursor.close();
				if (number.length() > 10)
					etNumber.setText(number.substring(
							(number.length() - 10), number.length()));
				else
					etNumber.setText(number);
			}
		}
		// Fills in the operator name and sets OperatorCode, which is what enables the recharge
		// click.
		if (reqCode == 2000) {
			System.out.println(resultCode);
			if (resultCode == Activity.RESULT_OK) {
				etOperatorName.setText(data.getStringExtra("OperatorName")
						.toString());
				OperatorCode = data.getStringExtra("OperatorCode").toString();
			}
		}
	}

	/**
	 * Index 1 sends an HTTP request and Index 0 sends an SMS to ServerNo with the text "Keyword
	 * number amount operatorcode". Any other value, including a missing key (-1), leaves
	 * strResponse unchanged, so the alert shows the previous reply or null.
	 */
	private void doTask() {
		if (SharedPrefs.getInt("Index", -1) == 1) {
			strResponse = clsMethods
					.getResponse("https://mobileservice.example/mobile2/MobRecharge.aspx?UserName="
							+ clsMethods.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ clsMethods.encode(SharedPrefs.getString("Password", null))
							+ "&circlecode="
							+ CircleCode
							+ "&operatorcode="
							+ OperatorCode
							+ "&number="
							+ clsMethods.encode(etNumber.getText().toString())
							+ "&amount="
							+ clsMethods.encode(etAmount.getText().toString())
							+ "&rechargeType=" + ServiceType + "&dob=na&PIN="
							+ clsMethods.encode(SharedPrefs.getString("PIN", null)));
		} else if (SharedPrefs.getInt("Index", -1) == 0) {
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo",
					null), SharedPrefs.getString("Keyword", null) + " "
					+ etNumber.getText().toString() + " "
					+ etAmount.getText().toString() + " " + OperatorCode);
		}
	}

	private void updateUI() {
		// Runs on the main thread through handler. It shows the reply and clears the amount and
		// number, but it keeps the chosen operator for the next recharge.
		clsMethods.ShowAlert("Response", strResponse, this);
		etAmount.setText("");
		etNumber.setText("");
	}
}
