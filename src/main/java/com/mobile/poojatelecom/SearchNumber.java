/*
 * Searches the recharge report for one mobile number. It reuses all of Reports' fetching and table
 * building but runs a search only when the button is pressed.
 */
package com.mobile.poojatelecom;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SearchNumber extends Reports {
	EditText etNumber;
	Button bttnSearch;

	public SearchNumber() {
		layout = R.layout.searchnumber;
	}

	/**
	 * Overrides the automatic full load from Reports.start(). The table stays empty until a number
	 * is typed and searched.
	 */
	@Override
	void start() {
		etNumber = (EditText) findViewById(R.id.etNumber);
		bttnSearch = (Button) findViewById(R.id.bttnSearch);
		bttnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only sets an error on the input. No request is made in that case.
				if (etNumber.getText().toString().equals(""))
					etNumber.setError("Mobile number required");
				else
					search(etNumber.getText().toString());
			}
		});
	}
}
