/*
 * Holds typed references to the six views of the new_food_edit tree under its LinearLayout root.
 * inflate creates the tree from the layout and hands it to bind, which casts the root; the
 * constructor then resolves each view by ID. A caller that already has the tree calls bind
 * directly. The fields are final and set once, so the binding stays tied to the tree it was built
 * from.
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
 * The new food screen (layout new_food_edit): the title, the sticky header and its anchor, the
 * scrolling body that the market's new-food rows are added to, and the action button (Next).
 */
public final class NewFoodEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView stickyHeader;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final View stickyHeaderAnchor;

    @NonNull
    public final LinearLayout body;

    @NonNull
    public final Button actionButton;

    /**
     * The six lookups run in field order and stop at the first missing ID, because find throws
     * instead of returning null.
     */
    private NewFoodEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        titleView = find(rootView, R.id.titleView);
        stickyHeader = find(rootView, R.id.stickyHeader);
        scrollView = find(rootView, R.id.scrollView);
        stickyHeaderAnchor = find(rootView, R.id.stickyHeaderAnchor);
        body = find(rootView, R.id.body);
        actionButton = find(rootView, R.id.actionButton);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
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
    public static NewFoodEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_food_edit, parent, false);
        // The parent != null check lets attachToParent be true with no parent; the new tree is
        // then simply left unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewFoodEditBinding bind(@NonNull View rootView) {
        // The root passed in must be a LinearLayout, or the cast throws ClassCastException before
        // any child lookup runs.
        return new NewFoodEditBinding((LinearLayout) rootView);
    }
}
