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
	String no1 = "";
	String operator1 = "";
	String strResponse = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.operators2);
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

		intent = getIntent();

		rechargeType = intent.getStringExtra("rechargeType");
		operator1 = intent.getStringExtra("operator1");
		no1 = intent.getStringExtra("no1");
		progressDialog = ProgressDialog.show(this, "", "Please wait...");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				doTask();
			}
		});
		thread.start();

	}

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
				ArrayList<ItemDetails2> image_details = GetSearchResults();
				final ListView lv1 = (ListView) findViewById(R.id.lvOperators);
				adapter = new ItemListBaseAdapter3(Operators2.this,
						image_details);
				lv1.setAdapter(adapter);
				lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v, int i,
							long id) {
						ItemDetails2 obj_itemDetails = (ItemDetails2) lv1
								.getItemAtPosition(i);
						System.out.println(obj_itemDetails.getName1());
						System.out.println(obj_itemDetails.getName());

						intent.putExtra("Amount", obj_itemDetails.getName1());

						setResult(RESULT_OK, intent);
						finish();
					}
				});

				break;
			}
		}
	};

	private void doTask() {
		try {
			String strURL = "https://rechargehub.example/ajax/offer.aspx?UserName="
					+ clsMethods.encode(SharedPrefs.getString("Username", null))
					+ "&android=1&Password="
					+ clsMethods.encode(SharedPrefs.getString("Password", null)) + "&number="
					+ no1 + "&operator=" + operator1;

			strResponse = clsMethods.getResponse(strURL);

			handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

			NodeList listOfPersons = doc.getElementsByTagName("tr");

			int totalPersons = listOfPersons.getLength();
			if (totalPersons > 0) {

				for (int s = 0; s < listOfPersons.getLength(); s++) {

					Node firstPersonNode = listOfPersons.item(s);
					if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

						Element firstPersonElement = (Element) firstPersonNode;

						NodeList t_idList = firstPersonElement
								.getElementsByTagName("td");
						Element t_idElement = (Element) t_idList.item(0);
						NodeList t_id = t_idElement.getChildNodes();
						String Name = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						t_idList = firstPersonElement
								.getElementsByTagName("td");
						t_idElement = (Element) t_idList.item(0);
						t_id = t_idElement.getChildNodes();
						String Amount1 = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						t_idList = firstPersonElement
								.getElementsByTagName("td");
						t_idElement = (Element) t_idList.item(1);
						t_id = t_idElement.getChildNodes();
						String Mobile = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						t_idList = firstPersonElement
								.getElementsByTagName("td");
						t_idElement = (Element) t_idList.item(1);
						t_id = t_idElement.getChildNodes();
						String Validity = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						ItemDetails2 item_details = new ItemDetails2();

						item_details.setName(Name
								+ "\n-------------------------\n" + Mobile);

						item_details.setName1(Name);

						results.add(item_details);
					}
				}

			} else {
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
