/*
 * Maps view ids to click adapters so that a click can be dispatched by id. The map is created on
 * the first add.
 */
package com.selrobex.android.core.ui;

import java.util.HashMap;

public class ClickAdaptersHolder {
	private HashMap<String, ClickAdapter> _clickAdapters;
	
	public void addClickAdapter(int viewId, ClickAdapter clickAdapter) {
		if (_clickAdapters == null) {
			_clickAdapters = new HashMap<String, ClickAdapter>();
		}
		// Ids are keyed by their decimal string, so id 42 is stored under "42", and adding the
		// same id again replaces the earlier adapter.
		_clickAdapters.put(String.valueOf(viewId), clickAdapter);
	}
	
	public ClickAdapter getClickAdapter(int viewId) {
		if (_clickAdapters == null) {
			// Looking up an id before any adapter was added throws, instead of returning null.
			throw new NullPointerException("Event adapters container is null");
		}
		return _clickAdapters.get(String.valueOf(viewId));
	}
	
	public void dispatchClickToAdapter(int viewId) {
		ClickAdapter clickAdapter = getClickAdapter(viewId);
		if (clickAdapter == null) {
			// An id with no adapter makes dispatch throw instead of silently doing nothing.
			throw new IllegalAccessError("View was not bined with event adapter");
		}
		clickAdapter.clicked();
	}
}
