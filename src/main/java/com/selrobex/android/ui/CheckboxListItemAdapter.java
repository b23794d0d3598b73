/*
 * A list row that shows a label with a checkbox bound to a CheckboxItem. Both a row click, through
 * the ClickAdapter created in the constructor, and a checkbox change call onStateChanged. That
 * method flips the item's checked flag and republishes it through setData, which refreshes the
 * parent list.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public class CheckboxListItemAdapter extends BaseListItemAdapter {

	public CheckboxListItemAdapter(ListView parentView, CheckboxItem data) {
		super(parentView);
		// Assigned directly, bypassing the type check in setData, since the parameter is already a
		// CheckboxItem.
		this.data = data;
		clickAdapter = new ClickAdapter() {
			public void clicked() {
				onStateChanged();
			}
		}; 
	}

	@Override
	public void setData(Object data) {
		if (!(data instanceof CheckboxItem)) {
			throw new IllegalArgumentException("Data must be CheckboxItem object.");
		}
		super.setData(data);
	}

	/**
	 * Toggles rather than reading the checkbox, so both entry points give the same result. setData
	 * then triggers notifyDataSetChanged and the row is rebuilt from the item.
	 */
	protected void onStateChanged() {
		CheckboxItem data = (CheckboxItem) getData();
		data.setChecked(!data.isChecked);
		setData(data);
	}

	@Override
	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View result = inflater.inflate(R.layout.checkbox_list_item_row, null);
		CheckboxItem data = (CheckboxItem) getData();

		TextView tvTitle = (TextView) result.findViewById(R.id.checkbox_list_item_row_title);
		tvTitle.setText(data.getLabel());

		CheckBox cbResult = (CheckBox) result.findViewById(R.id.checkbox_list_item_row_checkbox);
		// Set before the listener is attached, so restoring the initial state does not count as a
		// user toggle.
		cbResult.setChecked(data.isChecked);
		cbResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				onStateChanged();
			}
		});
		return result;
	}
}
