package com.selrobex.android.dialogs;

/*
	Default dismiss callback that does nothing
 */
public final class NoOpDismissCallback implements DismissCallback {
	/**
	 * Package-private, so instances come from this package, such as the
	 * SingleItemChooserBottomSheet default.
	 */
	NoOpDismissCallback() {
	}

	@Override
	public void onDismissed() {
	}
}
