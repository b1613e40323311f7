/*
 * Robolectric tests of the recharge and bill payment screens. They drive the operator, circle,
 * plan and contact pickers and the input checks, then confirm the server's replies and the balance
 * change. An SMS-mode test checks the exact SMS that is sent. Electricity and gas also check that
 * an amount too large for an int is refused by the server.
 */
package com.mobile.poojatelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** Plays the phone's contacts: every picked contact has this number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "+91 98111-22233" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Reads the second '#' field of the distributor's login reply. For example "OK#1000.00#..."
	 * gives 1000.0.
	 */
	private static double balance() {
		return Double.parseDouble(Stub.ask("Authenticaton.aspx", Stub.DIST).split("#")[1]);
	}

	@Test
	public void mobileRechargeWithOperatorCirclePlanAndContact() throws Exception {
		Stub.login("dist1", "pass123");
		MobileRecharge screen = Stub.start(MobileRecharge.class);
		screen.findViewById(R.id.imgOperator).performClick();
		// Picks row 1 of the operator list. The picker is opened with rechargeType "0", the value
		// set in MobileRecharge's constructor.
		assertEquals("0", Stub.choose(screen, R.id.custom_list, 1).getIntent().getStringExtra("rechargeType"));
		assertEquals("Airtel", text(screen, R.id.etOperatorName));
		screen.findViewById(R.id.imgCircle).performClick();
		Stub.choose(screen, R.id.lvCircles, 5);
		assertEquals("Delhi", text(screen, R.id.etCircleName));
		screen.findViewById(R.id.imgContacts).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The contact number "+91 98111-22233" comes back as "9811122233". The screen removes the
		// country code, spaces and dash.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("9811122233", text(screen, R.id.etNumber));
		screen.findViewById(R.id.bttnPlans).performClick();
		// Operators2 is opened with operator code "AT". Picking its first plan returns through
		// request 2002 and fills the amount with 155.
		assertEquals("AT", Stub.choose(screen, R.id.lvOperators, 0).getIntent().getStringExtra("operator1"));
		assertEquals("155", text(screen, R.id.etAmount));

		// Nine digits set an error on the number field, and no recharge is made.
		type(screen, R.id.etNumber, "981112223");
		screen.findViewById(R.id.bttnRecharge).performClick();
		assertEquals("Mobile number must be 10 digits", ((EditText) screen.findViewById(R.id.etNumber)).getError().toString());
		type(screen, R.id.etNumber, "9811122233");
		double before = balance();
		screen.findViewById(R.id.bttnRecharge).performClick();
		String reply = Stub.alert();
		assertTrue(reply, reply.matches("Recharge successful\\. Recharge Id: \\d+, Number: 9811122233, Operator: Airtel, Amount: 155\\.00, .*"));
		// A successful recharge of 155 lowers the server balance by exactly that amount, within
		// 0.001.
		assertEquals(before - 155, balance(), 0.001);
	}

	@Test
	public void mobileRechargeBySmsNeedsACircle() {
		Stub.smsLogin();
		MobileRecharge screen = Stub.start(MobileRecharge.class);
		// Sets the operator directly instead of going through the picker, leaving CircleCode null
		// to start with.
		screen.OperatorCode = "JIO";
		type(screen, R.id.etNumber, "9811122233");
		type(screen, R.id.etAmount, "239");
		screen.findViewById(R.id.bttnRecharge).performClick();
		// The circle guard in MobileRecharge applies in SMS mode as well, so nothing is sent yet.
		assertEquals("Please check all the field(s)", ShadowToast.getTextOfLatestToast());
		screen.CircleCode = "5";
		screen.findViewById(R.id.bttnRecharge).performClick();
		assertTrue(Stub.alert().contains("SMS"));
		assertEquals("9000012345", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The SMS body holds the number, the amount and the operator code.
		assertEquals("55 9811122233 239 JIO", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void dthRechargeConfirmsThenInfoShowsIt() throws Exception {
		Stub.login("dist1", "pass123");
		DthRecharge screen = Stub.start(DthRecharge.class);
		WebView web = (WebView) screen.findViewById(R.id.webview1);
		// Polls because the announcement page loads after the screen starts.
		Stub.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://.*/mobile2/appdetails\\.aspx\\?UserName=dist1&.*&Type=Announcement"));
		screen.findViewById(R.id.imgOperator).performClick();
		assertEquals("1", Stub.choose(screen, R.id.custom_list, 1).getIntent().getStringExtra("rechargeType"));
		type(screen, R.id.etDNumber, "1122334455");
		type(screen, R.id.etDAmount, "350");
		screen.findViewById(R.id.bttnDRecharge).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The DTH screen asks for confirmation before paying. The message shows the number, amount
		// and operator name.
		assertEquals("No: 1122334455\nAmount: 350\nOperator: Tata Sky", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Stub.alert().contains("Number: 1122334455, Operator: Tata Sky, Amount: 350.00"));
		screen.findViewById(R.id.bttnInfo).performClick();
		// Info reports the recharge just made, including the operator name and the amount with two
		// decimals.
		assertTrue(Stub.alert().startsWith("Last recharge of 1122334455 with Tata Sky: Rs 350.00 on "));
	}

	/** Picks the first operator of the screen's service, tries amount 0, then pays 98 for 9812345678; gives the reply. */
	private static String pay(Activity screen, String rechargeType, String operator, int numberId, int amountId, int buttonId) throws Exception {
		screen.findViewById(R.id.imgOperator).performClick();
		assertEquals(rechargeType, Stub.choose(screen, R.id.custom_list, 0).getIntent().getStringExtra("rechargeType"));
		assertEquals(operator, text(screen, R.id.etOperatorName));
		type(screen, numberId, "9812345678");
		type(screen, amountId, "0");
		screen.findViewById(buttonId).performClick();
		// Amount 0 sets an error on the amount field and does not send a request.
		assertEquals("Amount must be valid", ((EditText) screen.findViewById(amountId)).getError().toString());
		type(screen, amountId, "98");
		screen.findViewById(buttonId).performClick();
		String reply = Stub.alert();
		assertTrue(reply, reply.contains("Number: 9812345678, Operator: " + operator + ", Amount: 98.00"));
		return reply;
	}

	/** An amount past int's range goes to the server, which refuses it. */
	private static void payTooMuch(Activity screen) {
		type(screen, R.id.etDNumber, "9812345678");
		// 5000000000 is above int's maximum of 2147483647.
		type(screen, R.id.etDAmount, "5000000000");
		screen.findViewById(R.id.bttnDRecharge).performClick();
		assertEquals("Insufficient balance", Stub.alert());
	}

	@Test
	public void dataCardRecharge() throws Exception {
		Stub.login("dist1", "pass123");
		// The data card screen uses recharge type "2", and its first operator is Aircel.
		pay(Stub.start(DataCard.class), "2", "Aircel", R.id.etNumber, R.id.etAmount, R.id.bttnRecharge);
	}

	@Test
	public void postpaidBill() throws Exception {
		Stub.login("dist1", "pass123");
		// Postpaid inherits Electricity's field ids but uses its own recharge type "3".
		pay(Stub.start(Postpaid.class), "3", "Airtel", R.id.etDNumber, R.id.etDAmount, R.id.bttnDRecharge);
	}

	@Test
	public void electricityBill() throws Exception {
		Stub.login("dist1", "pass123");
		Electricity screen = Stub.start(Electricity.class);
		pay(screen, "4", "BSES Rajdhani", R.id.etDNumber, R.id.etDAmount, R.id.bttnDRecharge);
		payTooMuch(screen);
	}

	@Test
	public void gasBill() throws Exception {
		Stub.login("dist1", "pass123");
		Gas screen = Stub.start(Gas.class);
		pay(screen, "5", "Mahanagar Gas Limited", R.id.etDNumber, R.id.etDAmount, R.id.bttnDRecharge);
		payTooMuch(screen);
		screen.findViewById(R.id.imgOperator).performClick();
		// Row 1 of the gas operators gives a second provider, so the list has more than one entry.
		Stub.choose(screen, R.id.custom_list, 1);
		assertEquals("Indraprastha Gas", text(screen, R.id.etOperatorName));
	}

	@Test
	public void insurancePremiumNeedsTheDateOfBirth() throws Exception {
		Stub.login("dist1", "pass123");
		Insurance screen = Stub.start(Insurance.class);
		type(screen, R.id.etDOB, "01/01/1980");
		pay(screen, "6", "ICICI Prudential Life", R.id.etNumber, R.id.etAmount, R.id.bttnRecharge);
		// Only the number and amount are typed again after the paid premium. Without the date of
		// birth the screen refuses with the fields toast.
		type(screen, R.id.etNumber, "9812345678");
		type(screen, R.id.etAmount, "98");
		screen.findViewById(R.id.bttnRecharge).performClick();
		assertEquals("Please check all the field(s)", ShadowToast.getTextOfLatestToast());
	}
}
