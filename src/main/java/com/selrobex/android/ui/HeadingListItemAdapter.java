/*
 * A non-clickable heading row showing a title in a layout that defaults to
 * shared_heading_small_row. Constructors without a ListView pass null, so data changes do not
 * refresh any list.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public class HeadingListItemAdapter extends BaseListItemAdapter {
	private String title;
	private int layoutId;

	public HeadingListItemAdapter(ListView parentListView, String title, int layoutId) {
		super(parentListView);
		this.title = title;
		this.layoutId = layoutId;
	}

	public HeadingListItemAdapter(ListView parentListView, String title) {
		this(parentListView, title, R.layout.shared_heading_small_row);
	}

	public HeadingListItemAdapter(String title, int layoutId) {
		this(null, title, layoutId);
	}

	public HeadingListItemAdapter(String title) {
		this(null, title);
	}

	@Override
	public View createView(Context context) {
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View result = inflater.inflate(layoutId, null);

			// The layout must contain a TextView with id row_text. A missing view or any inflation
			// error is rethrown as a RuntimeException with a fixed message.
			TextView tvTitle = (TextView) result.findViewById(R.id.row_text);
			tvTitle.setText(title);

			return result;
		} catch (Exception e) {
			throw new RuntimeException("Invalid layout for heading list item initialization");
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

}
