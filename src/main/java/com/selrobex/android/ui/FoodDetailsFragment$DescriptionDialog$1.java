package com.selrobex.android.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class FoodDetailsFragment$DescriptionDialog$1 implements DialogInterface.OnClickListener {
	final FoodDetailsFragment.DescriptionDialog owner;
	private final FoodDetailsFragment fragment;
	private final EditText editText;

	FoodDetailsFragment$DescriptionDialog$1(
			final FoodDetailsFragment.DescriptionDialog pOwner,
			final FoodDetailsFragment pFragment, 
			final EditText pEditText) {
		owner = pOwner;
		fragment = pFragment;
		editText = pEditText;
	}
	
	/**
	 * Copies the dialog's text, even when empty, onto the fragment's description button, and
	 * stores it as the description that the save uses.
	 */
	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
		fragment.setDescriptionButtonText(editText.getText().toString());
		fragment.setCurrentPortionDescription(editText.getText().toString());
	}
}
