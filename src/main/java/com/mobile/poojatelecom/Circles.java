/*
 * Picker that lists the circle names and, when one is tapped, returns its name and code to the
 * caller as a result and closes. The list adapter is fed from strCircles in order, so a row
 * position indexes both arrays.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Circles extends Activity {
	
	/**
	 * Parallel to strCircles: both hold 24 entries, and the code at index i belongs to the name at
	 * index i, e.g. index 1 gives 13 for Andhra Pradesh. Adding a circle means adding to both
	 * arrays at the same position.
	 */
	String strCircleCodes[] = {"-1", "13", "24", "17", "7", "5", "12", "20", "21", "25", "9", "14", "6", "4", "16", "3", "26", "23", "1", "18", "8", "10", "2", "11" };
	String[] strCircles = { "All", "Andhra Pradesh", "Assam", "Bihar & Jharkhand", "Chennai", "Delhi", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Karnataka", "Kerala", "Kolkata", "Maharashtra", "Madhya Pradesh & Chhattisgarh", "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "Uttar Pradesh - East", "West Bengal", "Uttar Pradesh - West" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.circles);

		getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);

		final ListView lvCircles = (ListView) findViewById(R.id.lvCircles);
		lvCircles.setAdapter(new ItemListBaseAdapter2(this, GetSearchResults()));

		lvCircles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The starting intent is reused as the result, so any extras it arrived with are
				// returned too.
				Intent returnIntent = Circles.this.getIntent();
				returnIntent.putExtra("CircleCode", strCircleCodes[position]);
				returnIntent.putExtra("CircleName", strCircles[position]);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}

	private ArrayList<ItemDetails> GetSearchResults() {
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

		for (String op : strCircles) {
			ItemDetails item_details = new ItemDetails();
			item_details.setName(op);
			results.add(item_details);
		}

		return results;
	}
}
