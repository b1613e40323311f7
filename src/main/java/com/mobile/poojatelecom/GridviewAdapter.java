/*
 * Builds grid cells from two parallel lists: the labels go to ArrayAdapter, and the icons come
 * from a separate list of drawable resource ids matched by position. Each cell is one TextView
 * with its icon drawn above the label.
 */
package com.mobile.poojatelecom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapter extends ArrayAdapter<String> {
	/**
	 * Read by the same index as the labels, so it must hold at least as many entries as the label
	 * list. Otherwise get(position) throws.
	 */
	private ArrayList<Integer> listIcon;

	public GridviewAdapter(Activity activity, ArrayList<String> listLabel, ArrayList<Integer> listIcon) {
		super(activity, R.layout.grid_item, listLabel);
		this.listIcon = listIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvLabel = (TextView) super.getView(position, convertView, parent);
		// The four arguments are left, top, right and bottom. Only the top slot is set, so the
		// icon sits above the text at its own size.
		tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, listIcon.get(position), 0, 0);
		return tvLabel;
	}
}
