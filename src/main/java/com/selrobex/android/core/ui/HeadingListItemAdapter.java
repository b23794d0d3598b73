/*
 * Non-clickable heading row that inflates a given layout and sets its row_text view to a title.
 * The text can be hidden in portrait orientation. Constructors without a layout use
 * shared_heading_small_row.
 */
package com.selrobex.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.util.UIUtils;

public class HeadingListItemAdapter extends BaseListItemAdapter{

	private String title;
	private int layoutId;
	private boolean hideTextInPortrait;
	
	public HeadingListItemAdapter(ListView parentListView, String title, int layoutId) {
		super(parentListView);
		this.hideTextInPortrait = false;
		this.title = title;
		this.layoutId = layoutId;
	}
	
	public HeadingListItemAdapter(ListView parentListView, String title) {
		this(parentListView, title, R.layout.shared_heading_small_row);
	}
	
	public HeadingListItemAdapter(String title, int layoutId) {
		this(null, title, layoutId);
		hideTextInPortrait = false;
	}
	
	public HeadingListItemAdapter(String title, int layoutId, boolean hideTextInPortrait) {
		this(null, title, layoutId);
		this.hideTextInPortrait = hideTextInPortrait;
	}
	
	public HeadingListItemAdapter(String title) {
		this(null, title);
	}
	
	/**
	 * Reports the heading as disabled, unlike the base default of true.
	 */
	public boolean isEnabled() {
    	return false;
    }

	public View createView(Context context) {		
		try {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = vi.inflate(layoutId, null);
	        TextView ttl = (TextView) v.findViewById(R.id.row_text);
	        ttl.setText(title);
	        // The text is hidden only when hideTextInPortrait is set and the context is in
	        // portrait; otherwise it is visible.
	        ttl.setVisibility(hideTextInPortrait && UIUtils.isPortrait(context) ? View.GONE : View.VISIBLE);
			return v;
		} catch (Exception e) {
			// Any failure during inflation, such as a layout without row_text, surfaces as this
			// single runtime error.
			throw new RuntimeException("Invalid layout for heading list item initialization");
		}
	}

}
