/*
 * Binds the fab_form layout, whose ConstraintLayout root holds a title, a FloatingActionButton,
 * image views, plain divider and overlay views, a nested ConstraintLayout and an EditText with a
 * helper text. inflate inflates the layout, optionally adds it to the given parent, and hands the
 * root to bind. bind resolves all twelve children by ID in declaration order and stops at the
 * first one not found, throwing a NullPointerException that names its resource, so an instance
 * only exists when every field is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.selrobex.android.R;

public final class FabFormBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind casts the given view to ConstraintLayout, so any other
     * root type throws ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final TextView titleView;

    public final FloatingActionButton actionFab;

    public final AppCompatImageView iconView;

    /**
     * Typed as plain View, so whatever View subclass the layout uses under this ID is accepted and
     * no more specific API is exposed.
     */
    public final View firstDividerView;

    public final View secondDividerView;

    /**
     * A second ConstraintLayout distinct from the root, so innerLayout and getRoot never return
     * the same object.
     */
    public final ConstraintLayout innerLayout;

    public final AppCompatImageView startIconView;

    public final AppCompatImageView endIconView;

    public final EditText inputField;

    public final TextView helperView;

    public final View firstOverlayView;

    public final View secondOverlayView;

    private FabFormBinding(ConstraintLayout rootView, TextView titleView,
            FloatingActionButton actionFab, AppCompatImageView iconView, View firstDividerView,
            View secondDividerView, ConstraintLayout innerLayout, AppCompatImageView startIconView,
            AppCompatImageView endIconView, EditText inputField, TextView helperView,
            View firstOverlayView, View secondOverlayView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.actionFab = actionFab;
        this.iconView = iconView;
        this.firstDividerView = firstDividerView;
        this.secondDividerView = secondDividerView;
        this.innerLayout = innerLayout;
        this.startIconView = startIconView;
        this.endIconView = endIconView;
        this.inputField = inputField;
        this.helperView = helperView;
        this.firstOverlayView = firstOverlayView;
        this.secondOverlayView = secondOverlayView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FabFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent generate layout params for the root
        // while the inflater still returns the inflated root, which bind requires.
        View root = inflater.inflate(R.layout.fab_form, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FabFormBinding bind(View rootView) {
        // Kept outside the labeled block so that after a break it still names the ID whose lookup
        // failed.
        int id;
        missingId: {
            id = R.id.fab_form_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.fab_form_action_fab;
            // A view found under this ID that is not a FloatingActionButton throws
            // ClassCastException at this assignment rather than returning null.
            FloatingActionButton actionFab = ViewBindings.findChildViewById(rootView, id);
            if (actionFab == null) {
                break missingId;
            }

            id = R.id.fab_form_icon;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.fab_form_first_divider;
            View firstDividerView = ViewBindings.findChildViewById(rootView, id);
            if (firstDividerView == null) {
                break missingId;
            }

            id = R.id.fab_form_second_divider;
            View secondDividerView = ViewBindings.findChildViewById(rootView, id);
            if (secondDividerView == null) {
                break missingId;
            }

            id = R.id.fab_form_inner_layout;
            // findChildViewById searches below rootView at any depth, so views nested inside this
            // inner layout are still found from the root.
            ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
            if (innerLayout == null) {
                break missingId;
            }

            id = R.id.fab_form_start_icon;
            AppCompatImageView startIconView = ViewBindings.findChildViewById(rootView, id);
            if (startIconView == null) {
                break missingId;
            }

            id = R.id.fab_form_end_icon;
            AppCompatImageView endIconView = ViewBindings.findChildViewById(rootView, id);
            if (endIconView == null) {
                break missingId;
            }

            id = R.id.fab_form_input;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.fab_form_helper;
            TextView helperView = ViewBindings.findChildViewById(rootView, id);
            if (helperView == null) {
                break missingId;
            }

            id = R.id.fab_form_first_overlay;
            View firstOverlayView = ViewBindings.findChildViewById(rootView, id);
            if (firstOverlayView == null) {
                break missingId;
            }

            id = R.id.fab_form_second_overlay;
            View secondOverlayView = ViewBindings.findChildViewById(rootView, id);
            if (secondOverlayView == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; no field passed here is null.
            return new FabFormBinding((ConstraintLayout) rootView, titleView, actionFab, iconView,
                    firstDividerView, secondDividerView, innerLayout, startIconView, endIconView,
                    inputField, helperView, firstOverlayView, secondOverlayView);
        }
        // Resolves the numeric ID to its full resource name so the exception pinpoints the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
