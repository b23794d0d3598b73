/*
 * Binds the edit_form layout: inflate inflates it, optionally adds it to a parent, and passes the
 * root to bind, which looks up fifteen child views by ID and keeps them in final public fields
 * beside the private FrameLayout root. Every one of those lookups is required. They run in
 * declaration order, and the first absent ID stops binding with a NullPointerException naming that
 * ID's resource, so a constructed binding has no null fields. The constructor is private, so bind
 * is the only way to obtain an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class EditFormBinding2 implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the passed view to FrameLayout, so binding a root of any
     * other type fails with ClassCastException.
     */
    private final FrameLayout rootView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView iconView;

    public final LinearLayout sectionLayout;

    public final NestedScrollView scrollView;

    public final EditText inputField;

    public final TextView labelView;

    public final Button actionButton;

    public final LinearLayout bottomLayout;

    public final ImageView iconOneView;

    public final ImageView iconTwoView;

    public final LinearLayout footerLayout;

    public final ImageView iconThreeView;

    public final ImageView iconFourView;

    public final TextView valueView;

    private EditFormBinding2(FrameLayout rootView, TextView titleView, TextView subtitleView,
            ImageView iconView, LinearLayout sectionLayout, NestedScrollView scrollView,
            EditText inputField, TextView labelView, Button actionButton, LinearLayout bottomLayout,
            ImageView iconOneView, ImageView iconTwoView, LinearLayout footerLayout,
            ImageView iconThreeView, ImageView iconFourView, TextView valueView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.sectionLayout = sectionLayout;
        this.scrollView = scrollView;
        this.inputField = inputField;
        this.labelView = labelView;
        this.actionButton = actionButton;
        this.bottomLayout = bottomLayout;
        this.iconOneView = iconOneView;
        this.iconTwoView = iconTwoView;
        this.footerLayout = footerLayout;
        this.iconThreeView = iconThreeView;
        this.iconFourView = iconFourView;
        this.valueView = valueView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static EditFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params for the root
        // while inflate still returns the inflated root itself, which bind needs, rather than the
        // parent.
        View root = inflater.inflate(R.layout.edit_form, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; with false it may be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditFormBinding2 bind(View rootView) {
        // Declared outside the labeled block so that after any break it is still in scope and
        // holds the ID of the lookup that just failed; each break follows an assignment, so it is
        // always definitely assigned.
        int id;
        missingId: {
            id = R.id.edit_form_title;
            // The result is cast to the declared type at this assignment, so a view that exists
            // under this ID but is not a TextView throws ClassCastException instead of yielding
            // null.
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.edit_form_subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.edit_form_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.edit_form_section;
            LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionLayout == null) {
                break missingId;
            }

            id = R.id.edit_form_scroll;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.edit_form_input;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.edit_form_label;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.edit_form_action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.edit_form_bottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.edit_form_icon_one;
            ImageView iconOneView = ViewBindings.findChildViewById(rootView, id);
            if (iconOneView == null) {
                break missingId;
            }

            id = R.id.edit_form_icon_two;
            ImageView iconTwoView = ViewBindings.findChildViewById(rootView, id);
            if (iconTwoView == null) {
                break missingId;
            }

            id = R.id.edit_form_footer;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.edit_form_icon_three;
            ImageView iconThreeView = ViewBindings.findChildViewById(rootView, id);
            if (iconThreeView == null) {
                break missingId;
            }

            id = R.id.edit_form_icon_four;
            ImageView iconFourView = ViewBindings.findChildViewById(rootView, id);
            if (iconFourView == null) {
                break missingId;
            }

            id = R.id.edit_form_value;
            TextView valueView = ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the root cast happens after the
            // children are resolved, so a missing child is reported before a wrong root type would
            // be.
            return new EditFormBinding2((FrameLayout) rootView, titleView, subtitleView, iconView,
                    sectionLayout, scrollView, inputField, labelView, actionButton, bottomLayout,
                    iconOneView, iconTwoView, footerLayout, iconThreeView, iconFourView, valueView);
        }
        // Converts the numeric ID into its full resource name so the message identifies which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
