package com.mobile.poojatelecom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.RechargeServer;

/** Test helper: the stand-in server (once per JVM), logins, and waits for the screens' background threads. */
final class Stub {
	static {
		if (System.getProperty("stub.server") == null) {
			try {
				RechargeServer.start(443);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("stub.server", "443");
		}
	}

	static final String DIST = "UserName=dist1&Password=pass123&";

	/** Asks the server directly. */
	static String ask(String page, String query) {
		return clsMethods.getResponse("https://rechargehub.example/mobile2/" + page + "?" + query);
	}

	/** A new retailer under dist1, credited with 1000; gives its password. */
	static String newAccount(String username) {
		String reply = ask("register.aspx", DIST + "Usertype=Retailer&Mobile=9000000001&Name=Shop " + username + "&Username1=" + username);
		String id = ask("getusers.aspx", DIST).replaceAll(".*?(\\d+)-Shop " + username + ".*", "$1");
		ask("CreditTransfer.aspx", DIST + "TransType=C&Amount=1000&CreditUser=" + id);
		return reply.substring(reply.lastIndexOf("Password: ") + 10);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
	}

	/** Stores a GPRS login as Settings does after a successful Authenticaton reply. */
	static SharedPreferences login(String user, String password) {
		String[] out = ask("Authenticaton.aspx", "UserName=" + user + "&Password=" + password).split("#");
		SharedPreferences prefs = prefs();
		prefs.edit().putString("Username", user).putString("Password", password).putString("PIN", "1234").putInt("Index", 1)
				.putString("Balance", out[1]).putString("Name", out[2]).putString("Number", out[4]).putString("skip", "y").commit();
		return prefs;
	}

	static SharedPreferences smsLogin() {
		SharedPreferences prefs = prefs();
		prefs.edit().putInt("Index", 0).putString("PIN", "55").putString("Keyword", "55").putString("ServerNo", "9000012345").commit();
		return prefs;
	}

	/** Runs the main looper until the condition holds, for about 15 seconds at most. */
	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for the next response alert (not a progress dialog), dismisses it and gives its message. */
	static String alert() {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.dismiss();
		return String.valueOf(shadowOf(d).getMessage());
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the screen that {@code from} started for a result, taps row {@code position} of its list and hands the result back. */
	static Activity choose(Activity from, int listId, int position) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, 0);
		shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}
}
