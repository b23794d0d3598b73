/*
 * Wraps one inflated constraint_text layout so callers reach its title, icon, value and subtitle
 * views through final fields instead of repeated lookups. inflate hands off to inflateInto, which
 * inflates the layout and passes its root to bind; bind can also be called directly on a view
 * inflated elsewhere. bind resolves every child up front and throws if any is absent, so a
 * returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;

public final class ConstraintTextBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as the private rootView, because bind passes the one root layout for
     * both constructor arguments.
     */
    public final ConstraintLayout contentLayout;

    public final TextView titleView;

    public final FSImageView iconView;

    public final TextView valueView;

    public final TextView subtitleView;

    private ConstraintTextBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
            TextView titleView, FSImageView iconView, TextView valueView, TextView subtitleView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.subtitleView = subtitleView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConstraintTextBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes have nothing to be resolved against,
        // and the caller must attach the returned root itself.
        return inflateInto(inflater, null, false);
    }

    public static ConstraintTextBinding inflateInto(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params while the
        // inflater still returns the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.constraint_text, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintTextBinding bind(View rootView) {
        // The root layout doubles as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // Declared outside the labeled block so it stays in scope after a break, still holding the
        // ID whose lookup just failed.
        int id;
        missingId: {
            id = R.id.constraint_text_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.constraint_text_icon;
            FSImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.constraint_text_value;
            TextView valueView = ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = R.id.constraint_text_subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            return new ConstraintTextBinding(contentLayout, contentLayout, titleView,
                    iconView, valueView, subtitleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
