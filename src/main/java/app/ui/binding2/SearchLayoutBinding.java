/*
 * Binds the searchLayout views, under a FrameLayout root, to typed fields: a container, an
 * AutoCompleteTextView input, a second container and a ListView. bind resolves them by id in that
 * order and throws on the first absent one; inflate creates the layout, optionally attaches it,
 * then binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrobex.android.R;

public final class SearchLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final AutoCompleteTextView searchInput;
    public final ListView list;
    private final FrameLayout root;
    public final LinearLayout container;
    public final LinearLayout emptyContainer;

    private SearchLayoutBinding(
            FrameLayout root,
            LinearLayout container,
            AutoCompleteTextView searchInput,

            LinearLayout emptyContainer,

            ListView list
    ) {
        this.root = root;
        this.container = container;
        this.searchInput = searchInput;
        this.emptyContainer = emptyContainer;
        this.list = list;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static SearchLayoutBinding bind(View view) {
        // Reusing id keeps the failure message tied to the lookup that failed; with only
        // searchLayoutInput absent, the message ends in ':id/searchLayoutInput' and the later
        // lookups never run.
        int id = R.id.searchLayoutContainer;
        LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        } else {
            id = R.id.searchLayoutInput;
            AutoCompleteTextView searchInput = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (searchInput == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            } else {
                id = R.id.searchLayoutEmptyContainer;
                LinearLayout emptyContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (emptyContainer == null) {
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                } else {
                    // The ListView is found by the platform id android.R.id.list, so the layout
                    // must declare it as @android:id/list, not with an app id.
                    id = android.R.id.list;
                    ListView list = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (list == null) {
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                    } else {
                        // bind must receive the layout root itself, since that view is cast to
                        // FrameLayout here.
                        return new SearchLayoutBinding(
                                (FrameLayout) view,
                                container,
                                searchInput,
                                emptyContainer,
                                list
                        );
                    }
                }
            }
        }
    }

    public static SearchLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null because addView is called on it
        // directly; bind then runs on the attached root.
        View root = inflater.inflate(R.layout.searchLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
