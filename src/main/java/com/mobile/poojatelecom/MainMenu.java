/*
 * Shows the home grid of labelled icons and routes each tap by its label text to another screen or
 * action. prepareList builds two parallel lists that GridviewAdapter displays. The click handler
 * reads the label back from the adapter. Check Balance runs doTask on a worker thread and then
 * updateUI on the main thread through handler, while Refresh calls refreshData directly. Both
 * cache balance, name and contact number in the "MyPrefs" preferences that other screens also
 * read. Logging out clears those preferences and shows a dialog whose OK button opens Settings.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainMenu extends Activity {
	
private GridView gridView;
/**
 * Parallel to listIcon: entry i of each list forms one grid cell, so both lists hold 32 entries in
 * the same order.
 */
private ArrayList<String> listLabel;
private ArrayList<Integer> listIcon;
private GridviewAdapter mAdapter;
ImageButton imgCall,imgLogout;
SharedPreferences SharedPrefs;
TextView tvName;
ProgressDialog progressDialog;
Handler handler;
/**
 * Written by doTask on the worker thread or by refreshData, then read by updateUI.
 */
String  strResponse;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		handler=new Handler();
		SharedPrefs=getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		// Must run before the adapter is built, because the adapter is given both lists.
		prepareList();
		mAdapter = new GridviewAdapter(this, listLabel,listIcon);
		gridView = (GridView)findViewById(R.id.gridView1);
		tvName=(TextView)findViewById(R.id.tvName);
		// Shows the name cached by an earlier login or refresh; null if none is stored.
		tvName.setText(SharedPrefs.getString("Name", null));
		imgLogout=(ImageButton)findViewById(R.id.imgLogout);
		imgCall=(ImageButton)findViewById(R.id.imgCall);
		imgLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
			// clear() removes every key in "MyPrefs", not just the name and number, and commit()
			// writes synchronously before the dialog appears.
			getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().clear().commit();
			ShowConfirm("Message","Log Out successfully.",MainMenu.this);
			}
		});
		imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			// ACTION_CALL dials the stored number directly rather than opening the dialer, which
			// needs the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL)
			.setData(Uri.parse("tel:" + SharedPrefs.getString("Number", null))));
			}
		});
		gridView.setAdapter(mAdapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			// Dispatch compares label text, so each string here must match prepareList exactly; a
			// label with no branch does nothing when tapped.
			final String item= mAdapter.getItem(position);
			if (item.equals("Mobile Recharge")) {
				startActivity(new Intent(getApplicationContext(),MobileRecharge.class));
			} 
			else if (item.equals("DTH Recharge")) {
				startActivity(new Intent(getApplicationContext(),DthRecharge.class));
			} 
			else if (item.equals("Add Retailer")) {
				startActivity(new Intent(getApplicationContext(),AddRetailer.class));
			} 
			else if (item.equals("Data Recharge")) {
				startActivity(new Intent(getApplicationContext(),DataCard.class));
			} 
			else if (item.equals("Postpaid Bills")) {
				startActivity(new Intent(getApplicationContext(),Postpaid.class));
			} 
			else if (item.equals("Electricity")) {
				startActivity(new Intent(getApplicationContext(),Electricity.class));
			} 
			else if (item.equals("Gas")) {
				startActivity(new Intent(getApplicationContext(),Gas.class));
			} 
			else if (item.equals("Insurance")) {
				startActivity(new Intent(getApplicationContext(),Insurance.class));
			} 
			else if (item.equals("Recharge Summary")) {
				startActivity(new Intent(getApplicationContext(),SummryReports.class));
			}
			else if (item.equals("Profile")) {
				startActivity(new Intent(getApplicationContext(),Profile.class));
			}
			else if (item.equals("Payment Request")) {
				startActivity(new Intent(getApplicationContext(),PayRequest.class));
			}
			else if (item.equals("Bill Check")) {
				startActivity(new Intent(getApplicationContext(),BillCheck.class));
			}
			else if (item.equals("Payment History")) {
				// Both "Payment History" and "Credit Report" open CreditReport, just as "Search
				// History" and "Search Recharge" both open SearchNumber.
				startActivity(new Intent(getApplicationContext(),CreditReport.class));
			}
			else if (item.equals("Check Dispute")) {
				startActivity(new Intent(getApplicationContext(),CheckDispute.class));
			}
			else if (item.equals("Report Dispute")) {
				startActivity(new Intent(getApplicationContext(),ReportDispute.class));
			}
			else if (item.equals("Search History")) {
				startActivity(new Intent(getApplicationContext(),SearchNumber.class));
			}
			else if (item.equals("Retailer List")) {
				startActivity(new Intent(getApplicationContext(),RetailerList.class));
			}
			else if (item.equals("Transfer Money")) {
				startActivity(new Intent(getApplicationContext(),TransferMoney.class));
			}
			else if (item.equals("DMR Trans.")) {
				startActivity(new Intent(getApplicationContext(),DMRlist.class));
			}
			else if (item.equals("About Us")) {
				startActivity(new Intent(getApplicationContext(),AboutUs.class));
			}
			else if (item.equals("News")) {
				startActivity(new Intent(getApplicationContext(),ContactUs.class));
			}
			else if (item.equals("Check Balance")) {

				// The dialog stays up until the worker finishes doTask and posts the dismissal
				// back to the main thread.
				progressDialog = ProgressDialog.show(MainMenu.this, "Please wait","Working...");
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
			else if (item.equals("My Commission")) {
				startActivity(new Intent(getApplicationContext(),CommDetails.class));
			}
			else if (item.equals("Credit Report")) {
				startActivity(new Intent(getApplicationContext(),CreditReport.class));
			}
			else if (item.equals("Recharge History")) {
				startActivity(new Intent(getApplicationContext(),Reports.class));
			}
			else if (item.equals("Change Password")) {
				startActivity(new Intent(getApplicationContext(),ChangePIN.class));
			}
			else if (item.equals("Change PIN")) {
				startActivity(new Intent(getApplicationContext(),ChangePIN2.class));
			}
			else if (item.equals("Credit Balance")) {
				startActivity(new Intent(getApplicationContext(),CreditTransfer.class));
			}
			else if (item.equals("Credit DMR Bal.")) {
				startActivity(new Intent(getApplicationContext(),CreditTransfer2.class));
			}
			else if (item.equals("Search Recharge")) {
				startActivity(new Intent(getApplicationContext(),SearchNumber.class));
			}
			else if (item.equals("Bank Details")) {
				startActivity(new Intent(getApplicationContext(),BankDetails.class));
			}
			else if (item.equals("Settings")) {
				// finish() only schedules closing, so the lines below still run; "skip" is set to
				// "n" and committed before Settings starts.
				finish();
				SharedPreferences.Editor ed=SharedPrefs.edit();
				ed.putString("skip","n");
				ed.commit();
				startActivity(new Intent(getApplicationContext(),Settings.class));
			}
			else if (item.equals("Refresh")) {
				// Runs on the UI thread, unlike Check Balance, which uses a worker thread.
				refreshData();
			}
			else if (item.equals("Log Out")) {
				getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().clear().commit();
				ShowConfirm("Message","Log Out successfully.",MainMenu.this);
			}
			else if (item.equals("Help")) {
				startActivity(new Intent(getApplicationContext(),HelpMenu.class));
			}
			}
			});
	}
	
	/**
	 * Sends a GET request with the stored credentials and splits the reply on "#". Field 1 is
	 * cached as Balance, field 2 as Name and field 4 as Number; for "a#b#c#d#e" that stores "b",
	 * "c" and "e". Any exception, such as a network error or a reply with fewer than five fields,
	 * sets strResponse to "Error" with no toast.
	 */
	public void refreshData() {
		try{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet("https://recharge-api.example/mobile2/Authenticaton.aspx?UserName="
					+ clsMethods.encode(SharedPrefs.getString("Username", null))+ "&android=1&Password="
					+ clsMethods.encode(SharedPrefs.getString("Password", null)));
		HttpResponse rp = httpClient.execute(httpGet);
		strResponse = EntityUtils.toString(rp.getEntity());
		SharedPreferences.Editor ed=SharedPrefs.edit();
		// Index is only staged here; if a later line throws, commit is never reached and nothing
		// is saved.
		ed.putInt("Index", 1);
		String[] out=strResponse.split("#");
		ed.putString("Balance",out[1] );
		ed.putString("Name",out[2] );
		ed.putString("Number",out[4] );
		tvName.setText(out[2]);
		ed.commit();
		Toast.makeText(getApplicationContext(), "Refresh done", Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			strResponse = "Error";
		}
	}
	
	/**
	 * OK closes this screen and opens Settings; because the dialog is cancelable, dismissing it
	 * with Back skips that navigation.
	 */
	public void ShowConfirm(String strTitle,String strText,Context context)
	{
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(strTitle)
		.setMessage(strText)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(true)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			finish();
			startActivity(new Intent(getApplicationContext(),Settings.class));
		}
		});
		
		AlertDialog alertDialog=alertDialogBuilder.create();
		alertDialog.show();
	}
	 
	 /**
	  * Insertion order fixes each cell's grid position, so a label and its icon must be added at
	  * the same index in both lists.
	  */
	 public void prepareList(){ 	
			listLabel=new ArrayList<String>();
			listLabel.add("Mobile Recharge");
			listLabel.add("DTH Recharge");
			listLabel.add("Postpaid Bills");
			listLabel.add("Electricity");
			listLabel.add("Bill Check");
			listLabel.add("Add Retailer");
			listLabel.add("Credit Balance");
			listLabel.add("Recharge History");
			listLabel.add("Search Recharge");
			listLabel.add("Retailer List");
			listLabel.add("Check Balance");
			listLabel.add("Payment History");
			listLabel.add("Payment Request");
			listLabel.add("Transfer Money");
			listLabel.add("DMR Trans.");
			listLabel.add("Credit DMR Bal.");
			listLabel.add("Profile");
			listLabel.add("Change Password");
			listLabel.add("Change PIN");
			listLabel.add("Report Dispute");
			listLabel.add("Check Dispute");
			listLabel.add("Recharge Summary");
			listLabel.add("Data Recharge");
			listLabel.add("Gas");
			listLabel.add("Insurance");
			listLabel.add("My Commission");
			listLabel.add("Bank Details");
			listLabel.add("About Us");
			listLabel.add("News");
			listLabel.add("Help");
			listLabel.add("Settings");
			listLabel.add("Refresh");
		
        listIcon=new ArrayList<Integer>();
        listIcon.add(R.drawable.mobile);
        listIcon.add(R.drawable.dthrecharge);
        listIcon.add(R.drawable.postpaidbills);
        listIcon.add(R.drawable.lamp);
        listIcon.add(R.drawable.lamp);
        listIcon.add(R.drawable.ic_add);
        listIcon.add(R.drawable.ic_cr_dr);
        listIcon.add(R.drawable.ic_down);
        listIcon.add(R.drawable.ic_down);
        listIcon.add(R.drawable.ic_list);
        listIcon.add(R.drawable.ic_ref);
        listIcon.add(R.drawable.ic_account);
        listIcon.add(R.drawable.ic_payrequest);
        listIcon.add(R.drawable.ic_account);
        listIcon.add(R.drawable.ic_account);
        listIcon.add(R.drawable.ic_cr_dr);
        listIcon.add(R.drawable.ic_profile);
        listIcon.add(R.drawable.ic_key);
        listIcon.add(R.drawable.ic_key);
        listIcon.add(R.drawable.ic_down);
        listIcon.add(R.drawable.ic_down);
        listIcon.add(R.drawable.reports);
        listIcon.add(R.drawable.mobile);
        listIcon.add(R.drawable.lamp);
        listIcon.add(R.drawable.ic_profile);
        listIcon.add(R.drawable.ic_cr_dr);
        listIcon.add(R.drawable.ic_account);
        listIcon.add(R.drawable.ic_launcher);
        listIcon.add(R.drawable.ic_list);
        listIcon.add(R.drawable.ic_key);
        listIcon.add(R.drawable.ic_key);
        listIcon.add(R.drawable.ic_ref);
	  }	 
		/**
		 * Index follows the same rule as refreshData: 1 sends an HTTPS request, 0 sends an SMS,
		 * and any other value leaves strResponse unchanged.
		 */
		private void doTask() 
		{
			//Fetches the balance over HTTPS or by SMS, depending on the login mode.
			if (SharedPrefs.getInt("Index", -1)==1){
				strResponse = 
						clsMethods.getResponse("https://recharge-api.example/mobile2/Authenticaton.aspx?android=1&UserName="
								+ clsMethods.encode(SharedPrefs.getString("Username", null))
								+ "&Password="
								+ clsMethods.encode(SharedPrefs.getString("Password", null)));
			}
			else if (SharedPrefs.getInt("Index", -1)==0){
				// The SMS body is the stored keyword followed by " BAL".
				strResponse = 
						clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
								SharedPrefs.getString("Keyword", null) + " BAL");
			}
		}
		private void updateUI() {
			String[] out=strResponse.split("#");
			// In SMS mode, or when the reply has fewer than five "#" fields, the raw text is shown
			// and nothing is cached; this also ensures out[4] exists below.
			if (SharedPrefs.getInt("Index", -1) == 0 || out.length < 5) {
				clsMethods.ShowAlert("Response", strResponse, MainMenu.this);
				return;
			}
			// For a reply "a#250#c#d#e", the alert shows "250", which is then stored as Balance
			// alongside Name "c" and Number "e".
			clsMethods.ShowAlert("Response",out[1],MainMenu.this);	
	
			SharedPreferences.Editor ed=SharedPrefs.edit();
			ed.putInt("Index", 1);
			ed.putString("Balance",out[1] );
			ed.putString("Name",out[2] );
			ed.putString("Number",out[4] );
			tvName.setText(out[2]);
			ed.commit();
		}
		public static void main(String[]args)
		{
			
		}
		
}
