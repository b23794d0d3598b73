/*
 * Shows the body-measurement warnings that RegistrationFragment.isValid gathered into the static
 * warningMessage, so that field must be set before this dialog is created. Yes calls goNextPage on
 * the opening fragment, which advances without running isValid again. No only closes the dialog.
 */
package com.selrobex.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selrobex.android.R;

public class RegistrationFragment$WarningDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

            final RegistrationFragment manualParentFragment = (RegistrationFragment)(this.getManualParentFragment() );
            return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.warning_title)).setMessage(RegistrationFragment.warningMessage).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
        manualParentFragment.goNextPage();
    }
}).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
    }
}).create();
    }
}
