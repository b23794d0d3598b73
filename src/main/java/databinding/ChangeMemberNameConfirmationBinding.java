/*
 * Gives the change_member_name_confirmation screen typed access to its scroll view, page title,
 * confirm button and divider. inflate expands the layout unattached, adds it to the parent when
 * asked and a parent exists, and passes the root to bind. bind casts the root to LinearLayout, and
 * the constructor resolves each field through find. Construction either finds every view or
 * throws, so no field is null afterwards.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The change member name confirmation (layout change_member_name_confirmation): the page title in
 * its scroll view, the divider under the action bar and the confirm button.
 */
public final class ChangeMemberNameConfirmationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView pageTitle;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final View divider;

    private ChangeMemberNameConfirmationBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        scrollView = find(rootView, R.id.scrollView);
        pageTitle = find(rootView, R.id.pageTitle);
        confirmButton = find(rootView, R.id.confirmButton);
        divider = find(rootView, R.id.divider);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message uses the resource's name rather than its integer id, so a layout that
            // lacks, say, pageTitle is reported by that name.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangeMemberNameConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout root's own layout attributes have nothing to be resolved
        // against, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeMemberNameConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.change_member_name_confirmation, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangeMemberNameConfirmationBinding bind(@NonNull View rootView) {
        return new ChangeMemberNameConfirmationBinding((LinearLayout) rootView);
    }
}
