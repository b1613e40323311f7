/*
 * Lets the user choose a "from" and "to" date, then fetches a summary report in the background and
 * shows it as HTML. Both dates are kept as d/m/yyyy strings in from and to. They start as today
 * and are replaced by the date picker callback, which reads dateTarget (set by the From or To
 * button just before showDialog) to know which date to update. On Search, doTask checks the
 * "Index" preference and either sends an HTTP request with the stored credentials and date range,
 * or sends an SMS. The reply lands in strResponse, which updateUI renders once the handler posts
 * back to the UI thread.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class SummryReports extends Activity {
	private int mYear;
	private int mMonth;
	private int mDay;
	public int yearSelected;
	public int monthSelected;
	public int daySelected;
	public int yearSelected2;
	public int monthSelected2;
	public int daySelected2;
	String strResponse;
	EditText etFrom;
	EditText etTo;
	Button bttnSearch;
	Button bttnFrom;
	Button bttnTo;
	TextView tvDetails;
	String from = null;
	SharedPreferences SharedPrefs;
	String to = null;
	private int mActualMonth = 0;
	private int mActualMonth2 = 0;
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * One dialog id serves both buttons; only dateTarget tells the shared callback which field to
	 * fill.
	 */
	static final int DATE_DIALOG_ID = 0;
	// 0 = picking the "from" date, 1 = picking the "to" date
	static int dateTarget = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		// doTask reads the keys Index, Username, Password, ServerNo and Keyword from these
		// preferences.
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

		setContentView(R.layout.summary);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);

		// Month is 0 based so add 1
		if (mMonth == 0) {
			mActualMonth = mActualMonth2 = 1;
		} else {
			mActualMonth = mActualMonth2 = mMonth + 1;
		}
		mDay = c.get(Calendar.DAY_OF_MONTH);

		tvDetails = (TextView) findViewById(R.id.tvDetails);
		etFrom = (EditText) findViewById(R.id.etFrom);
		etTo = (EditText) findViewById(R.id.etTo);

		etFrom.setText(new StringBuilder()
				.append(mDay).append("/").append(mActualMonth).append("/")
				.append(mYear).toString());

		etTo.setText(new StringBuilder()
				.append(mDay).append("/").append(mActualMonth).append("/")
				.append(mYear).toString());

		// Creating todays date
		to = from = new StringBuilder().append(mDay).append("/")
				.append(mActualMonth).append("/").append(mYear).toString();

		bttnSearch = (Button) findViewById(R.id.bttnSearch);
		bttnSearch.setOnClickListener(bttnSearchListener);
		bttnFrom = (Button) findViewById(R.id.bttnFrom);
		bttnTo = (Button) findViewById(R.id.bttnTo);
		bttnFrom.setOnClickListener(bttnFromListener);
		bttnTo.setOnClickListener(bttnToListener);
	}

	View.OnClickListener bttnFromListener = new View.OnClickListener() {
		public void onClick(View v) {
			dateTarget = 0;
			showDialog(DATE_DIALOG_ID);
		}
	};

	View.OnClickListener bttnSearchListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The progress dialog is shown here and dismissed only inside the Runnable posted
			// after doTask finishes.
			progressDialog = ProgressDialog.show(SummryReports.this,
					"Please wait", "Working...");
			// doTask runs on this worker thread, and the handler was created in onCreate on the UI
			// thread, so the posted Runnable runs where views may be touched.
			new Thread() {
				public void run() {
					doTask();
					handler.post(new Runnable() {
						public void run() { // Update UI
							progressDialog.dismiss();
							updateUI();
						}
					});
				}
			}.start();
		}

	};

	View.OnClickListener bttnToListener = new View.OnClickListener() {
		public void onClick(View v) {
			dateTarget = 1;
			showDialog(DATE_DIALOG_ID);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DatePickerDialog datePickerDialog;

		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens on the date captured in onCreate, not on a date picked earlier.
			datePickerDialog = new DatePickerDialog(this, mDateSetListener,
					mYear, mMonth, mDay);
			dialog = datePickerDialog;
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Both branches share these fields, and the picked year is used directly rather than
			// stored in yearSelected.
			monthSelected = selectedMonth;
			daySelected = selectedDay;

			if (dateTarget == 0) {
				if (monthSelected == 0) {
					mActualMonth = 1;
				} else {
					mActualMonth = monthSelected + 1;
				}
				etFrom.setText(new StringBuilder()
						.append(daySelected).append("/").append(mActualMonth)
						.append("/").append(selectedYear).toString());
				// This string matches the text in etFrom and is the value doTask sends as the from
				// parameter.
				from = new StringBuilder().append(daySelected).append("/")
						.append(mActualMonth).append("/").append(selectedYear)
						.toString();

			} else if (dateTarget == 1) {
				if (monthSelected == 0) {
					mActualMonth2 = 1;
				} else {
					mActualMonth2 = monthSelected + 1;

				}
				etTo.setText(new StringBuilder()
						.append(daySelected).append("/").append(mActualMonth2)
						.append("/").append(selectedYear).toString());
				to = new StringBuilder().append(daySelected).append("/")
						.append(mActualMonth2).append("/").append(selectedYear)
						.toString();

			}
		}
	};

	private void doTask() {

		// If Index is unset, getInt returns -1, so neither branch runs and strResponse keeps its
		// previous value.
		if (SharedPrefs.getInt("Index", -1) == 1) {
			// The printed URL replaces the password with asterisks, while the request below
			// encodes the username and password but appends from and to unchanged, slashes
			// included.
			System.out
					.println("https://telecom-portal.example/mobile2/Statistics.aspx"
							+ "?UserName="
							+ SharedPrefs.getString("Username", null)
							+ "&Password=****&from="
							+ from + "&to=" + to);
			strResponse = clsMethods
					.getResponse("https://telecom-portal.example/mobile2/Statistics.aspx"
							+ "?UserName="
							+ clsMethods.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ clsMethods.encode(SharedPrefs.getString("Password", null)) + "&from="
							+ from + "&to=" + to);
		} else if (SharedPrefs.getInt("Index", -1) == 0) {
			// On the SMS path the chosen dates are not used; the message is the stored keyword
			// followed by " SUM".
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo",
					null), SharedPrefs.getString("Keyword", null) + " SUM");

		}
	}

	private void updateUI() {
		// UI code goes here
		try {
			// Any exception is printed, and tvDetails keeps whatever text it showed before.
			tvDetails.setText(Html.fromHtml(strResponse));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
