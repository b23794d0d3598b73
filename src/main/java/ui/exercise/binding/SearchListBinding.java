/*
 * Binds the searchList layout: a LinearLayout root holding an empty-state view, a ListView and a
 * CustomSearchInputLayout. inflate creates the layout from R.layout.searchList, adds it to the
 * parent on request and calls bind. bind looks up the three children in that order and throws an
 * exception naming the first id that is absent. getRoot and the contentLayout field both refer to
 * the bound view.
 */
package ui.exercise.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomSearchInputLayout;

public final class SearchListBinding implements ViewBinding {
    private final LinearLayout rootLayout;

    /**
     * Looked up without a cast, so any view type under R.id.emptyView is accepted.
     */
    public final View emptyView;
    public final ListView resultList;
    public final CustomSearchInputLayout searchInput;
    public final LinearLayout contentLayout;

    private SearchListBinding(LinearLayout rootLayout, View emptyView, ListView resultList,
                              CustomSearchInputLayout searchInput, LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.emptyView = emptyView;
        this.resultList = resultList;
        this.searchInput = searchInput;
        this.contentLayout = contentLayout;
    }

    public static SearchListBinding bind(View view) {
        int id = R.id.emptyView;
        View emptyView = ViewBindings.findChildViewById(view, id);
        if (emptyView != null) {
            // Uses the framework id android.R.id.list rather than an app id, so the layout has to
            // declare the list as @android:id/list.
            id = android.R.id.list;
            ListView resultList = (ListView) ViewBindings.findChildViewById(view, id);
            if (resultList != null) {
                id = R.id.searchInput;
                CustomSearchInputLayout searchInput = (CustomSearchInputLayout) ViewBindings.findChildViewById(view,
                        id);
                if (searchInput != null) {
                    // The root layout also serves as the content layout.
                    return new SearchListBinding((LinearLayout) view, emptyView, resultList, searchInput,
                            (LinearLayout) view);
                }
            }
        }
        // id holds the last attempted lookup. For example, when the list is missing it is
        // android.R.id.list, and the message names that framework resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params here; attaching happens in the next step.
        View root = inflater.inflate(R.layout.searchList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
