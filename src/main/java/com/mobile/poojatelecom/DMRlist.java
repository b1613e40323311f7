/*
 * Lets the user pick a from and to date, fetches a report of transactions between them from a web
 * service, and lays the results out as a table. Tapping search shows a progress dialog and runs
 * doTask on a background thread, which stores the raw reply in strResponse. The handler then posts
 * updateUI back to the main thread, which dismisses the dialog, splits the reply at '#', shows the
 * first part as a total and parses the second part as XML with one row per Payment element. The
 * date strings set in onCreate and by the two picker listeners are what doTask sends as the query
 * range.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DMRlist extends Activity {
	EditText etFrom, etTo;
	TextView tvReport, tvTitle, totalpay;
	Button bttnFrom, bttnTo, bttnSearch;
	TableLayout table;
	Handler handler;
	String strResponse;
	ProgressDialog progressDialog;
	WebView browser;
	SharedPreferences SharedPrefs;
	/**
	 * Zero-padded parts of the from date, with month counted from 1; onCreateDialog parses them
	 * back to seed the picker, and year2/month2/day2 do the same for the to date.
	 */
	String year, month, day;
	String year2, month2, day2;
	static final int DATE_DIALOG_ID = 0;
	static int dateTarget = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Dialog id 0 opens the from-date picker and id 1 opens the to-date picker. The stored
		// month is 1-based but DatePickerDialog counts months from 0, so "03" is parsed to 3 and
		// passed as 2. Managed dialogs from showDialog are created once per id and then reused.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener,
					Integer.parseInt(year), Integer.parseInt(month) - 1,
					Integer.parseInt(day));
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener2,
					Integer.parseInt(year2), Integer.parseInt(month2) - 1,
					Integer.parseInt(day2));
		}
		return dialog;
	}

	View.OnClickListener bttnFromListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dateTarget = 0;
			showDialog(DATE_DIALOG_ID);
		}
	};

	View.OnClickListener bttnToListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dateTarget = 1;
			showDialog(1);
		}
	};

	/**
	 * The picker reports a 0-based month, so 1 is added before padding. For example, d=5 and m=2
	 * give day "05" and month "03", shown as 05/03/ followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year = (y + "");
			month = (m + 1) + "";
			day = d + "";
			if (month.length() == 1)
				month = "0" + month;
			if (day.length() == 1)
				day = "0" + day;
			etFrom.setText(day + "/" + month + "/" + y);
			// from is the dd/MM/yyyy string that doTask puts into the query, so it must be kept in
			// step with the text field.
			from = day + "/" + month + "/" + y;
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year2 = (y + "");
			month2 = (m + 1) + "";
			day2 = d + "";
			if (month2.length() == 1)
				month2 = "0" + month2;
			if (day2.length() == 1)
				day2 = "0" + day2;
			etTo.setText(day2 + "/" + month2 + "/" + year2);
			to = day2 + "/" + month2 + "/" + year2;
		}
	};
	/**
	 * Both are overwritten with today's date in onCreate before any search can run.
	 */
	String to = "", from = "";

	View.OnClickListener bttnSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The progress dialog is shown on the UI thread. The network call runs on a new
			// thread, and the result is handed back through handler because views may only be
			// changed on the main thread.
			progressDialog = ProgressDialog.show(DMRlist.this, "Please wait",
					"Working...");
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
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here on the main thread, so runnables posted to it from the worker thread run on
		// the UI thread.
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.dmrlist);
		etFrom = (EditText) findViewById(R.id.etFrom);
		etTo = (EditText) findViewById(R.id.etTo);
		totalpay = (TextView) findViewById(R.id.totalpay);
		bttnSearch = (Button) findViewById(R.id.bttnSearch);
		bttnSearch.setOnClickListener(bttnSearchListener);
		table = (TableLayout) findViewById(R.id.tlReport);
		// Both calendars read the current time, so the from and to dates start as the same day and
		// the first search covers today only.
		Calendar cal = Calendar.getInstance(), nowCal = Calendar.getInstance();
		month = (cal.get(Calendar.MONTH) + 1) + "";
		if (month.length() == 1)
			month = "0" + month;
		day = cal.get(Calendar.DAY_OF_MONTH) + "";
		if (day.length() == 1)
			day = "0" + day;
		year = cal.get(Calendar.YEAR) + "";
		etFrom.setText(day + "/" + month + "/" + year);
		from = day + "/" + month + "/" + year;
		month2 = (nowCal.get(Calendar.MONTH) + 1) + "";
		if (month2.length() == 1)
			month2 = "0" + month2;
		day2 = nowCal.get(Calendar.DAY_OF_MONTH) + "";
		if (day2.length() == 1)
			day2 = "0" + day2;
		year2 = nowCal.get(Calendar.YEAR) + "";
		etTo.setText(day2 + "/" + month2 + "/" + year2);
		to = day2 + "/" + month2 + "/" + year2;
		bttnFrom = (Button) findViewById(R.id.bttnFrom);
		bttnTo = (Button) findViewById(R.id.bttnTo);
		bttnFrom.setOnClickListener(bttnFromListener);
		bttnTo.setOnClickListener(bttnToListener);
	}

	/**
	 * Runs on the worker thread. The user name and password come from the shared preferences and
	 * go through clsMethods.encode. The date strings are appended as they stand. If the request
	 * throws, the exception is only printed and strResponse keeps its earlier value, which is null
	 * before the first successful call.
	 */
	private void doTask() {
		try {
			strResponse = clsMethods
					.getResponse("https://mobileservice.example/mobile2/dmrtrans2.aspx?UserName="
							+ clsMethods.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ clsMethods.encode(SharedPrefs.getString("Password", null))
							+ "&from=" + from + "&to=" + to);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateUI() {
		try {
			// The reply is expected to be a total, then '#', then XML. Only out[0] and out[1] are
			// read. If there is no '#', out[1] throws and the outer catch ends the update, with
			// the total already set.
			String[] out = strResponse.split("#");
			totalpay.setText(out[0]);
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			// The XML text is turned into bytes with the platform default charset before parsing.
			is.setByteStream(new ByteArrayInputStream(out[1].getBytes()));

			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			// getElementsByTagName matches Payment elements at any depth under the root, in
			// document order.
			NodeList listOfPayments = doc.getElementsByTagName("Payment");

			// Display if records found
			if (listOfPayments.getLength() > 0) {
				// Clears the old results, then builds a header row. Its column order (Id,
				// Username, Sender, Receiver, Amount, Charge, Status, Mode, Date) must match the
				// order in which each data row adds its views below.
				table.removeAllViews();
				TableRow tableRow = new TableRow(getApplicationContext());
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Id</b>"));
				tvTitle.setPadding(10, 10, 10, 10);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Username</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Sender</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Receiver</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Amount</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Charge</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Status</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Mode</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Date</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				table.addView(tableRow);

				for (int s = 0; s < listOfPayments.getLength(); s++) {
					Node paymentNode = listOfPayments.item(s);
					// Only element nodes are turned into rows. Each field is read from the first
					// descendant with that tag, using its first child's text, trimmed.
					if (paymentNode.getNodeType() == Node.ELEMENT_NODE) {
						Element paymentElement = (Element) paymentNode;

						// If a tag is missing or empty, item(0) returns null and the next call
						// throws. The outer catch then stops the loop, but rows already added stay
						// in the table.
						NodeList RechargeIdList = paymentElement
								.getElementsByTagName("Id");
						Element RechargeIdElement = (Element) RechargeIdList
								.item(0);

						NodeList RechargeId = RechargeIdElement
								.getChildNodes();

						String RechargeId2 = RechargeId.item(0)
								.getNodeValue().trim();

						NodeList SenderList = paymentElement
								.getElementsByTagName("Sender");
						Element SenderElement = (Element) SenderList.item(0);

						NodeList Sender = SenderElement.getChildNodes();

						String Sender2 = Sender.item(0).getNodeValue()
								.trim();

						NodeList ReceiverList = paymentElement
								.getElementsByTagName("Receiver");
						Element ReceiverElement = (Element) ReceiverList
								.item(0);

						NodeList Receiver = ReceiverElement.getChildNodes();

						String Receiver2 = Receiver.item(0)
								.getNodeValue().trim();

						NodeList ModeList = paymentElement
								.getElementsByTagName("Mode");
						Element ModeElement = (Element) ModeList.item(0);

						NodeList Mode = ModeElement.getChildNodes();

						String Mode2 = Mode.item(0).getNodeValue()
								.trim();

						NodeList StatusList = paymentElement
								.getElementsByTagName("Status");
						Element StatusElement = (Element) StatusList.item(0);

						NodeList Status = StatusElement.getChildNodes();

						String Status2 = Status.item(0).getNodeValue()
								.trim();

						NodeList AmountList = paymentElement
								.getElementsByTagName("Amount");
						Element AmountElement = (Element) AmountList.item(0);

						NodeList Amount = AmountElement.getChildNodes();

						String Amount2 = Amount.item(0).getNodeValue()
								.trim();

						NodeList ChargeList = paymentElement
								.getElementsByTagName("Charge");
						Element ChargeElement = (Element) ChargeList.item(0);

						NodeList Charge = ChargeElement.getChildNodes();

						String Charge2 = Charge.item(0).getNodeValue()
								.trim();

						NodeList UsernameList = paymentElement
								.getElementsByTagName("Username");
						Element UsernameElement = (Element) UsernameList
								.item(0);

						NodeList Username = UsernameElement.getChildNodes();

						String Username2 = Username.item(0)
								.getNodeValue().trim();

						NodeList DateList = paymentElement
								.getElementsByTagName("Date");
						Element DateElement = (Element) DateList.item(0);

						NodeList Date = DateElement.getChildNodes();

						String Date2 = Date.item(0).getNodeValue()
								.trim();

						TextView tvRechargeId = new TextView(
								getApplicationContext());
						// Each cell's text is passed through Html.fromHtml with a leading line
						// break and four non-breaking spaces, which space the cells apart, so any
						// markup in the value is also interpreted.
						tvRechargeId.setText(Html.fromHtml("<br/>"
								+ RechargeId2 + "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvRechargeId.setPadding(5, 0, 5, 0);
						tvRechargeId.setTextColor(Color.BLACK);

						TextView tvSender = new TextView(
								getApplicationContext());
						tvSender.setText(Html.fromHtml("<br/>" + Sender2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvSender.setPadding(5, 0, 5, 0);
						tvSender.setTextColor(Color.BLACK);

						TextView tvAmount = new TextView(getApplicationContext());
						tvAmount.setText(Html.fromHtml("<br/>" + Amount2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvAmount.setPadding(5, 0, 5, 0);
						tvAmount.setTextColor(Color.BLACK);

						TextView tvCharge = new TextView(getApplicationContext());
						tvCharge.setText(Html.fromHtml("<br/>" + Charge2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvCharge.setPadding(5, 0, 5, 0);
						tvCharge.setTextColor(Color.BLACK);

						TextView tvReceiver = new TextView(
								getApplicationContext());
						tvReceiver.setText(Html.fromHtml("<br/>" + Receiver2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvReceiver.setPadding(5, 0, 5, 0);
						tvReceiver.setTextColor(Color.BLACK);

						TextView tvMode = new TextView(getApplicationContext());
						tvMode.setText(Html.fromHtml("<br/>" + Mode2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvMode.setPadding(5, 0, 5, 0);
						tvMode.setTextColor(Color.BLACK);

						TextView tvStatus = new TextView(
								getApplicationContext());
						tvStatus.setText(Html.fromHtml("<br/>" + Status2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvStatus.setPadding(5, 0, 5, 0);
						tvStatus.setTextColor(Color.BLACK);

						TextView tvDate = new TextView(getApplicationContext());
						tvDate.setText(Html.fromHtml("<br/>" + Date2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvDate.setPadding(5, 0, 5, 0);
						tvDate.setTextColor(Color.BLACK);

						TextView tvUsername = new TextView(
								getApplicationContext());
						tvUsername.setText(Html.fromHtml("<br/>" + Username2
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"));
						tvUsername.setPadding(5, 0, 5, 0);
						tvUsername.setTextColor(Color.BLACK);

						TableRow tableRow2 = new TableRow(
								getApplicationContext());
						// Views are added in header order; reordering these calls moves values
						// under the wrong titles.
						tableRow2.setPadding(0, 10, 0, 10);
						tableRow2.addView(tvRechargeId);
						tableRow2.addView(tvUsername);
						tableRow2.addView(tvSender);
						tableRow2.addView(tvReceiver);
						tableRow2.addView(tvAmount);
						tableRow2.addView(tvCharge);
						tableRow2.addView(tvStatus);
						tableRow2.addView(tvMode);
						tableRow2.addView(tvDate);
						table.addView(tableRow2);
					}
				}
			} else {
				// Display error message
				table.removeAllViews();
				// An empty result still clears the previous table, so stale rows are not left on
				// screen.
				Toast.makeText(getApplicationContext(), "No record(s) found",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Parse and layout failures are only printed, and the screen keeps whatever was drawn
			// before the failure.
			e.printStackTrace();
		}
	}
}
