/*
 * Fetches recharge offers for the number and operator passed in the intent, using the username and
 * password saved in MyPrefs, and lists them so the user can pick an amount to return. onCreate
 * shows a progress dialog and runs doTask on a worker thread, which stores the response in
 * strResponse and sends message 3. The handler then parses the response with GetSearchResults,
 * fills the list, and returns the tapped plan's amount as the Amount extra.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Operators2 extends Activity {
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	ItemListBaseAdapter3 adapter;
	Intent intent;
	String rechargeType = null;
	String number = "";
	String operator = "";
	String strResponse = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.operators2);
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

		intent = getIntent();

		rechargeType = intent.getStringExtra("rechargeType");
		operator = intent.getStringExtra("operator1");
		number = intent.getStringExtra("no1");
		progressDialog = ProgressDialog.show(this, "", "Please wait...");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				doTask();
			}
		});
		thread.start();

	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; doTask sends only message 3.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				break;
			case 1:
				progressDialog.dismiss();
				System.out.println("Error");
				break;
			case 2:
				progressDialog.dismiss();
				System.out.println("Error");

			case 3:
				progressDialog.dismiss();
				ArrayList<ItemDetails2> plans = GetSearchResults();
				final ListView lvOperators = (ListView) findViewById(R.id.lvOperators);
				adapter = new ItemListBaseAdapter3(Operators2.this,
						plans);
				lvOperators.setAdapter(adapter);
				lvOperators.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v, int i,
							long id) {
						ItemDetails2 plan = (ItemDetails2) lvOperators
								.getItemAtPosition(i);
						System.out.println(plan.getName1());
						System.out.println(plan.getName());

						// The launching intent goes back with Amount set to the plan's bare
						// amount, not the display text that includes its description.
						intent.putExtra("Amount", plan.getName1());

						setResult(RESULT_OK, intent);
						finish();
					}
				});

				break;
			}
		}
	};

	/**
	 * Username and password pass through clsMethods.encode before joining the query. strResponse
	 * is set before the message is sent, so the handler reads the full response. If anything
	 * throws, the trace is printed and no message is sent.
	 */
	private void doTask() {
		try {
			String strURL = "https://rechargehub.example/ajax/offer.aspx?UserName="
					+ clsMethods.encode(SharedPrefs.getString("Username", null))
					+ "&android=1&Password="
					+ clsMethods.encode(SharedPrefs.getString("Password", null)) + "&number="
					+ number + "&operator=" + operator;

			strResponse = clsMethods.getResponse(strURL);

			handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads each tr element as one offer, taking the first td's trimmed text as the amount and the
	 * second td's as the description. <tr><td>199</td><td>28 days</td></tr> displays "199", a
	 * dashed line and "28 days" on three lines, with name1 "199".
	 */
	private ArrayList<ItemDetails2> GetSearchResults() {
		ArrayList<ItemDetails2> results = new ArrayList<ItemDetails2>();

		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			dbFactory.setExpandEntityReferences(false);

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(new InputSource(
					new ByteArrayInputStream(strResponse.getBytes())));

			doc.getDocumentElement().normalize();

			NodeList listOfRows = doc.getElementsByTagName("tr");

			int totalRows = listOfRows.getLength();
			if (totalRows > 0) {

				for (int s = 0; s < listOfRows.getLength(); s++) {

					Node rowNode = listOfRows.item(s);
					if (rowNode.getNodeType() == Node.ELEMENT_NODE) {

						Element rowElement = (Element) rowNode;

						NodeList tdList = rowElement
								.getElementsByTagName("td");
						Element tdElement = (Element) tdList.item(0);
						NodeList td = tdElement.getChildNodes();
						String Amount = td.item(0).getNodeValue()
								.trim();

						tdList = rowElement
								.getElementsByTagName("td");
						tdElement = (Element) tdList.item(1);
						td = tdElement.getChildNodes();
						String Description = td.item(0).getNodeValue()
								.trim();

						ItemDetails2 item_details = new ItemDetails2();

						item_details.setName(Amount
								+ "\n-------------------------\n" + Description);

						item_details.setName1(Amount);

						results.add(item_details);
					}
				}

			} else {
				// With no tr rows the activity closes and shows "No offer found", and the empty
				// list is still returned to the handler.
				this.finish();
				Toast.makeText(getApplicationContext(), "No offer found",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;

	}
}
