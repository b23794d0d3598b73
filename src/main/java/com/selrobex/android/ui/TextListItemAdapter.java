/*
 * A list row showing a plain title that forwards clicks to its ClickAdapter. When hasSubItems is
 * set, an arrow image in the layout is made visible to mark that the row leads to further items.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public class TextListItemAdapter extends BaseListItemAdapter {
	private String title;

	public TextListItemAdapter(ListView parentView, String title, boolean hasSubItems, ClickAdapter clickAdapter) {
		super(parentView);
		this.title = title;
		this.hasSubItems = hasSubItems;
		this.clickAdapter = clickAdapter;
	}

	public TextListItemAdapter(ListView parentView, String title, ClickAdapter clickAdapter) {
		// Defaults to no sub-items, so the arrow keeps the layout's default visibility.
		this(parentView, title, false, clickAdapter);
	}

	@Override
	public View createView(Context context) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View result = inflater.inflate(R.layout.titled_list_item_row, null);
				
		TextView tvTitle = (TextView) result.findViewById(R.id.titled_list_item_title);
		tvTitle.setText(title);
		
		// The arrow is only ever turned on here, never hidden, so its default state comes from
		// titled_list_item_row.
		if (hasSubItems) {
			View ivArow = result.findViewById(R.id.titled_list_item_arrow_img);
			ivArow.setVisibility(View.VISIBLE);
		}

		result.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Click handling is the inherited clicked(), which throws when no ClickAdapter was
				// supplied.
				clicked();
			}
		});

		return result;
	}
}
