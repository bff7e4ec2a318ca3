/*
 * Adapts an array of SpinItem to a spinner, labelling both the closed view and each drop-down row
 * with the item's Value field instead of the default toString text.
 */
package com.pelvoria.laboris.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinAdapter extends ArrayAdapter<SpinItem> {

	public SpinAdapter(Context context, int textViewResourceId, SpinItem[] values) {
		// A null array becomes an empty one, so the adapter reports zero items.
		super(context, textViewResourceId, values == null ? new SpinItem[0] : values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).Value);
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).Value);
		return label;
	}
}
