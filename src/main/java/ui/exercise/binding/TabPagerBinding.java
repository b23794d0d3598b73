/*
 * Binds the exercise_tab_pager layout: a RelativeLayout root holding a TabPageIndicator and a
 * ViewPager. inflate inflates the layout, adds it to the parent on request and passes the root to
 * bind. bind requires both children and throws an exception naming the first one that is absent.
 */
package ui.exercise.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.selrobex.android.R;
import com.viewpagerindicator.TabPageIndicator;

public final class TabPagerBinding implements ViewBinding {
    private final RelativeLayout rootLayout;

    public final TabPageIndicator tabIndicator;
    public final ViewPager pager;

    private TabPagerBinding(RelativeLayout rootLayout, TabPageIndicator tabIndicator, ViewPager pager) {
        this.rootLayout = rootLayout;
        this.tabIndicator = tabIndicator;
        this.pager = pager;
    }

    /**
     * The indicator is looked up first, so when both views are missing the message names
     * R.id.tabIndicator. The pager is searched only after the indicator has been found.
     */
    public static TabPagerBinding bind(View view) {
        int id = R.id.tabIndicator;
        TabPageIndicator tabIndicator = (TabPageIndicator) ViewBindings.findChildViewById(view, id);
        if (tabIndicator != null) {
            id = R.id.pager;
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(view, id);
            if (pager != null) {
                // The root cast requires the bound view to be a RelativeLayout.
                return new TabPagerBinding((RelativeLayout) view, tabIndicator, pager);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params; attaching is done by addView below, and a null
        // parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.exercise_tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
