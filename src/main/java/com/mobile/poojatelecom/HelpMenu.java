/*
 * Shows a fixed help text describing the SMS (offline) and GPRS (online) recharge modes.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpMenu extends Activity{
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpmenu);
		TextView tvHelpText = (TextView)findViewById(R.id.tvHelpText);
		// The text is built by concatenation and set on the view once at the end.
		String strHelpText = "Recharge application has two modules\n\n";
		       strHelpText += "SMS based recharge (Offline)\nGPRS based recharge (Online)\n\n";
		       strHelpText += "SMS based recharge (Offline)\n";
		       strHelpText += "SMS based recharge works by sending SMS from your SIM card to our server number, so please make sure that you have configured PIN correctly.\n";
		       strHelpText += "Normal messaging charges applies for each request.\n\n";
		       strHelpText += "GPRS based recharge (Online)\n";
		       strHelpText += "GPRS based recharge users GPRS connection to communicate with our server, so please make sure that you have configured User Id or Username and Password correctly and GPRS connection should activated on your handset/number, ";
		       strHelpText += "if you don't know the User Id or Username then please contact your administrator.\n\n";
		       strHelpText += "GPRS/Data charges applies\n";
		       strHelpText += "Handling recharge disputes";
		       tvHelpText.setText(strHelpText);
	}
}
