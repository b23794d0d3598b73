/*
 * Connects InvalidSubscriptionDialog to its layout. It sets the content text field and routes
 * clicks on the positive action view to okClicked. The clickable view is kept in this binding, not
 * in the dialog, so unbind can remove its listener. Unbind works once and throws on any later
 * call.
 */
package com.selrobex.android.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class InvalidSubscriptionDialog_ViewBinding implements Unbinder {
    private InvalidSubscriptionDialog target;
    /**
     * Kept only so that unbind can detach the click listener, since the dialog has no field for
     * this view.
     */
    private View positiveActionView;

    public InvalidSubscriptionDialog_ViewBinding(final InvalidSubscriptionDialog target, View view) {
        this.target = target;
        target.invalidSubscriptionDialogContentText = Utils.b(view, R.id.dialog_invalid_subscription_content_text, "field 'invalidSubscriptionDialogContentText'", TextView.class);
        // The description string names the method this view serves, and it appears in the error if
        // fem_dialog_action_positive is missing from the layout.
        View positiveView = Utils.findRequiredView(view, R.id.fem_dialog_action_positive, "method 'okClicked'");
        this.positiveActionView = positiveView;
        // DebouncingOnClickListener filters out repeat clicks that arrive before the previous
        // click has been handled, so a quick double tap gives one okClicked call.
        positiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okClicked();
            }
        });
    }

    @Override
    public void unbind() {
        InvalidSubscriptionDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.invalidSubscriptionDialogContentText = null;
            // Removing the listener drops its captured reference to the dialog, so the view no
            // longer calls into a dialog whose bindings are gone.
            this.positiveActionView.setOnClickListener(null);
            this.positiveActionView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
