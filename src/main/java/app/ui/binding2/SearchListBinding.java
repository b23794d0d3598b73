/*
 * Gives typed access to the searchList layout under a FrameLayout root: a container, an
 * AutoCompleteTextView, a second container, a TextView and a ListView. bind looks these up by id
 * and stops with a NullPointerException at the first missing one; inflate builds the layout, adds
 * it to parent on request, then binds the new root.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public final class SearchListBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;

    public final LinearLayout container;
    public final AutoCompleteTextView searchInput;
    public final LinearLayout emptyContainer;
    public final TextView emptyText;
    public final ListView list;

    private SearchListBinding(
            FrameLayout root,
            LinearLayout container,
            AutoCompleteTextView searchInput,
            LinearLayout emptyContainer,
            TextView emptyText,
            ListView list
    ) {
        this.root = root;
        this.container = container;
        this.searchInput = searchInput;
        this.emptyContainer = emptyContainer;
        this.emptyText = emptyText;
        this.list = list;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static SearchListBinding bind(View view) {
        // Lookups stop at the first failure and id always holds the id just tried, so a layout
        // missing both searchListEmptyText and the list reports only
        // '<package>:id/searchListEmptyText'.
        int id = R.id.searchListContainer;
        // Only descendants of view are searched; when view is not a ViewGroup, nothing is found
        // and this first lookup throws.
        LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        } else {
            id = R.id.searchListInput;
            AutoCompleteTextView searchInput = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (searchInput == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            } else {
                id = R.id.searchListEmptyContainer;
                LinearLayout emptyContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (emptyContainer == null) {
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                } else {
                    id = R.id.searchListEmptyText;
                    TextView emptyText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (emptyText == null) {
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                    } else {
                        // android.R.id.list is the platform's id, so the layout must declare the
                        // list as @android:id/list for this lookup to succeed.
                        id = android.R.id.list;
                        // A view of another class under this id fails the implicit cast with
                        // ClassCastException before the null check is reached.
                        ListView list = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (list == null) {
                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                        } else {
                            return new SearchListBinding(
                                    (FrameLayout) view,
                                    container,
                                    searchInput,
                                    emptyContainer,
                                    emptyText,
                                    list
                            );
                        }
                    }
                }
            }
        }
    }

    public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated without attaching, and parent only supplies layout params; when
        // attachToParent is true, addView attaches the root and parent must then be non-null.
        View root = inflater.inflate(R.layout.searchList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
