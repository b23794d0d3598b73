/*
 * Binds a RelativeLayout root to two divider views, a ConstraintLayout Group and a header
 * TextView, each held in a final field. Only bind creates an instance. It finds the four children
 * by ID in order, stops at the first missing one with a NullPointerException that names that ID,
 * and otherwise returns a binding that never changes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class GroupedOverlayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final View grayDivider;

    /**
     * A Group is a ConstraintLayout helper that sets the visibility of the views it references. It
     * is looked up like any other child but draws nothing itself.
     */
    @NonNull
    public final Group groupedOptionHeader;

    @NonNull
    public final TextView groupedOptionHeaderText;

    private GroupedOverlayBinding(@NonNull RelativeLayout rootView,
                                  @NonNull View bottomDivider, @NonNull View grayDivider,
                                  @NonNull Group groupedOptionHeader,
                                  @NonNull TextView groupedOptionHeaderText) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.grayDivider = grayDivider;
        this.groupedOptionHeader = groupedOptionHeader;
        this.groupedOptionHeaderText = groupedOptionHeaderText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupedOverlayBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.gray_divider;
            View grayDivider = ViewBindings.findChildViewById(rootView, id);
            if (grayDivider == null) {
                break missingId;
            }

            id = R.id.grouped_option_header;
            // The result is cast to Group at this assignment, so a view of a different class under
            // grouped_option_header throws ClassCastException before the null check.
            Group groupedOptionHeader = ViewBindings.findChildViewById(rootView, id);
            if (groupedOptionHeader == null) {
                break missingId;
            }

            id = R.id.grouped_option_header_text;
            TextView groupedOptionHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (groupedOptionHeaderText == null) {
                break missingId;
            }

            // Reached only when all four lookups returned views. The cast assumes the root is a
            // RelativeLayout.
            return new GroupedOverlayBinding((RelativeLayout) rootView, bottomDivider, grayDivider,
                groupedOptionHeader, groupedOptionHeaderText);
        }
        // id still holds the ID of the failed lookup, because each step set it just before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
