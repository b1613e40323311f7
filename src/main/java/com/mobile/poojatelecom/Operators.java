/*
 * Lets the user pick an operator for one service type and hands the choice back to the activity
 * that launched it. onCreate maps the rechargeType extra to a service name, shows a progress
 * dialog and starts a worker thread. On that thread doTask downloads the operator list as XML,
 * getOperators flattens it into a names#images#codes string, and getListData splits it back into
 * ListItem objects in listData. The worker then posts updateUI to the main thread. A tap on a row
 * returns that row's code and name through setResult.
 */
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

	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker thread run
	 * where views may be touched.
	 */
	Handler handler;
	ProgressDialog progressDialog;
	ListView listView;
	/**
	 * Replaced by doTask on the worker thread and read by updateUI only after that thread posts
	 * back; if the download or parse throws, it stays this empty list and no rows are shown.
	 */
	ArrayList<ListItem> listData = new ArrayList<ListItem>();
	ItemListBaseAdapter adapter;

	/**
	 * Drawable ids in arrays, each the same length as a name array below: 26 here as in
	 * strOperators, and 7 in imgid2 as in strDTHOperators.
	 */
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

	/**
	 * Index i here pairs with index i of strOperators (26 each), e.g. "BSJ" at index 6 is "BSNL -
	 * T J&K"; the other code and name arrays pair the same way.
	 */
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
	/**
	 * Sent as the Service query parameter and stamped on every ListItem; it stays empty when
	 * rechargeType is not "0" to "6".
	 */
	String ServiceType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.operators);
		Intent intent = getIntent();

		// The launching intent must carry rechargeType, because equals is called on it directly
		// below.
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
				// The intent that started this activity is reused as the result, so its original
				// extras travel back along with OperatorCode and OperatorName.
				ListItem operator = (ListItem) listView
						.getItemAtPosition(position);

				intent.putExtra("OperatorCode", operator.getCode());
				intent.putExtra("OperatorName", operator.getName());
				setResult(RESULT_OK, intent);
				finish();
			}

			
		});
		handler = new Handler();
		// The dialog is dismissed only in the posted runnable, which runs after doTask returns,
		// whether or not doTask caught an exception.
		progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
		new Thread() {
			public void run() {
				doTask(ServiceType);
				handler.post(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();

						updateUI();
					}
				});
			}
		}.start();
	}

	private void doTask(String serviceName) {
		try {

			String strResponse = clsMethods
					.getResponse("https://rechargehub.example/mobile2/getop.aspx?Service="
							+ serviceName);
			listData = getListData(strResponse);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateUI() {

		// Builds a new adapter over listData on each call; it must run on the main thread, which
		// the handler.post in onCreate provides.
		listView.setAdapter(new CustomListAdapter(this, listData));
	}

	/**
	 * Turns the names#images#codes string back into ListItem objects, one per image entry, matched
	 * by index. For "Airtel,Idea#a.png,#AT,ID" the images are [a.png, ""], so the result is two
	 * items, and Idea has an empty image.
	 */
	private ArrayList<ListItem> getListData(String strResponse) {
		ArrayList<ListItem> operators = new ArrayList<ListItem>();
		String strResult;

		strResult = getOperators(strResponse);
		// getOperators returns "##" when no Operator was collected, including when parsing failed
		// before the first one.
		if (strResult.equals("##"))
			return operators;
		String[] strParts = strResult.split("#");

		// The -1 limit keeps trailing empty strings, so "a.png," yields two entries instead of
		// one, and an operator with an empty Image keeps its slot.
		String[] images = strParts[1].split(",", -1);

		// Each image index needs a name and a code at the same index, so no name or code may
		// contain ',' or '#'.
		String[] names = strParts[0].split(",");

		String[] codes = strParts[2].split(",");

		for (int i = 0; i < images.length; i++) {
			ListItem operator = new ListItem();
			operator.setImage(images[i]);
			operator.setCode(codes[i]);

			operator.setName(names[i]);

			operator.setServiceType(ServiceType);
			operator.setDate("");
			operators.add(operator);
		}

		return operators;

	}

	/**
	 * Parses the XML and joins each Operator element's trimmed Name, untrimmed Image and trimmed
	 * LongCode into three comma-separated lists. Any exception is printed, and whatever was joined
	 * so far is still returned, so a failure on the third Operator leaves a string holding only
	 * the first two.
	 */
	private String getOperators(String strResponse) {

		String names = "";
		String images = "";
		String codes = "";
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Entity references stay as reference nodes in the DOM rather than being replaced by
			// their text.
			dbFactory.setExpandEntityReferences(false);

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(new InputSource(
					new ByteArrayInputStream(strResponse.getBytes())));

			// Merges adjacent text nodes, so item(0) below holds an element's whole text rather
			// than a fragment.
			doc.getDocumentElement().normalize();

			NodeList listOfOperators = doc.getElementsByTagName("Operator");

			int totalOperators = listOfOperators.getLength();
			System.out.println("len: " + totalOperators);
			if (totalOperators > 0) {

				for (int s = 0; s < listOfOperators.getLength(); s++) {

					Node operatorNode = listOfOperators.item(s);
					if (operatorNode.getNodeType() == Node.ELEMENT_NODE) {

						Element operatorElement = (Element) operatorNode;

						// Only the first Name child is read; an Operator with no Name, or with an
						// empty one, throws, and the catch ends the loop.
						NodeList fieldList = operatorElement
								.getElementsByTagName("Name");
						Element fieldElement = (Element) fieldList.item(0);
						NodeList field = fieldElement.getChildNodes();
						String Name = field.item(0).getNodeValue()
								.trim();

						fieldList = operatorElement
								.getElementsByTagName("LongCode");
						fieldElement = (Element) fieldList.item(0);
						field = fieldElement.getChildNodes();
						String LongCode = field.item(0).getNodeValue()
								.trim();

						fieldList = operatorElement
								.getElementsByTagName("Image");
						fieldElement = (Element) fieldList.item(0);
						field = fieldElement.getChildNodes();
						String Image = "";
						// An empty Image element has no child node, so it adds an empty string and
						// keeps its place in the list.
						if (field.item(0) != null) {
							Image = field.item(0).getNodeValue();
						}

						// The first operator starts each list and later ones are appended after a
						// comma, so Airtel then Idea gives "Airtel,Idea".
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

	/**
	 * Builds ItemDetails from the local name array chosen by rechargeType and numbers the images
	 * from 1, so DTH runs from Dish TV as 1 to Dish Zing TV as 7. Any other rechargeType gives an
	 * empty list.
	 */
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
