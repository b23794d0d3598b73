/*
 * Passes the index of the tapped retail type row to the fragment's startChooserTypeActivity.
 */
package com.selrobex.android.ui;

import android.content.DialogInterface;

class FoodDetailsFragment$RetailTypesDialog$1 implements DialogInterface.OnClickListener {
	final FoodDetailsFragment.RetailTypesDialog owner;
	private final FoodDetailsFragment fragment;

	FoodDetailsFragment$RetailTypesDialog$1(
			final FoodDetailsFragment.RetailTypesDialog pOwner,
			final FoodDetailsFragment pFragment) {
		owner = pOwner;
		fragment = pFragment;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position of the tapped item in the dialog's list.
        fragment.startChooserTypeActivity(which);
    }
}
