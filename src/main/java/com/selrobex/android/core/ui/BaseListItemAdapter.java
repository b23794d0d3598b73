/*
 * Base for one row in a list. It holds the row's data, its click behaviour, a checked flag and an
 * optional owning ListView. Subclasses supply the row view through createView. Changing the data
 * refreshes the owning list.
 */
package com.selrobex.android.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

abstract public class BaseListItemAdapter {
	protected ClickAdapter clickAdapter;
	protected Object data;
	protected boolean hasSubItems = false;
	protected int targetFragmentId = -1;
	protected ListView parentListView;
	protected boolean isChecked = false;
	
	public BaseListItemAdapter(ListView parentListView) {
		this.parentListView = parentListView;
	}
	
	public BaseListItemAdapter() {
		this(null);
	}
		
	public void setData(Object data) {
		this.data = data;
		
		updateListView();
	}
	
	public void updateListView() {
		if(null != parentListView) {
			// The owning list's adapter must be a BaseListAdapter, or this cast throws. With no
			// list view or no adapter, nothing is refreshed.
			final BaseListAdapter listAdapter = (BaseListAdapter) parentListView.getAdapter();
			if(null != listAdapter) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public Object getData() {
		return data;
	}
	
	public boolean isEnabled() {
		return true;
	}
	
	public void clicked() {
		// A row without a click adapter throws on click instead of ignoring it.
		if(null == clickAdapter) {
			throw new UnsupportedOperationException();
		}
		clickAdapter.clicked();
	}
	
	public void longClicked() {
	}
		
	public void setClickAdapter(ClickAdapter clickAdapter) {
		this.clickAdapter = clickAdapter;
	}
	
	public int getTargetFragmentId() {
		return targetFragmentId;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public abstract View createView(Context context);
}
