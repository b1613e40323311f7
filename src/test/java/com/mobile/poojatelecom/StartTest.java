/*
 * Covers the way into the app. Settings either stores an SMS setup or logs in over the network and
 * moves on to MainMenu, Askpin checks the stored PIN on later starts, and MainMenu shows the
 * stored name and opens screens from its grid. Screens share state only through the preferences
 * file that Stub.prefs opens, so tests seed or read that file directly. Robolectric records
 * started activities without launching them, so tests inspect the next started intent and start
 * the following screen themselves.
 */
package com.mobile.poojatelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void helpMenuShowsItsText() {
		HelpMenu help = Stub.start(HelpMenu.class);
		assertTrue(((TextView) help.findViewById(R.id.tvHelpText)).getText().toString().startsWith("Recharge application has two modules"));
	}

	@Test
	public void mainMenuShowsNameAndGridAndOpensItsScreens() {
		// MainMenu shows the Name preference, so the value is seeded before the activity starts.
		Stub.prefs().edit().putString("Name", "Asha Stores").commit();
		MainMenu menu = Stub.start(MainMenu.class);
		assertEquals("Asha Stores", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		// The grid must hold 32 entries; the positions clicked below rely on this order.
		assertEquals(32, grid.getAdapter().getCount());
		assertEquals("Mobile Recharge", grid.getAdapter().getItem(0));
		assertEquals("Recharge Summary", grid.getAdapter().getItem(21));
		// getNextStartedActivity removes the intent it returns, so each check sees only the
		// activity started by the click just before it.
		grid.performItemClick(null, 1, 1);
		assertEquals(DthRecharge.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 23, 23);
		assertEquals(Gas.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 29, 29);
		assertEquals(HelpMenu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsHandsOverToAskpinOnceLoggedIn() {
		// A stored "skip" of "y" marks a completed login, so Settings must finish at once and
		// start Askpin.
		Stub.prefs().edit().putString("skip", "y").putString("PIN", "2468").commit();
		Settings settings = Stub.start(Settings.class);
		assertTrue(settings.isFinishing());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(Askpin.class.getName(), next.getComponent().getClassName());

		Askpin askpin = Stub.start(Askpin.class);
		EditText pin = (EditText) askpin.findViewById(R.id.etPIN);
		pin.setText("1111");
		askpin.findViewById(R.id.bttnSaveSettings).performClick();
		// A wrong PIN must give a toast and start nothing.
		assertEquals("Security PIN is wrong, please try again.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(askpin).getNextStartedActivity());
		pin.setText("2468");
		askpin.findViewById(R.id.bttnSaveSettings).performClick();
		// The PIN stored in the preferences, 2468, is the only one that lets Askpin go on to
		// MainMenu.
		assertEquals(MainMenu.class.getName(), shadowOf(askpin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsInSmsModeStoresThePin() {
		Settings settings = Stub.start(Settings.class);
		((RadioButton) settings.findViewById(R.id.rbSMS)).setChecked(true);
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		// In SMS mode an empty PIN is refused with a toast and nothing is started.
		assertEquals("Please check all the field(s)", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		((EditText) settings.findViewById(R.id.etPIN)).setText("777");
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		SharedPreferences prefs = Stub.prefs();
		// Index 0 marks SMS mode. The typed PIN is stored as the Keyword, and the server number
		// comes from the app's string resource.
		assertEquals(0, prefs.getInt("Index", -1));
		assertEquals("777", prefs.getString("Keyword", null));
		assertEquals(settings.getString(R.string.server_no), prefs.getString("ServerNo", null));
		assertEquals(MainMenu.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsInGprsModeNeedsUsernameAndPassword() {
		Settings settings = Stub.start(Settings.class);
		((EditText) settings.findViewById(R.id.etPIN)).setText("1234");
		((EditText) settings.findViewById(R.id.etUsername)).setText("dist1");
		// Without SMS checked, a username with no password must be refused before any request is
		// sent.
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		assertEquals("Please check all the field(s)", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void settingsLogsInOnlineAndMainMenuShowsTheName() {
		Settings settings = Stub.start(Settings.class);
		((EditText) settings.findViewById(R.id.etUsername)).setText("dist1");
		((EditText) settings.findViewById(R.id.etPassword)).setText("pass123");
		((EditText) settings.findViewById(R.id.etPIN)).setText("1234");
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		// The login reply is handled off the main thread, so the test waits until MainMenu has
		// been started; peekNextStartedActivity leaves the intent in place for the check that
		// follows.
		Stub.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals(MainMenu.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Stub.prefs().getInt("Index", -1));
		// Index 1 marks the online mode, and Number comes from the fifth '#' field of the login
		// reply.
		assertEquals("9876543210", Stub.prefs().getString("Number", null));
		MainMenu menu = Stub.start(MainMenu.class);
		assertEquals("Sharma Distributors", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
	}

	@Test
	public void settingsShowsTheRefusalOfAWrongPassword() {
		Settings settings = Stub.start(Settings.class);
		((EditText) settings.findViewById(R.id.etUsername)).setText("dist1");
		((EditText) settings.findViewById(R.id.etPassword)).setText("wrong");
		((EditText) settings.findViewById(R.id.etPIN)).setText("1234");
		settings.findViewById(R.id.bttnSaveSettings).performClick();
		// The server's refusal is shown in an alert, and no "skip" flag is stored, so the next
		// start does not jump to Askpin.
		assertEquals("Invalid username or password", Stub.alert());
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertNull(Stub.prefs().getString("skip", null));
	}

	@Test
	public void checkBalanceShowsTheBalance() {
		Stub.login("ret1", "ret123");
		MainMenu menu = Stub.start(MainMenu.class);
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 10, 10);
		String balance = Stub.ask("Authenticaton.aspx", "UserName=ret1&Password=ret123").split("#")[1];
		assertEquals(balance, Stub.alert());
		assertEquals(balance, Stub.prefs().getString("Balance", null));
		Stub.prefs().edit().putString("Password", "changed elsewhere").commit();
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 10, 10);
		// With the stored password changed, the server refuses the request. The refusal is shown,
		// and the Balance stored earlier is left as it was.
		assertEquals("Invalid username or password", Stub.alert());
		assertEquals(balance, Stub.prefs().getString("Balance", null));
	}
}
