/*
 * Renders a list of ItemDetails2 objects as list_row TextViews. Each row shows only the name
 * field, and name1 is never displayed.
 */
package com.mobile.poojatelecom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListBaseAdapter3 extends ArrayAdapter<ItemDetails2> {

	public ItemListBaseAdapter3(Context context, ArrayList<ItemDetails2> results) {
		super(context, R.layout.list_row, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName = (TextView) super.getView(position, convertView, parent);
		tvName.setText(getItem(position).getName());
		return tvName;
	}
}
