/*
 * Adds nothing to ItemListBaseAdapter. Its rows show ItemDetails names in exactly the same way.
 */
package com.mobile.poojatelecom;

import android.content.Context;

import java.util.ArrayList;

public class ItemListBaseAdapter2 extends ItemListBaseAdapter {

	public ItemListBaseAdapter2(Context context, ArrayList<ItemDetails> results) {
		super(context, results);
	}
}
