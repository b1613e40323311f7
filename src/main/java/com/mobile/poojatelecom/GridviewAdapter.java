package com.mobile.poojatelecom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapter extends ArrayAdapter<String> {
	private ArrayList<Integer> listFlag;

	public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
		super(activity, R.layout.grid_item, listCountry);
		this.listFlag = listFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvLabel = (TextView) super.getView(position, convertView, parent);
		tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, listFlag.get(position), 0, 0);
		return tvLabel;
	}
}
