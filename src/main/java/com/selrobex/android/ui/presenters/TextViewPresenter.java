/*
 * Holds one mutable TextView reference that callers read back through getTextView; it stays null
 * until setTextView is called.
 */
package com.selrobex.android.ui.presenters;

import android.widget.TextView;

public final class TextViewPresenter {
    private TextView textView;

    public final TextView getTextView() {
        return this.textView;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }
}
