/*
 * Drives the report, transfer and information screens under Robolectric against the HTTPS server
 * that Stub starts once per JVM, and checks what each screen shows against replies fetched
 * straight from that server. A typical test stores a login with Stub.login, starts an activity
 * with Stub.start and fills fields through type. It then presses a button and waits with
 * Stub.waitUntil or Stub.alert for the screen's reply. The server keeps accounts, balances,
 * recharges, payments and ledger rows in memory for the whole JVM, so tests read ids, balances and
 * totals at run time instead of fixing them. Tests that list recharges get a fresh account from
 * Stub.newAccount.
 */
package com.mobile.poojatelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** The texts of a view and all its children, one per line. */
	private static String text(View view) {
		// A TextView ends the recursion, and Button and EditText count as TextViews too. Its text
		// has non-breaking spaces turned into plain spaces and is trimmed, then gets a newline so
		// each cell becomes one line.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().replace('\u00a0', ' ').trim() + "\n";
		StringBuilder sb = new StringBuilder();
		// The instanceof test sits in the loop condition, so a view that is neither a TextView nor
		// a ViewGroup adds an empty string. Children are read in order, so a table reads row by
		// row, cell by cell: a header row Id, Amount gives "Id\nAmount\n".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	private static String table(Activity screen) {
		// The cast assumes every screen passed here has a TableLayout with the id tlReport.
		TableLayout table = (TableLayout) screen.findViewById(R.id.tlReport);
		// The screens fill the table only after their reply arrives, so the first row is awaited;
		// without this wait the text could still be empty and every contains check would fail.
		Stub.waitUntil(() -> table.getChildCount() > 0);
		return text(table);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String recharge(String login, String number, String amount, String operator, String type) {
		// The login argument already ends in "&" when Stub.DIST is passed, giving "&&" before
		// circlecode; the server's params skips the empty pair this makes.
		String reply = Stub.ask("MobRecharge.aspx", login + "&circlecode=5&operatorcode=" + operator + "&number=" + number + "&amount=" + amount + "&rechargeType=" + type);
		// A success reply from the server reads "Recharge successful. Recharge Id: 1001, Number:
		// ...", and the regex leaves "1001". A refusal such as "Insufficient balance" has no match
		// and comes back whole.
		return reply.replaceAll(".*Recharge Id: (\\d+),.*", "$1");
	}

	/** Credits then debits Ravi Retailer through a credit transfer screen; gives the replies. */
	private static String[] creditThenDebit(Class<? extends Activity> cls) {
		Stub.login("dist1", "pass123");
		Activity screen = Stub.start(cls);
		Spinner users = (Spinner) screen.findViewById(R.id.Edittext_Credit_User);
		// The spinner gets its adapter only once the list of dist1's users has arrived.
		Stub.waitUntil(() -> users.getAdapter() != null);
		// Entries have the form id-name, as the getusers reply builds them; the first one must be
		// the user with id 2.
		assertEquals("2-Ravi Retailer", users.getItemAtPosition(0));
		type(screen, R.id.etCTAmount, "40");
		type(screen, R.id.etCTRAmount, "45");
		screen.findViewById(R.id.bttnCreditTransfer).performClick();
		// An amount of 40 with a confirmation of 45 must be refused with a toast before any
		// request is sent, so no alert is awaited here.
		assertEquals("Amount not confirmed", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.etCTRAmount, "40");
		screen.findViewById(R.id.bttnCreditTransfer).performClick();
		// Stub.alert also dismisses the dialog, so the next alert() waits for the debit's own
		// reply rather than returning this one again.
		String credit = Stub.alert();
		((RadioButton) screen.findViewById(R.id.rbDebit)).setChecked(true);
		// Debiting the same 40 that was just credited takes the distributor back to the balance it
		// had before the credit.
		type(screen, R.id.etCTAmount, "40");
		type(screen, R.id.etCTRAmount, "40");
		screen.findViewById(R.id.bttnCreditTransfer).performClick();
		return new String[] { credit, Stub.alert() };
	}

	@Test
	public void creditBalanceCreditsAndDebitsARetailer() {
		// This is the balance field of the "OK#balance#name#type#mobile" reply. It is read before
		// the credit, because +40 then −40 must bring the debit reply back to exactly this figure.
		String before = Stub.ask("Authenticaton.aspx", Stub.DIST).split("#")[1];
		String[] replies = creditThenDebit(CreditTransfer.class);
		assertTrue(replies[0], replies[0].startsWith("Credit of Rs 40.00 to Ravi Retailer done. Your balance: "));
		assertEquals("Debit of Rs 40.00 from Ravi Retailer done. Your balance: " + before, replies[1]);
		// ledgerXml lists rows newest first, so the debit's row (−40.00) must come before the
		// credit's row (40.00) in the regex.
		String ledger = Stub.ask("acreport.aspx", "UserName=ret1&Password=ret123");
		assertTrue(ledger, ledger.matches("<Accounts><Account><Id>\\d+</Id><Amount>-40.00</Amount><Against>Debit by dist1</Against>.*"
				+ "<Amount>40.00</Amount><Against>Credit from dist1</Against>.*"));
	}

	@Test
	public void creditDmrBalanceCreditsAndDebitsARetailer() {
		String[] replies = creditThenDebit(CreditTransfer2.class);
		// DMR transfers move the separate DMR balance and add "DMR " to the words, so the normal
		// balance stays as it was.
		assertTrue(replies[0], replies[0].startsWith("DMR credit of Rs 40.00 to Ravi Retailer done. Your DMR balance: "));
		assertTrue(replies[1], replies[1].startsWith("DMR debit of Rs 40.00 from Ravi Retailer done. Your DMR balance: "));
		// When it debits, the distributor gains the amount, so its own ledger row shows +40.00
		// against "DMR debit from ret1".
		assertTrue(Stub.ask("acreport.aspx", Stub.DIST).contains("<Amount>40.00</Amount><Against>DMR debit from ret1</Against>"));
	}

	@Test
	public void transferMoneyShowsInTodaysDmrList() {
		Stub.login("dist1", "pass123");
		TransferMoney transfer = Stub.start(TransferMoney.class);
		type(transfer, R.id.etSender, "9876543210");
		type(transfer, R.id.etReceiver, "SBIN-4455");
		type(transfer, R.id.etAmount, "1000");
		((RadioButton) transfer.findViewById(R.id.rbNEFT)).setChecked(true);
		transfer.findViewById(R.id.bttnTransfer).performClick();
		// The charge is 1% of 1000 = 10.00, which is above the server's 5.00 minimum. The regex
		// keeps only the payment id, and any other reply stays unchanged and then fails the row
		// check.
		String id = Stub.alert().replaceAll("Transfer successful\\. Id: (\\d+), Amount: 1000\\.00, Charge: 10\\.00, .*", "$1");

		DMRlist list = Stub.start(DMRlist.class);
		list.findViewById(R.id.bttnSearch).performClick();
		String rows = table(list);
		// The cells come in the order id, user, sender, receiver, amount, charge, status, mode, so
		// one contiguous run of lines proves they all sit in one row.
		assertTrue(rows, rows.contains(id + "\ndist1\n9876543210\nSBIN-4455\n1000.00\n10.00\nSuccess\nNEFT\n"));
		// The From field holds whatever date the screen filled in, so the server total is asked
		// for that same day.
		String today = ((TextView) list.findViewById(R.id.etFrom)).getText().toString();
		// The dmrtrans2 reply is "Total: x#<Payments>…". The part before '#' is compared here,
		// because the total covers every DMR payment dist1 made that day, including ones from
		// other tests.
		String total = Stub.ask("dmrtrans2.aspx", Stub.DIST + "from=" + today + "&to=" + today).split("#")[0];
		assertEquals(total, ((TextView) list.findViewById(R.id.totalpay)).getText().toString());
	}

	@Test
	public void paymentHistoryShowsTheLedger() {
		Stub.login("dist1", "pass123");
		String id = recharge(Stub.DIST, "9000011111", "99", "VF", "Mobile");
		// Both the recharge of 99 and this credit of 25 to user 2 lower dist1's balance, so the
		// ledger shows both as negative amounts.
		Stub.ask("CreditTransfer.aspx", Stub.DIST + "TransType=C&Amount=25&CreditUser=2");
		MainMenu menu = Stub.start(MainMenu.class);
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 11, 11);
		// Robolectric records the started activity without opening it, so the test checks that
		// grid position 11 targets CreditReport and then starts CreditReport itself.
		assertEquals(CreditReport.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		String ledger = table(Stub.start(CreditReport.class));
		assertTrue(ledger, ledger.startsWith("Id\nAmount\nAgainst\nDate\nBalance\n"));
		assertTrue(ledger, ledger.contains("\n-25.00\nCredit to ret1\n"));
		// The server writes a recharge's ledger text as "Recharge <id> <number>", which is why the
		// id returned by recharge is needed here.
		assertTrue(ledger, ledger.contains("\n-99.00\nRecharge " + id + " 9000011111\n"));
	}

	@Test
	public void rechargeHistoryAndSearchByNumber() {
		// A fresh account credited with 1000 holds only this test's recharges, so the history rows
		// can be checked by position.
		String login = "UserName=repshop&Password=" + Stub.newAccount("repshop");
		String first = recharge(login, "9000022222", "10", "ID", "Mobile");
		String second = recharge(login, "9000033333", "20", "AT", "Mobile");
		// The password is the part of the login query after its last '='.
		Stub.login("repshop", login.substring(login.lastIndexOf('=') + 1));
		String all = table(Stub.start(Reports.class));
		// Recharges are listed newest first, so the second recharge must be the row right after
		// the header.
		assertTrue(all, all.startsWith("Id\nNumber\nOperator\nAmount\nStatus\nDate\n" + second + "\n9000033333\nAirtel\n20.00\nSuccess\n"));
		assertTrue(all, all.contains(first + "\n9000022222\nIdea\n10.00\nSuccess\n"));

		SearchNumber search = Stub.start(SearchNumber.class);
		search.findViewById(R.id.bttnSearch).performClick();
		// An empty number must set a field error instead of sending a search.
		assertEquals("Mobile number required", ((EditText) search.findViewById(R.id.etNumber)).getError().toString());
		type(search, R.id.etNumber, "9000022222");
		search.findViewById(R.id.bttnSearch).performClick();
		String found = table(search);
		assertTrue(found, found.contains(first + "\n9000022222\n"));
		// The number filter must leave out the account's other recharge.
		assertTrue(found, !found.contains("9000033333"));
	}

	@Test
	public void retailerListShowsTheLoginsAccounts() {
		Stub.login("dist1", "pass123");
		ListView list = (ListView) Stub.start(RetailerList.class).findViewById(R.id.lvRetailers);
		// The list's adapter appears only after the user list reply has been handled.
		Stub.waitUntil(() -> list.getAdapter() != null);
		assertEquals("2-Ravi Retailer", list.getItemAtPosition(0));
	}

	@Test
	public void rechargeSummaryCountsTodaysRecharges() {
		String login = "UserName=sumshop&Password=" + Stub.newAccount("sumshop");
		recharge(login, "9000044444", "100", "VF", "Mobile");
		recharge(login, "9000055555", "50", "JIO", "Mobile");
		// Recharges of 100 and 50 under Mobile and 200 under DTH add up to 2 recharges, Rs 150.00;
		// 1 recharge, Rs 200.00; and 3 recharges, Rs 350.00 in all, as summed per service by the
		// statistics reply.
		recharge(login, "1234512345", "200", "TS", "DTH");
		Stub.login("sumshop", login.substring(login.lastIndexOf('=') + 1));
		SummryReports summary = Stub.start(SummryReports.class);
		summary.findViewById(R.id.bttnSearch).performClick();
		TextView details = (TextView) summary.findViewById(R.id.tvDetails);
		// The summary text is empty until the reply has been shown.
		Stub.waitUntil(() -> details.getText().length() > 0);
		// Only the end of the text is checked; what comes before it depends on the dates the
		// screen sends.
		assertTrue(details.getText().toString(), details.getText().toString()
				.endsWith("Mobile: 2 recharge(s), Rs 150.00\nDTH: 1 recharge(s), Rs 200.00\nTotal: 3 recharge(s), Rs 350.00"));
	}

	@Test
	public void reportDisputeThenCheckIt() {
		Stub.login("dist1", "pass123");
		String id = recharge(Stub.DIST, "9000066666", "30", "AT", "Mobile");
		ReportDispute report = Stub.start(ReportDispute.class);
		report.findViewById(R.id.bttnRDispute).performClick();
		// An empty recharge id must set a field error instead of opening a dispute.
		assertEquals("Recharge Id required", ((EditText) report.findViewById(R.id.etRechargeId)).getError().toString());
		type(report, R.id.etRechargeId, id);
		report.findViewById(R.id.bttnRDispute).performClick();
		assertEquals("Dispute opened for recharge " + id, Stub.alert());

		CheckDispute check = Stub.start(CheckDispute.class);
		check.findViewById(R.id.bttnCDispute).performClick();
		assertEquals("Recharge Id required", ((EditText) check.findViewById(R.id.etCRechargeId)).getError().toString());
		type(check, R.id.etCRechargeId, id);
		check.findViewById(R.id.bttnCDispute).performClick();
		// The reply ends with the date the dispute was opened, which changes with each run, so
		// only the beginning is compared.
		assertTrue(Stub.alert().startsWith("Dispute for recharge " + id + ": Open (opened "));
	}

	private static String shown(Class<? extends Activity> cls) {
		Stub.login("dist1", "pass123");
		// Each information screen shows the server's text in a TextView with the id tvBank, and
		// that text stays empty until the reply arrives.
		TextView tv = (TextView) Stub.start(cls).findViewById(R.id.tvBank);
		Stub.waitUntil(() -> tv.getText().length() > 0);
		return tv.getText().toString();
	}

	@Test
	public void aboutUsShowsTheServersText() {
		assertTrue(shown(AboutUs.class).startsWith("RechargeHub offers mobile"));
	}

	@Test
	public void newsShowsTheAnnouncement() {
		assertTrue(shown(ContactUs.class).startsWith("All services are running normally."));
	}

	@Test
	public void bankDetailsShowTheCompanyAccount() {
		assertTrue(shown(BankDetails.class).endsWith("IFSC: SBIN0001234"));
	}

	@Test
	public void myCommissionShowsTheLoginsRates() {
		assertTrue(shown(CommDetails.class).startsWith("Commission for Sharma Distributors (Distributor): Mobile 3%"));
	}

	private static String page(Class<? extends Activity> cls) {
		Stub.login("dist1", "pass123");
		WebView web = (WebView) Stub.start(cls).findViewById(R.id.webview);
		// The WebView's URL is set only once the screen has built it from the stored login, so the
		// test waits until the shadow records one.
		Stub.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void billCheckAndPaymentRequestOpenTheLoginsPages() {
		// Both URLs end with the stored username as the id parameter.
		assertEquals("https://www.amazon.in/hfc/bill/electricity?id=dist1", page(BillCheck.class));
		assertEquals("https://rechargehub.example/mobile2/PayRequest.aspx?id=dist1", page(PayRequest.class));
	}
}
