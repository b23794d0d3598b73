package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Typed references to the views of the one_action_snack_bar layout, a merge layout: its content
 * and action texts are added straight to the parent, which is also the root.
 */
public final class OneActionSnackBarBinding implements ViewBinding {
    private final View rootView;

    public final TextView contentView;

    public final TextView actionView;

    private OneActionSnackBarBinding(View rootView, TextView contentView, TextView actionView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.actionView = actionView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into parent, which must not be null. */
    public static OneActionSnackBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.one_action_snack_bar, parent);
        return bind(parent);
    }

    /** Throws NullPointerException naming the first absent view. */
    public static OneActionSnackBarBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.one_action_snack_bar_content;
            TextView contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.one_action_snack_bar_action;
            TextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }

            return new OneActionSnackBarBinding(rootView, contentView, actionView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
