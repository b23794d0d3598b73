/*
 * Binds the recycler_screen layout, rooted in a ConstraintLayout, to two TextViews and a
 * RecyclerView. inflate creates the tree without attaching it, optionally adds it to parent, then
 * calls bind. bind finds the three children in order and throws a NullPointerException that names
 * the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class RecyclerScreenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerViewRv;

    /**
     * textView and textView1 come from recycler_text_view and recycler_text_view1, so the field
     * names drop the recycler prefix of their IDs.
     */
    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView1;

    private RecyclerScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView,
                                  @NonNull TextView textView1,
                                  @NonNull RecyclerView recyclerViewRv) {
        this.rootView = rootView;
        this.textView = textView;
        this.textView1 = textView1;
        this.recyclerViewRv = recyclerViewRv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the new root, which bind needs. Attaching at this
        // point would return parent instead.
        View root = inflater.inflate(R.layout.recycler_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.recycler_text_view1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.recycler_view_rv;
            RecyclerView recyclerViewRv = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewRv == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all three children have been found.
            return new RecyclerScreenBinding((ConstraintLayout) rootView, textView, textView1,
                recyclerViewRv);
        }
        // Reports the ID last assigned to id, which is the first of the three that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
