/*
 * Binds the search_list_2 layout: two RecyclerViews, an empty-state image, a ListView and a custom
 * search input under a ConstraintLayout root. inflate builds the tree unattached, optionally adds
 * it to the parent, then calls bind. bind checks each child in turn and throws naming the first
 * one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.CustomSearchInputLayout;

import com.selrobex.android.R;

public final class SearchListBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;
    public final RecyclerView serchRecyclerView;
    public final RecyclerView serchRecyclerViewSecondList;
    public final ImageView searchEmtryImage;
    public final ListView searhMealList;
    public final CustomSearchInputLayout searchInputLayout;

    private SearchListBinding2(ConstraintLayout rootView, RecyclerView serchRecyclerView, RecyclerView serchRecyclerViewSecondList, ImageView searchEmtryImage, ListView searhMealList, CustomSearchInputLayout searchInputLayout) {
        this.rootView = rootView;
        this.serchRecyclerView = serchRecyclerView;
        this.serchRecyclerViewSecondList = serchRecyclerViewSecondList;
        this.searchEmtryImage = searchEmtryImage;
        this.searhMealList = searhMealList;
        this.searchInputLayout = searchInputLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * With attachToParent true, the parent must be non-null, since addView is called on it
     * directly.
     */
    public static SearchListBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_list_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup keeps its ID in its own local, and the else branches copy the failing one back
     * into i. For example, a missing search_input leaves i equal to i5 when the throw runs.
     */
    public static SearchListBinding2 bind(View rootView) {
        int i = R.id.serch_recycler_view;
        RecyclerView serchRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
        if (serchRecyclerView != null) {
            int i2 = R.id.serch_recycler_view_second_list;
            RecyclerView serchRecyclerViewSecondList = (RecyclerView) ViewBindings.findChildViewById(rootView, i2);
            if (serchRecyclerViewSecondList != null) {
                int i3 = R.id.search_empty_image;
                ImageView searchEmtryImage = (ImageView) ViewBindings.findChildViewById(rootView, i3);
                if (searchEmtryImage != null) {
                    // This ListView uses the framework ID android.R.id.list, so the layout must
                    // declare it with that ID, and the error message names it in the android
                    // package.
                    int i4 = android.R.id.list;
                    ListView searhMealList = (ListView) ViewBindings.findChildViewById(rootView, i4);
                    if (searhMealList != null) {
                        int i5 = R.id.search_input;
                        CustomSearchInputLayout searchInputLayout = (CustomSearchInputLayout) ViewBindings.findChildViewById(rootView, i5);
                        if (searchInputLayout != null) {
                            // The root is cast to ConstraintLayout only after all five children
                            // are found.
                            return new SearchListBinding2((ConstraintLayout) rootView, serchRecyclerView, serchRecyclerViewSecondList, searchEmtryImage, searhMealList, searchInputLayout);
                        }
                        i = i5;
                    } else {
                        i = i4;
                    }
                } else {
                    i = i3;
                }
            } else {
                i = i2;
            }
        }
        // Reached when any lookup returned null; i holds the first missing ID.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
