/*
 * Binds a NestedScrollView screen holding a header row, a title, an FSImageView, a message, an
 * actions row and a RecyclerView. inflate creates R.layout.scrollRecycler, and bind resolves the
 * six children in order. bind then casts the root once and stores it both as rootView and as the
 * scroll field, so callers get the scrolling container through either getRoot() or scroll.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollRecyclerBinding implements ViewBinding {

    private final NestedScrollView rootView;

    public final LinearLayout actions;

    public final RecyclerView list;

    /**
     * Same reference as rootView, filled from the single cast in bind.
     */
    public final NestedScrollView scroll;

    public final TextView message;

    public final FSImageView image;

    /**
     * Child with ID scrollTitle.
     */
    public final TextView titleText;

    public final RelativeLayout header;


    private ScrollRecyclerBinding(NestedScrollView rootView, RelativeLayout header, TextView titleText, FSImageView image, TextView message, LinearLayout actions, RecyclerView list, NestedScrollView scroll) {
        this.rootView = rootView;
        this.header = header;
        this.titleText = titleText;
        this.image = image;
        this.message = message;
        this.actions = actions;
        this.list = list;
        this.scroll = scroll;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollRecyclerBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // The parent supplies layout parameters without being attached to; attachment then depends
        // on shouldAttach, which needs a non-null viewGroup when true.
        View root = layoutInflater.inflate(R.layout.scrollRecycler, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollRecyclerBinding bind(@NonNull View rootView) {
        // Checks run header, title, image, message, actions, list, and each sets id first so a
        // failure names its view. A layout lacking scrollActions reports that ID even though the
        // four earlier views were found.
        int id = R.id.scrollHeader;
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
        if (relativeLayout != null) {
            id = R.id.scrollTitle;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = R.id.scrollImage;
                FSImageView fSImageView = ViewBindings.findChildViewById(rootView, id);
                if (fSImageView != null) {
                    id = R.id.scrollMessage;
                    TextView textView2 = ViewBindings.findChildViewById(rootView, id);
                    if (textView2 != null) {
                        id = R.id.scrollActions;
                        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
                        if (linearLayout != null) {
                            id = R.id.scrollList;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                // The cast follows all lookups, so a root of another type throws
                                // ClassCastException rather than the missing-view error.
                                NestedScrollView nestedScrollView = (NestedScrollView) rootView;
                                // nestedScrollView is passed twice, filling both rootView and
                                // scroll.
                                return new ScrollRecyclerBinding(nestedScrollView, relativeLayout, textView, fSImageView, textView2, linearLayout, recyclerView, nestedScrollView);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package-qualified entry name of the missing ID, which is
        // appended to the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
