/*
 * Maps numeric view ids to ClickAdapters and dispatches clicks to them. Ids are stored as their
 * decimal strings.
 */
package com.selrobex.android.ui;

import java.util.HashMap;

public class ClickAdaptersHolder {
	private HashMap<String, ClickAdapter> _clickAdapters;

	public void addClickAdapter(int id, ClickAdapter clickAdapter) {
		if (_clickAdapters == null) {
			_clickAdapters = new HashMap<String, ClickAdapter>();
		}
		_clickAdapters.put(String.valueOf(id), clickAdapter);
	}

	public ClickAdapter getClickAdapter(int id) {
		if (_clickAdapters == null) {
			// Looking anything up before the first addClickAdapter throws, rather than returning
			// null.
			throw new NullPointerException("Event adapters container is null");
		}
		return _clickAdapters.get(String.valueOf(id));
	}

	public void dispatchClickToAdapter(int id) {
		ClickAdapter clickAdapter = getClickAdapter(id);
		// An id that was never registered raises IllegalAccessError here.
		if (clickAdapter == null) {
			throw new IllegalAccessError(
					"View was not bined with event adapter");
		}
		clickAdapter.clicked();
	}
}
