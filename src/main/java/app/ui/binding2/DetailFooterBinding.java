/*
 * Gives typed access to the views of the detailFooter layout, whose root must be a
 * ConstraintLayout. bind resolves each required child by id and fails fast if any is absent;
 * inflate creates the layout, optionally attaches it, then hands the new root to bind, so both
 * paths end with the same lookups.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;

public final class DetailFooterBinding implements androidx.viewbinding.ViewBinding {
    public final View divider;
    public final View overlay;
    private final ConstraintLayout root;
    public final TextView titleText;
    public final View spacer;
    public final TextView valueText;

    private DetailFooterBinding(
            ConstraintLayout root,
            View divider,
            View overlay,
            TextView titleText,
            View spacer,
            TextView valueText
    ) {
        this.root = root;
        this.divider = divider;
        this.overlay = overlay;
        this.titleText = titleText;
        this.spacer = spacer;
        this.valueText = valueText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DetailFooterBinding bind(View view) {
        // Lookups run in a fixed order and stop at the first missing view; id is reassigned before
        // each one so the exception names that view, e.g. '<package>:id/detailFooterOverlay' when
        // only the overlay is missing.
        int id = R.id.detailFooterDivider;
        // findChildViewById searches only the descendants of view, so the root itself never
        // satisfies a lookup.
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        } else {
            id = R.id.detailFooterOverlay;
            View overlay = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (overlay == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            } else {
                id = R.id.detailFooterTitleText;
                TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (titleText == null) {
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                } else {
                    id = R.id.detailFooterSpacer;
                    View spacer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (spacer == null) {
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                    } else {
                        id = R.id.detailFooterValueText;
                        TextView valueText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (valueText == null) {
                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                        } else {
                            // The cast assumes the bound view is the layout's root; a view that is
                            // not a ConstraintLayout throws ClassCastException here.
                            return new DetailFooterBinding(
                                    (ConstraintLayout) view,
                                    divider,
                                    overlay,
                                    titleText,
                                    spacer,
                                    valueText
                            );
                        }
                    }
                }
            }
        }
    }

    public static DetailFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout params; attaching is
        // done separately with addView, which requires a non-null parent whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.detailFooter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
