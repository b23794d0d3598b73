/*
 * List row holding a CheckboxItem that it shows as a label and a CheckBox. A row click and a
 * change on the box both go through onStateChanged, which flips the item's flag and pushes the
 * item back through setData so the list refreshes.
 */
package com.selrobex.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public class CheckboxListItemAdapter extends BaseListItemAdapter {

	@Override
	public void setData(Object data) {
		// Only a CheckboxItem is accepted, because onStateChanged and createView cast the data to
		// that type.
		if(!(data instanceof CheckboxItem)) {
			throw new IllegalArgumentException("Data must be CheckboxItem object.");
		}
		super.setData(data);
	}


	public CheckboxListItemAdapter(ListView parentView, CheckboxItem data) {
		super(parentView);
		// The field is set directly, which skips setData's type check and list refresh while the
		// row is still being built.
		this.data = data;
		
		clickAdapter = new ClickAdapter() {
			@Override
			public void clicked() {
				onStateChanged();
			}
		};
	}

	protected void onStateChanged() {
		CheckboxItem item = (CheckboxItem) this.getData();
		// Flips the item in place, then calls setData again so the owning list adapter is told its
		// data changed.
		item.setChecked(!item.isChecked);
		setData(item);
	}
	
	@Override
	public View createView(Context context) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.checkbox_list_item_row, null);
        CheckboxItem item = (CheckboxItem)this.getData();
        
        TextView textView = (TextView)v.findViewById(R.id.checkbox_list_item_row_title);
        textView.setText(item.getLabel());
        
        CheckBox cbox = (CheckBox)v.findViewById(R.id.checkbox_list_item_row_checkbox);
        cbox.setChecked(item.isChecked);
        
        // The listener is attached after setChecked, so setting the initial state does not fire
        // onStateChanged.
        cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onStateChanged();
			}
		});
        
        return v;
	}


}
