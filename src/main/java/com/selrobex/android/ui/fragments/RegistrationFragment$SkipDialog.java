/*
 * Asks the user to confirm skipping the rest of onboarding. The opening RegistrationFragment is
 * reached through getManualParentFragment, and showDialog tags the dialog with that fragment's tag
 * before showing it. Yes calls its doSave with the current form data and the skip flag set, which
 * saves in the background and then leaves the screen. No closes the dialog without effect.
 */
package com.selrobex.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selrobex.android.R;

public class RegistrationFragment$SkipDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

            final RegistrationFragment manualParentFragment = (RegistrationFragment)(this.getManualParentFragment());
            return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.home_rdi_warning)).setMessage(getString(R.string.bootstrap_skip_message)).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
        manualParentFragment.doSave(manualParentFragment.getData(), true);
    }
}).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
    }
}).create();
    }
}
