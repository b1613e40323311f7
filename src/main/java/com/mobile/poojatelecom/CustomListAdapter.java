/*
 * Renders a list of ListItem objects, one row per item, from the list_row layout. ArrayAdapter
 * first fills the row's TextView from toString(), and getView then replaces that text with the
 * item's name.
 */
package com.mobile.poojatelecom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<ListItem> {

	public CustomListAdapter(Context context, ArrayList<ListItem> listData) {
		super(context, R.layout.list_row, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter's resource-only constructor requires the root of list_row to be a TextView,
		// so this cast holds. The super call also reuses convertView when one is passed in.
		TextView tvName = (TextView) super.getView(position, convertView, parent);
		tvName.setText(getItem(position).getName());
		return tvName;
	}
}
