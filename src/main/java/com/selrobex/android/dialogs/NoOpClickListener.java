/*
 * Shared click listener that ignores clicks, for dialog buttons whose only effect is the dialog's
 * default dismissal.
 */
package com.selrobex.android.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
