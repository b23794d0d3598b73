/*
 * Wraps an OnClickListener and passes each click on to it unchanged. CustomSelectLayout puts one
 * around whatever listener it is given.
 */
package com.selrobex.android.ui.customviews;

import android.view.View;

final class ClickListenerDelegate implements View.OnClickListener {
    final View.OnClickListener delegate;

    @Override
    public final void onClick(View view) {
        this.delegate.onClick(view);
    }

    ClickListenerDelegate(View.OnClickListener onClickListener) {
        this.delegate = onClickListener;
    }
}
