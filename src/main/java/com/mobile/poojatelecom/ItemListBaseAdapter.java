/*
 * Renders a list of ItemDetails objects, one list_row TextView per item. Each row shows the item's
 * name in place of the toString() text that ArrayAdapter would set.
 */
package com.mobile.poojatelecom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListBaseAdapter extends ArrayAdapter<ItemDetails> {

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results) {
		super(context, R.layout.list_row, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on list_row's root being a TextView. super.getView inflates the row or
		// recycles convertView before the name is set.
		TextView tvName = (TextView) super.getView(position, convertView, parent);
		tvName.setText(getItem(position).getName());
		return tvName;
	}
}
