/*
 * When the dialog button is pressed, reads the quantity and the chosen portion option from the
 * quantity dialog and passes them to the fragment.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.selrobex.android.R;

class FoodDetailsFragment$QuantityDialog$1 implements DialogInterface.OnClickListener {
	final FoodDetailsFragment.QuantityDialog owner;
	private final FoodDetailsFragment fragment;

	FoodDetailsFragment$QuantityDialog$1(
			final FoodDetailsFragment.QuantityDialog pOwner,
			final FoodDetailsFragment pFragment) {
		owner = pOwner;
		fragment = pFragment;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
        EditText qt = (EditText)((AlertDialog)dialog).findViewById(R.id.portion_details_quantity_dialog_amt);
        try
        {
	        // Text that is not a number throws, and every exception in this block is caught and
	        // dropped, so the portion stays as it was. Values of zero or less are skipped as well.
	        double val = Double.parseDouble(qt.getText().toString());
	        // non-positive quantities are ignored
	        if(!(val <= 0))
	        {
	            Spinner spinner = (Spinner)((AlertDialog)dialog).findViewById(R.id.portion_details_quantity_dialog_option);
	            
	            // The spinner's selected position is passed to the fragment as the portion option
	            // index.
	            int selectedOptionPos = spinner.getSelectedItemPosition();

	            fragment.setSelectedPortion(val, selectedOptionPos);
	        }
        }
        catch (Exception e)
        {
        }
	}
}
