/*
 * Robolectric tests of the account screens, run against the server replies that Stub provides.
 * They cover the SMS balance check, logout, calling, the profile, changing the password and PIN,
 * forgotten PIN and adding a retailer. Each test logs in through Stub, starts a screen, clicks its
 * views, and reads back toasts, alerts, sent SMS, started intents or stored preferences.
 */
package com.mobile.poojatelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void checkBalanceBySmsSendsTheRequestAndKeepsTheLogin() {
		Stub.smsLogin();
		MainMenu menu = Stub.start(MainMenu.class);
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 10, 10);
		assertTrue(Stub.alert().contains("SMS"));
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9000012345", sms.getDestinationAddress());
		// The exact SMS body and destination are checked, so any change in how the request text is
		// built must update this test.
		assertEquals("55 BAL", sms.getText());
		// An SMS login keeps Index 0 and no Balance, matching what Settings stores in SMS mode.
		// The check shows the balance request did not change the login.
		assertEquals(0, Stub.prefs().getInt("Index", -1));
		assertNull(Stub.prefs().getString("Balance", null));
	}

	@Test
	public void logOutClearsTheLoginAndOpensSettings() {
		Stub.login("dist1", "pass123");
		MainMenu menu = Stub.start(MainMenu.class);
		menu.findViewById(R.id.imgLogout).performClick();
		// The preferences are already empty before the dialog's OK is pressed.
		assertTrue(Stub.prefs().getAll().isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls because the start of Settings happens after OK is pressed and is not visible
		// straight away.
		Stub.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void callDialsTheLoginsNumber() {
		Stub.login("dist1", "pass123");
		MainMenu menu = Stub.start(MainMenu.class);
		menu.findViewById(R.id.imgCall).performClick();
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876543210", call.getDataString());
	}

	@Test
	public void profileShowsTheLogin() {
		Stub.login("ret1", "ret123");
		String profile = ((TextView) Stub.start(Profile.class).findViewById(R.id.tvProfile)).getText().toString();
		// Balance is read from the stored preferences rather than fixed, so any balance value
		// passes. The other three lines must match exactly.
		assertTrue(profile, profile.contains("Username: ret1\nName: Ravi Retailer\nMobile: 9123456780\nBalance: "
				+ Stub.prefs().getString("Balance", null)));
	}

	/**
	 * Fills the old, new and confirm fields and presses the change button. The PIN screen uses the
	 * same view ids.
	 */
	private static void fill(android.app.Activity screen, String old, String fresh, String confirm) {
		((EditText) screen.findViewById(R.id.etOldPass)).setText(old);
		((EditText) screen.findViewById(R.id.etNewPass)).setText(fresh);
		((EditText) screen.findViewById(R.id.etCNewPass)).setText(confirm);
		screen.findViewById(R.id.bttnChangePass).performClick();
	}

	@Test
	public void changePasswordChangesItOnTheServer() {
		String password = Stub.newAccount("pwshop");
		Stub.login("pwshop", password);
		ChangePIN screen = Stub.start(ChangePIN.class);
		// The new and confirm values differ, so the screen rejects the change locally with a
		// toast.
		fill(screen, password, "secret1", "secret2");
		assertEquals("New Password not confirmed", ShadowToast.getTextOfLatestToast());
		// The '&' and space make sure the new password is URL-encoded. The server then accepts
		// "se%26cret+1", the encoded form, while the old password is refused.
		fill(screen, password, "se&cret 1", "se&cret 1");
		assertEquals("Password changed successfully", Stub.alert());
		assertTrue(Stub.ask("Authenticaton.aspx", "UserName=pwshop&Password=se%26cret+1").startsWith("OK#"));
		assertEquals("Invalid username or password", Stub.ask("Authenticaton.aspx", "UserName=pwshop&Password=" + password));
		// Clearing the preferences forces Settings to show its form instead of skipping to Askpin.
		Stub.prefs().edit().clear().commit();
		Settings settings = Stub.start(Settings.class);
		((EditText) settings.findViewById(R.id.etUsername)).setText("pwshop");
		((EditText) settings.findViewById(R.id.etPassword)).setText("se&cret 1");
		((EditText) settings.findViewById(R.id.etPIN)).setText("0001");
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		// Polls because Settings authenticates on a background thread. The wait ends once the new
		// password has been stored.
		Stub.waitUntil(() -> "se&cret 1".equals(Stub.prefs().getString("Password", null)));
	}

	@Test
	public void changePinChangesItOnTheServer() {
		Stub.login("pinshop", Stub.newAccount("pinshop"));
		ChangePIN2 screen = Stub.start(ChangePIN2.class);
		// The first change succeeds, so a second attempt with the same old PIN is refused.
		fill(screen, "0001", "4455", "4455");
		assertEquals("PIN changed successfully", Stub.alert());
		fill(screen, "0001", "6677", "6677");
		assertEquals("Old PIN is wrong", Stub.alert());
	}

	@Test
	public void forgotPinFromAskpinSendsThePinToTheRegisteredMobile() {
		Stub.login("dist1", "pass123");
		Askpin askpin = Stub.start(Askpin.class);
		askpin.findViewById(R.id.bttnForgot).performClick();
		assertEquals(ForgotPass.class.getName(), shadowOf(askpin).getNextStartedActivity().getComponent().getClassName());
		ForgotPass forgot = Stub.start(ForgotPass.class);
		EditText number = (EditText) forgot.findViewById(R.id.etNumber);
		// Nine digits are rejected by a toast before any request is sent.
		number.setText("987654321");
		forgot.findViewById(R.id.bttnChangePass).performClick();
		assertEquals("Mobile number must be 10 digits", ShadowToast.getTextOfLatestToast());
		number.setText("9876543210");
		forgot.findViewById(R.id.bttnChangePass).performClick();
		assertEquals("Your PIN has been sent to 9876543210", Stub.alert());
	}

	@Test
	public void addRetailerCreatesAnAccountThatCanLogIn() {
		Stub.login("dist1", "pass123");
		AddRetailer screen = Stub.start(AddRetailer.class);
		((EditText) screen.findViewById(R.id.etUserId)).setText("9812312345");
		((EditText) screen.findViewById(R.id.etName)).setText("Meena & Sons");
		// Username is still empty, so the screen refuses with the fields toast.
		screen.findViewById(R.id.bttnCreditTransfer).performClick();
		assertEquals("Please check all the field(s)", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.etUsername)).setText("meena");
		screen.findViewById(R.id.bttnCreditTransfer).performClick();
		String reply = Stub.alert();
		assertTrue(reply, reply.startsWith("Account created. Username: meena Password: "));
		// The new password is the last space-separated word of the reply, and logging in with it
		// must succeed.
		String login = Stub.ask("Authenticaton.aspx", "UserName=meena&Password=" + reply.substring(reply.lastIndexOf(' ') + 1));
		// The reply has five '#' fields, so Settings.updateUI would accept it: balance 0.00, then
		// the name, then the number in field four.
		assertEquals("OK#0.00#Meena & Sons#Retailer#9812312345", login);
	}
}
