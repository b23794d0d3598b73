/*
 * Binds a scrolling list screen to a header text, five FSListItemView rows and a footer text.
 * inflate is a shortcut for inflateAndAttach with no parent and no attaching. inflateAndAttach
 * builds R.layout.listItems and passes the result to bind. bind finds seven descendants by id in
 * order and throws a NullPointerException naming the first one missing. The root must be a
 * ScrollView and is exposed by getRoot and again as scrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrobex.android.cores.core_common_components.FSListItemView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemsBinding implements ViewBinding {
    public final FSListItemView firstItem;
    public final TextView footerText;
    public final TextView headerText;
    public final FSListItemView secondItem;
    public final FSListItemView thirdItem;
    public final FSListItemView fourthItem;
    public final FSListItemView fifthItem;
    private final ScrollView root;
    public final ScrollView scrollView;

    /**
     * Parameter order follows the lookups in bind, not the field order: headerText is second and
     * footerText is last.
     */
    private ListItemsBinding(ScrollView scrollView, FSListItemView fSListItemView, TextView textView,
    FSListItemView fSListItemView2, FSListItemView fSListItemView3, FSListItemView fSListItemView4,
    FSListItemView fSListItemView5, ScrollView scrollView2, TextView textView2) {
        this.root = scrollView;
        this.firstItem = fSListItemView;
        this.headerText = textView;
        this.secondItem = fSListItemView2;
        this.thirdItem = fSListItemView3;
        this.fourthItem = fSListItemView4;
        this.fifthItem = fSListItemView5;
        this.scrollView = scrollView2;
        this.footerText = textView2;
    }

    @Override
    public ScrollView getRoot() {
        return this.root;
    }

    /**
     * With a null parent the inflater has no parent to take layout params from. z is false, so
     * addView is never called on the null parent.
     */
    public static ListItemsBinding inflate(LayoutInflater layoutInflater) {
        return inflateAndAttach(layoutInflater, null, false);
    }

    /**
     * When z is true viewGroup must be non-null. It is also passed to the inflater so the layout's
     * root gets params for that parent, while attaching stays manual.
     */
    public static ListItemsBinding inflateAndAttach(LayoutInflater layoutInflater,
    ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.listItems, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * id is set before each lookup so the throw names the view that failed. With firstItem and
     * headerText present but secondItem absent, the message names R.id.secondItem.
     */
    public static ListItemsBinding bind(View view) {
        int id = R.id.firstItem;
        FSListItemView fSListItemView = (FSListItemView) ViewBindings.findChildViewById(view, id);
        if (fSListItemView != null) {
            id = R.id.headerText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.secondItem;
                FSListItemView fSListItemView2 = (FSListItemView) ViewBindings.findChildViewById(view, id);
                if (fSListItemView2 != null) {
                    id = R.id.thirdItem;
                    FSListItemView fSListItemView3 = (FSListItemView) ViewBindings.findChildViewById(view, id);
                    if (fSListItemView3 != null) {
                        id = R.id.fourthItem;
                        FSListItemView fSListItemView4 = (FSListItemView) ViewBindings.findChildViewById(view, id);
                        if (fSListItemView4 != null) {
                            id = R.id.fifthItem;
                            FSListItemView fSListItemView5 = (FSListItemView) ViewBindings.findChildViewById(view, id);
                            if (fSListItemView5 != null) {
                                // The cast happens before footerText is looked up, so a root that
                                // is not a ScrollView throws ClassCastException even if footerText
                                // is missing.
                                ScrollView scrollView = (ScrollView) view;
                                id = R.id.footerText;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    return new ListItemsBinding(scrollView, fSListItemView, textView,
                                        fSListItemView2, fSListItemView3, fSListItemView4, fSListItemView5, scrollView,
                                        textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
