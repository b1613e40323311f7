/*
 * Shows the recharge history as a table. A background thread fetches an XML report with the saved
 * credentials, and a Handler hands the reply back to the UI thread. Each Recharge element there
 * becomes one table row with the six listed columns. The strResponse field carries the reply from
 * the worker thread to updateUI. Subclasses change the layout in their constructor and replace
 * start() to decide when a search runs.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Reports extends Activity {

	TableLayout table;
	SharedPreferences SharedPrefs;
	String strResponse;
	Handler handler;
	ProgressDialog progressDialog;
	/**
	 * Not final, so a subclass constructor can swap the layout before onCreate calls
	 * setContentView. SearchNumber does this.
	 */
	int layout = R.layout.reports;
	/**
	 * Serves both as the header labels and as the child tag names read inside each Recharge
	 * element, so the two must match exactly.
	 */
	String[] columns = { "Id", "Number", "Operator", "Amount", "Status", "Date" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(layout);
		table = (TableLayout) findViewById(R.id.tlReport);
		start();
	}

	/**
	 * Called once from onCreate after the table is found. By default it loads every record with no
	 * number filter.
	 */
	void start() {
		search("");
	}

	/**
	 * The network call runs off the UI thread. The Handler was created in onCreate on the main
	 * thread, so the posted Runnable dismisses the dialog and touches views on that thread.
	 * strResponse is written before the post, so updateUI reads this search's reply.
	 */
	void search(final String number) {
		progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
		new Thread() {
			@Override
			public void run() {
				doTask(number);
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						updateUI();
					}
				});
			}
		}.start();
	}

	/**
	 * An empty number leaves out the number parameter, so the whole report is requested. A missing
	 * username or password is sent as the text "null" by encode.
	 */
	private void doTask(String number) {
		strResponse = clsMethods.getResponse("https://rechargehub.example/mobile2/RechargeReport.aspx?UserName="
				+ clsMethods.encode(SharedPrefs.getString("Username", null)) + "&Password=" + clsMethods.encode(SharedPrefs.getString("Password", null))
				+ (number.equals("") ? "" : "&number=" + number));
	}

	/**
	 * If getResponse failed it returns "Error", which is not XML. The parse then throws before
	 * removeAllViews, so the old table stays, nothing new is shown, and only the stack trace is
	 * printed.
	 */
	private void updateUI() {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(strResponse.getBytes())));
			doc.getDocumentElement().normalize();
			NodeList listOfRecharges = doc.getElementsByTagName("Recharge");
			// Cleared before rebuilding so that repeated searches replace the rows instead of
			// adding to them.
			table.removeAllViews();
			if (listOfRecharges.getLength() > 0) {
				// The header row is added only when at least one record exists. An empty report
				// shows just the toast.
				TableRow tableRow = new TableRow(getApplicationContext());
				for (String column : columns)
					tableRow.addView(cell(Html.fromHtml("<b>" + column + "</b>")));
				table.addView(tableRow);

				for (int i = 0; i < listOfRecharges.getLength(); i++) {
					Element rechargeElement = (Element) listOfRecharges.item(i);
					TableRow tableRow2 = new TableRow(getApplicationContext());
					tableRow2.setPadding(0, 10, 0, 10);
					for (String column : columns)
						tableRow2.addView(cell(rechargeElement.getElementsByTagName(column).item(0).getTextContent().trim()));
					table.addView(tableRow2);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each cell is a new padded TextView in black text. The header passes Spanned bold text, and
	 * data rows pass plain trimmed strings.
	 */
	private TextView cell(CharSequence text) {
		TextView tvCell = new TextView(getApplicationContext());
		tvCell.setText(text);
		tvCell.setPadding(5, 5, 5, 5);
		tvCell.setTextColor(Color.BLACK);
		return tvCell;
	}
}
