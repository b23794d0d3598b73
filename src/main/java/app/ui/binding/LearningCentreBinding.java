/*
 * Binds the learning_centre layout, whose root is a ScrollView holding text views, two
 * RecyclerView lists and an EvdaTecBanner. inflate inflates the layout, optionally adds it to a
 * parent, and passes the root to bind. bind looks up all ten children by ID in declaration order.
 * The first one missing ends binding with a NullPointerException naming its resource, so a
 * returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.learning_centre.EvdaTecBanner;

import com.selrobex.android.R;

public final class LearningCentreBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given view to ScrollView, so binding a root of another
     * type throws ClassCastException after the children are found.
     */
    private final ScrollView rootView;

    public final TextView headerView;

    /**
     * firstListView and secondListView share a type but come from two different IDs, so they are
     * separate lists.
     */
    public final RecyclerView firstListView;

    public final TextView emptyView;

    public final TextView subtitleView;

    public final RecyclerView secondListView;

    public final TextView summaryView;

    public final TextView noteView;

    public final TextView footerView;

    /**
     * Required like every other child; a layout without a view of this type under its ID cannot be
     * bound.
     */
    public final EvdaTecBanner bannerView;

    public final TextView trailingView;

    private LearningCentreBinding(ScrollView rootView, TextView headerView,
            RecyclerView firstListView, TextView emptyView, TextView subtitleView,
            RecyclerView secondListView, TextView summaryView, TextView noteView,
            TextView footerView, EvdaTecBanner bannerView, TextView trailingView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.firstListView = firstListView;
        this.emptyView = emptyView;
        this.subtitleView = subtitleView;
        this.secondListView = secondListView;
        this.summaryView = summaryView;
        this.noteView = noteView;
        this.footerView = footerView;
        this.bannerView = bannerView;
        this.trailingView = trailingView;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static LearningCentreBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params while the
        // inflater still returns the inflated root, which bind needs, rather than the parent.
        View root = inflater.inflate(R.layout.learning_centre, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningCentreBinding bind(View rootView) {
        // Kept outside the labeled block so that after a break it still holds the ID of the lookup
        // that failed; each break comes after an assignment.
        int id;
        missingId: {
            id = R.id.learning_centre_header;
            TextView headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.learning_centre_first_list;
            // A view under this ID that is not a RecyclerView throws ClassCastException at this
            // assignment instead of returning null.
            RecyclerView firstListView = ViewBindings.findChildViewById(rootView, id);
            if (firstListView == null) {
                break missingId;
            }

            id = R.id.learning_centre_empty;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.learning_centre_subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.learning_centre_second_list;
            RecyclerView secondListView = ViewBindings.findChildViewById(rootView, id);
            if (secondListView == null) {
                break missingId;
            }

            id = R.id.learning_centre_summary;
            TextView summaryView = ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }

            id = R.id.learning_centre_note;
            TextView noteView = ViewBindings.findChildViewById(rootView, id);
            if (noteView == null) {
                break missingId;
            }

            id = R.id.learning_centre_footer;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            id = R.id.learning_centre_banner;
            // findChildViewById searches below rootView at any depth, so views nested inside the
            // scrolled content are still found from the root.
            EvdaTecBanner bannerView = ViewBindings.findChildViewById(rootView, id);
            if (bannerView == null) {
                break missingId;
            }

            id = R.id.learning_centre_trailing;
            TextView trailingView = ViewBindings.findChildViewById(rootView, id);
            if (trailingView == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded.
            return new LearningCentreBinding((ScrollView) rootView, headerView, firstListView,
                    emptyView, subtitleView, secondListView, summaryView, noteView, footerView,
                    bannerView, trailingView);
        }
        // Resolves the numeric ID to its full resource name so the exception names the view that
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
