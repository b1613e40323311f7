package com.mobile.poojatelecom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Operators extends Activity {

	Handler handler;
	ProgressDialog progressDialog;
	ListView listView;
	ArrayList<ListItem> listData = new ArrayList<ListItem>();
	ItemListBaseAdapter adapter;

	Integer[] imgid = {

	R.drawable.vodafone, R.drawable.aircel, R.drawable.airtel,
			R.drawable.bsnl, R.drawable.bsnl, R.drawable.bsnl,
			R.drawable.bsnl, R.drawable.docomo, R.drawable.docomo,
			R.drawable.idea, R.drawable.idea, R.drawable.loop,
			R.drawable.mts, R.drawable.reliance, R.drawable.reliance,
			R.drawable.jio, R.drawable.tataindicom, R.drawable.uninor,
			R.drawable.uninor, R.drawable.videocon, R.drawable.videocon,
			R.drawable.virgin, R.drawable.virgin, R.drawable.mtnl,
			R.drawable.mtnl, R.drawable.stel };
	Integer[] imgid2 = {

			R.drawable.dishtv, R.drawable.tatasky, R.drawable.bigtv,
			R.drawable.videocondth, R.drawable.sundirect,
			R.drawable.airteldth, R.drawable.dishtv

	};
	Integer[] imgid3 = {

	R.drawable.aircel, R.drawable.mts, R.drawable.reliance,
			R.drawable.tataindicom, R.drawable.docomo, R.drawable.bsnl,
			R.drawable.vodafone };
	Integer[] imgid4 = {

			R.drawable.airtel, R.drawable.idea, R.drawable.aircel,
			R.drawable.reliance, R.drawable.reliance, R.drawable.docomo,
			R.drawable.loop, R.drawable.bsnl, R.drawable.tataindicom,
			R.drawable.vodafone, R.drawable.tataindicom, R.drawable.bsnl };
	Integer[] imgid5 = {

	R.drawable.bses, R.drawable.bses, R.drawable.ndpl, R.drawable.renergy };

	Integer[] imgid6 = {

	R.drawable.mahanagar };
	Integer[] imgid7 = {

	R.drawable.tataaig, R.drawable.icici };

	String rechargeType = null;

	String[] strDCOperatorCodes = { "AIC", "MS", "RL", "TIC", "TDC", "BSC",
			"VFC" };
	String[] strDCOperators = { "Aircel", "MTS", "Reliance", "Tata Indicom",
			"Tata Docomo", "BSNL", "Vodafone" };

	String[] strDTHOperatorCodes = { "DT", "TS", "BT", "VT", "SD", "AD", "DTZ" };
	String[] strDTHOperators = { "Dish TV", "Tata Sky", "Reliance Digital TV",
			"Videocon D2H", "Sun Direct", "Airtel Digital TV", "Dish Zing TV" };

	String[] strEOperatorCodes = { "EBR", "EBY", "ETP", "ERE" };
	String[] strEOperators = { "BSES Rajdhani", "BSES Yamuna",
			"North Delhi Power Limited", "Reliance Energy (Mumbai)" };

	String[] strGGOperatorCodes = { "GMN" };
	String[] strGGOperators = { "Mahanagar Gas Limited" };

	String[] strIOperatorCodes = { "IIC", "ITA" };
	String[] strIOperators = { "ICICI Prudential Life", "Tata AIG Life" };

	String[] strOperatorCodes = { "VF", "AL", "AT", "BSR", "BS", "BSRJ",
			"BSJ", "TD", "TDS", "ID", "IDJ", "LM", "MS", "RL", "RG", "JIO",
			"TI", "UN", "UNS", "VD", "VDS", "VC", "VG", "MT", "MTS", "ST" };

	String[] strOperators = { "Vodafone", "Aircel", "Airtel",
			"BSNL - RECHARGE", "BSNL - TOPUP", "BSNL - R J&K", "BSNL - T J&K",
			"Docomo", "Docomo Special", "Idea", "Idea J&K", "Loop Mobile",
			"MTS", "Reliance CDMA", "Reliance GSM", "JIO", "Tata Indicom",
			"Uninor", "Uninor Special", "Videocon", "Videocon Special",
			"Virgin CDMA", "Virgin GSM", "MTNL - Topup", "MTNL - Special",
			"S Tel" };

	String[] strPPOperatorCodes = { "PAT", "PID", "PAIR", "PRL", "PRG", "PTD",
			"PLM", "PBS", "TTP", "PVF", "TIP", "PBL" };
	String[] strPPOperators = { "Airtel", "Idea", "Aircel", "Reliance CDMA",
			"Reliance GSM", "Docomo", "Loop Mobile", "BSNL",
			"Tata TeleServices", "Vodafone", "Tata Indicom", "BSNL Landline" };
	String ServiceType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.operators);
		Intent intent = getIntent();

		rechargeType = intent.getStringExtra("rechargeType");

		if (rechargeType.equals("0")) {
			ServiceType = "Mobile";
		} else if (rechargeType.equals("1")) {
			ServiceType = "DTH";
		} else if (rechargeType.equals("2")) {
			ServiceType = "Data Card";
		} else if (rechargeType.equals("3")) {
			ServiceType = "Postpaid";
		} else if (rechargeType.equals("4")) {
			ServiceType = "Electricity";
		} else if (rechargeType.equals("5")) {
			ServiceType = "Gas";
		} else if (rechargeType.equals("6")) {
			ServiceType = "Insurance";
		}

		listView = (ListView) findViewById(R.id.custom_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				ListItem newsData = (ListItem) listView
						.getItemAtPosition(position);

				intent.putExtra("OperatorCode", newsData.getCode());
				intent.putExtra("OperatorName", newsData.getHeadline());
				setResult(RESULT_OK, intent);
				finish();
			}

			
		});
		handler = new Handler();
		progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
		new Thread() {
			public void run() {
				doTask2(ServiceType);
				handler.post(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();

						updateUI2();
					}
				});
			}
		}.start();
	}

	private void doTask2(String serviceName) {
		try {

			String strResponse = clsMethods
					.getResponse("https://rechargehub.example/mobile2/getop.aspx?Service="
							+ serviceName);
			listData = getListData(strResponse);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateUI2() {

		listView.setAdapter(new CustomListAdapter(this, listData));
	}

	private ArrayList<ListItem> getListData(String strFinal) {
		ArrayList<ListItem> listMockData = new ArrayList<ListItem>();
		String strResult;

		strResult = getOperators(strFinal);
		if (strResult.equals("##"))
			return listMockData;
		String[] strResult1 = strResult.split("#");

		String[] images = strResult1[1].split(",", -1);

		String[] headlines = strResult1[0].split(",");

		String[] codes = strResult1[2].split(",");

		for (int i = 0; i < images.length; i++) {
			ListItem newsData = new ListItem();
			newsData.setUrl(images[i]);
			newsData.setCode(codes[i]);

			newsData.setHeadline(headlines[i]);

			newsData.setReporterName(ServiceType);
			newsData.setDate("");
			listMockData.add(newsData);
		}

		return listMockData;

	}

	private String getOperators(String strFinal2) {

		String names = "";
		String images = "";
		String codes = "";
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			dbFactory.setExpandEntityReferences(false);

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(new InputSource(
					new ByteArrayInputStream(strFinal2.getBytes())));

			doc.getDocumentElement().normalize();

			NodeList listOfPersons = doc.getElementsByTagName("Operator");

			int totalPersons = listOfPersons.getLength();
			System.out.println("len: " + totalPersons);
			if (totalPersons > 0) {

				for (int s = 0; s < listOfPersons.getLength(); s++) {

					Node firstPersonNode = listOfPersons.item(s);
					if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

						Element firstPersonElement = (Element) firstPersonNode;

						NodeList t_idList = firstPersonElement
								.getElementsByTagName("Name");
						Element t_idElement = (Element) t_idList.item(0);
						NodeList t_id = t_idElement.getChildNodes();
						String Name = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						t_idList = firstPersonElement
								.getElementsByTagName("LongCode");
						t_idElement = (Element) t_idList.item(0);
						t_id = t_idElement.getChildNodes();
						String LongCode = ((Node) t_id.item(0)).getNodeValue()
								.trim();

						t_idList = firstPersonElement
								.getElementsByTagName("Image");
						t_idElement = (Element) t_idList.item(0);
						t_id = t_idElement.getChildNodes();
						String Image = "";
						if (t_id.item(0) != null) {
							Image = t_id.item(0).getNodeValue();
						}

						if (s == 0) {
							names = Name;
							codes = LongCode;
							images = Image;
							System.out.println("Name: " + Name);

						} else {
							names += "," + Name;
							codes += "," + LongCode;
							images += "," + Image;
							System.out.println("Name: " + Name);
						}

					}
				}
				System.out.println(names);
				System.out.println(images);
			}
		} catch (Exception ex) {
			System.out.print("Eror1212" + ex.getMessage());
		}

		// names#images#codes, each part a comma-separated list
		return names + "#" + images + "#" + codes;
	}

	private ArrayList<ItemDetails> GetSearchResults() {
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();
		if (rechargeType.equals("0")) {
			for (int i = 0; i < strOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("1")) {
			for (int i = 0; i < strDTHOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strDTHOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("2")) {
			for (int i = 0; i < strDCOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strDCOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("3")) {
			for (int i = 0; i < strPPOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strPPOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("4")) {
			for (int i = 0; i < strEOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strEOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("5")) {
			for (int i = 0; i < strGGOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strGGOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		} else if (rechargeType.equals("6")) {
			for (int i = 0; i < strIOperators.length; i++) {
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strIOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);
			}
		}
		return results;

	}
}
