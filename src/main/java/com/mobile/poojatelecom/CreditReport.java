/*
 * Shows the signed-in user's account report as a table. A worker thread fetches an XML report
 * using the username and password stored in the "MyPrefs" preferences. The UI thread then parses
 * the report and adds one row per Account element under a bold header row. updateUI runs only
 * after doTask returns, because it is posted through the Handler, so strResponse is written before
 * it is read. Parse or lookup errors are printed and stop row building at that point.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreditReport extends Activity{

	TableLayout table;
	TextView tvTitle;
	SharedPreferences SharedPrefs;
	/**
	 * Raw reply from the report request; doTask writes it on the worker thread and updateUI reads
	 * it on the UI thread.
	 */
	String strResponse;
	Handler handler;
	ProgressDialog progressDialog;
	WebView browser;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Created in onCreate on the UI thread, so this Handler is bound to that thread's Looper
		// and the Runnable posted below runs where views may be changed.
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.ledger);
		table =(TableLayout) findViewById(R.id.tlReport);
		progressDialog=ProgressDialog.show(this, "Please wait", "Working...");
		// The network call runs off the UI thread; dismissing the dialog and building the table
		// both wait until doTask returns.
		new Thread()
		{
			@Override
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

	private void doTask()
	{
		try{		
			// Both credentials pass through clsMethods.encode before being put in the query
			// string. If the call throws, the exception is only printed and strResponse keeps its
			// earlier value, null on the first run; the parse in updateUI then fails and is caught
			// there.
			strResponse = clsMethods.getResponse("https://rechargeapi.example/mobile2/acreport.aspx?UserName="+ clsMethods.encode(SharedPrefs.getString("Username", null))+"&Password="+ clsMethods.encode(SharedPrefs.getString("Password", null)));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void updateUI()
	{
		try 
		{
			System.out.println(strResponse);
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// String.getBytes() uses the platform default charset before the bytes are parsed into
			// a DOM.
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(strResponse.getBytes())));
			// Merges adjacent text nodes, so the first child of each field element below holds
			// that field's whole text.
			doc.getDocumentElement().normalize();
			NodeList listOfAccounts = doc.getElementsByTagName("Account");
			// With no Account elements the table is left as the layout built it, and only a toast
			// is shown.
			if(listOfAccounts.getLength() > 0)
			{
				table.removeAllViews();
				TableRow tableRow = new TableRow(getApplicationContext());
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>"+"Id"+"</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>"+"Amount"+"</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>"+"Against"+"</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>"+"Date"+"</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>"+"Balance"+"</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				table.addView(tableRow);

				// Cells are added in the header's order (Id, Amount, Against, Date, Balance),
				// although the views are built in another order; keep the two in step when adding
				// a field.
				for (int i = 0; i < listOfAccounts.getLength(); i++)
				{
					Node accountNode = listOfAccounts.item(i);
					if(accountNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element accountElement = (Element)accountNode;

						// getElementsByTagName searches all descendants and only the first match
						// is used. For example, <Account><Id> 42 </Id>...</Account> gives the Id
						// cell the text "42" after trim.
						NodeList RechargeIdList = accountElement.getElementsByTagName("Id");
						Element RechargeIdElement = (Element)RechargeIdList.item(0);
						NodeList RechargeId = RechargeIdElement.getChildNodes();

						NodeList BalanceList = accountElement.getElementsByTagName("Balance");
						Element BalanceElement = (Element)BalanceList.item(0);
						NodeList Balance = BalanceElement.getChildNodes();

						NodeList AmountList = accountElement.getElementsByTagName("Amount");
						Element AmountElement = (Element)AmountList.item(0);
						NodeList Amount = AmountElement.getChildNodes();

						NodeList RechargeDateList = accountElement.getElementsByTagName("Date");
						Element RechargeDateElement = (Element)RechargeDateList.item(0);
						NodeList RechargeDate = RechargeDateElement.getChildNodes();

						NodeList AgainstList = accountElement.getElementsByTagName("Against");
						Element AgainstElement = (Element)AgainstList.item(0);
						NodeList Against = AgainstElement.getChildNodes();

						TextView tvRechargeId= new TextView(getApplicationContext());
						tvRechargeId.setText(RechargeId.item(0).getNodeValue().trim());
						tvRechargeId.setPadding(5, 0, 5, 0);
						tvRechargeId.setTextColor(Color.BLACK);

						TextView tvBalance = new TextView(getApplicationContext());
						tvBalance.setText(Balance.item(0).getNodeValue().trim());
						tvBalance.setPadding(5, 0, 5, 0);
						tvBalance.setTextColor(Color.BLACK);

						TextView tvAmount = new TextView(getApplicationContext());
						tvAmount.setText(Amount.item(0).getNodeValue().trim());
						tvAmount.setPadding(5, 0, 5, 0);
						tvAmount.setTextColor(Color.BLACK);

						TextView tvRechargeDate= new TextView(getApplicationContext());
						tvRechargeDate.setText(RechargeDate.item(0).getNodeValue().trim());
						tvRechargeDate.setPadding(5, 0, 5, 0);
						tvRechargeDate.setTextColor(Color.BLACK);

						TextView tvAgainst = new TextView(getApplicationContext());
						tvAgainst.setText(Against.item(0).getNodeValue().trim());
						tvAgainst.setPadding(5, 0, 5, 0);
						tvAgainst.setTextColor(Color.BLACK);

						TableRow tableRow2 = new TableRow(getApplicationContext());
						tableRow2.setPadding(0, 10, 0, 10);
						tableRow2.addView(tvRechargeId);
						tableRow2.addView(tvAmount);
						tableRow2.addView(tvAgainst);
						tableRow2.addView(tvRechargeDate);
						tableRow2.addView(tvBalance);
						table.addView(tableRow2);
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing field element or text node, stops building at
			// that point; rows already added stay in the table.
			e.printStackTrace();
		}
	}
}
