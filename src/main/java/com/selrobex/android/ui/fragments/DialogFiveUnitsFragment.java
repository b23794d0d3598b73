/*
 * Base dialog fragment that sets its window width to the dialog_width_five_units dimension each
 * time it starts, so each subclass shares that width.
 */
package com.selrobex.android.ui.fragments;

import android.app.Dialog;
import android.view.Window;

import com.selrobex.android.R;

import java.util.HashMap;

public class DialogFiveUnitsFragment extends BaseDialogFragment {
    private HashMap findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDialogViewCache();
    }

    @Override
    public void clearDialogViewCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onStart() {
        Window window;
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || (window = dialog.getWindow()) == null) {
            return;
        }
        // getDimension yields a float that the cast truncates to whole pixels; the height -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content.
        window.setLayout((int) getResources().getDimension(R.dimen.dialog_width_five_units), -2);
    }
}
