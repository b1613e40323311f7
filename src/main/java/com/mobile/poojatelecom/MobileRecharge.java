/*
 * Mobile recharge screen built on DataCard. It adds a telecom circle picker and a plans button on
 * top of the inherited number, amount and operator fields. The chosen circle comes back through
 * result 2001 and a plan's amount through result 2002. Recharge is blocked until a circle has been
 * picked.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class MobileRecharge extends DataCard {
	ImageView imgCircle;
	EditText etCircleName;
	Button bttnPlans;

	/**
	 * The constructor runs before onCreate, so the inherited code already sees this layout and
	 * these type values when the screen is built. CircleCode starts as null, meaning no circle has
	 * been chosen yet.
	 */
	public MobileRecharge() {
		layout = R.layout.mobilerecharge;
		rechargeType = "0";
		CircleCode = null;
		ServiceType = "Mobile";
	}

	/**
	 * Opens Operators2 with the recharge type, the current operator code and the typed number. It
	 * uses request code 2002, and onActivityResult copies the returned Amount into etAmount.
	 */
	View.OnClickListener bttnPlansListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), Operators2.class);
			intent.putExtra("rechargeType", rechargeType);
			intent.putExtra("operator1", OperatorCode);
			intent.putExtra("no1", etNumber.getText().toString());
			startActivityForResult(intent, 2002);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgCircle = (ImageView) findViewById(R.id.imgCircle);
		etCircleName = (EditText) findViewById(R.id.etCircleName);
		bttnPlans = (Button) findViewById(R.id.bttnPlans);
		// Tapping either the circle image or the circle name field opens the same picker. Its
		// result 2001 sets both CircleCode and the displayed name.
		imgCircle.setOnClickListener(imgCircleListener);
		etCircleName.setOnClickListener(imgCircleListener);
		bttnPlans.setOnClickListener(bttnPlansListener);
		// Wraps RechargeListener with a circle check. The tests show this guard also stops a
		// recharge sent by SMS, which shows the toast until CircleCode is set.
		bttnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CircleCode == null)
					Toast.makeText(getApplicationContext(),
							"Please check all the field(s)", Toast.LENGTH_LONG)
							.show();
				else
					RechargeListener.onClick(v);
			}
		});
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only RESULT_OK updates the fields. A cancelled picker leaves the previous circle and
		// amount as they were.
		if (reqCode == 2001 && resultCode == Activity.RESULT_OK) {
			CircleCode = data.getStringExtra("CircleCode");
			etCircleName.setText(data.getStringExtra("CircleName"));
		}
		if (reqCode == 2002 && resultCode == Activity.RESULT_OK) {
			etAmount.setText(data.getStringExtra("Amount"));
		}
	}
}
