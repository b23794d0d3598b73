/*
 * Binds the search_list layout, rooted in a LinearLayout, to a search input, a divider and a
 * ListView, and exposes the root again as searchList. inflate creates the tree, optionally adds it
 * to parent and calls bind. bind finds the three children in order and throws a
 * NullPointerException that names the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrobex.android.ui.customviews.CustomSearchInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class SearchListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout searchList;

    /**
     * Found under the platform ID android.R.id.list, not under an ID named after search_list, so a
     * missing list is reported with that android ID.
     */
    @NonNull
    public final ListView searchListLv;

    @NonNull
    public final View searchListMidDivider;

    /**
     * A view under search_list_search_input that is not a CustomSearchInputLayout throws
     * ClassCastException at the lookup assignment, before the null check.
     */
    @NonNull
    public final CustomSearchInputLayout searchListSearchInput;

    private SearchListBinding(@NonNull LinearLayout rootView,
                              @NonNull View searchListMidDivider, @NonNull ListView searchListLv,
                              @NonNull CustomSearchInputLayout searchListSearchInput,
                              @NonNull LinearLayout searchList) {
        this.rootView = rootView;
        this.searchListMidDivider = searchListMidDivider;
        this.searchListLv = searchListLv;
        this.searchListSearchInput = searchListSearchInput;
        this.searchList = searchList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so the returned view is the new root that bind expects.
        View root = inflater.inflate(R.layout.search_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.search_list_mid_divider;
            View searchListMidDivider = ViewBindings.findChildViewById(rootView, id);
            if (searchListMidDivider == null) {
                break missingId;
            }

            id = android.R.id.list;
            ListView searchListLv = ViewBindings.findChildViewById(rootView, id);
            if (searchListLv == null) {
                break missingId;
            }

            id = R.id.search_list_search_input;
            CustomSearchInputLayout searchListSearchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchListSearchInput == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because findChildViewById searches only
            // below the root. searchList and the constructor's first argument are therefore the
            // same object.
            LinearLayout searchList = (LinearLayout) rootView;

            return new SearchListBinding((LinearLayout) rootView, searchListMidDivider, searchListLv,
                searchListSearchInput, searchList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
