/*
 * Base for a single row in a custom list: it holds the row's data, builds its view, and forwards
 * clicks to an optional ClickAdapter. Changing the data tells the parent ListView's adapter to
 * refresh, if both exist.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

public abstract class BaseListItemAdapter {

	protected ListView parentListView; 
	protected Object data;
	protected ClickAdapter clickAdapter; 

	protected boolean hasSubItems = false;

	public BaseListItemAdapter(ListView parentListView) {
		this.parentListView = parentListView;
	}

	public void setData(Object data) {
		this.data = data;
		updateListView();
	}
	
	public void updateListView() {
		if (parentListView != null) {
			// The list's adapter must be a BaseListAdapter, otherwise the cast throws; a null list
			// or adapter skips the refresh.
			BaseListAdapter adapter = (BaseListAdapter)parentListView.getAdapter();
			if(adapter != null){
				adapter.notifyDataSetChanged();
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
		if (clickAdapter != null) {
			clickAdapter.clicked();
		} else {
			// Rows built without a ClickAdapter throw here when clicked.
			throw new UnsupportedOperationException();
		}
	}

	public abstract View createView(Context context);

	public void setClickAdapter(ClickAdapter clickAdapter) {
		this.clickAdapter = clickAdapter;		
	}

}
