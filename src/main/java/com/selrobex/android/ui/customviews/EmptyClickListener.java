/*
 * Shared click listener that does nothing; CustomSelectLayout installs it at construction.
 */
package com.selrobex.android.ui.customviews;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    EmptyClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
