/*
 * Connects the views of the collapsing toolbar layout to typed public fields so callers can reach
 * them without doing their own lookups. inflate builds the layout from R.layout.collapsingToolbar,
 * can add it to a parent, and passes the new view to bind. bind can also be called on a view that
 * already exists. bind finds eleven descendant views by id in a fixed order and builds the binding
 * only when all of them are present; otherwise it throws a NullPointerException naming the first
 * id that was not found. The root must be a CoordinatorLayout and is exposed by getRoot and again
 * as coordinator.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.TabPageIndicator;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollapsingToolbarBinding implements ViewBinding {
    public final AppBarLayout appBar;
    public final RelativeLayout bottomLayout;
    public final RelativeLayout contentLayout;
    /**
     * Same object as coordinator: bind passes the root CoordinatorLayout for both, and getRoot
     * returns this private copy.
     */
    private final CoordinatorLayout root;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinator;
    public final FrameLayout frameLayout;
    public final ImageView imageView;
    public final TabPageIndicator tabIndicator;
    public final TextView subtitleText;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final ViewPager viewPager;

    /**
     * Parameters come in lookup order, not field order, and the second CoordinatorLayout lands in
     * coordinator. Only bind calls this, so the argument order must match the call there.
     */
    private CollapsingToolbarBinding(CoordinatorLayout coordinatorLayout, Toolbar toolbar,
    RelativeLayout relativeLayout, AppBarLayout appBarLayout,
    CollapsingToolbarLayout collapsingToolbarLayout, CoordinatorLayout coordinatorLayout2,
    RelativeLayout relativeLayout2, FrameLayout frameLayout, TextView textView, TextView textView2,
    ImageView imageView, TabPageIndicator tabPageIndicator, ViewPager viewPager) {
        this.root = coordinatorLayout;
        this.toolbar = toolbar;
        this.contentLayout = relativeLayout;
        this.appBar = appBarLayout;
        this.collapsingToolbar = collapsingToolbarLayout;
        this.coordinator = coordinatorLayout2;
        this.bottomLayout = relativeLayout2;
        this.frameLayout = frameLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.imageView = imageView;
        this.tabIndicator = tabPageIndicator;
        this.viewPager = viewPager;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.root;
    }

    /**
     * The parent is passed to the inflater only so the layout's root gets layout params that fit
     * that parent. Attaching is done separately, through addView, and only when z is true; in that
     * case viewGroup must be non-null. bind runs after any attaching, so its lookups see the same
     * subtree either way.
     */
    public static CollapsingToolbarBinding inflate(LayoutInflater layoutInflater,
    ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater
            .inflate(R.layout.collapsingToolbar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each lookup runs only if the one before it succeeded, so the checks stop at the first
     * missing view. id is reassigned just before every lookup, which leaves it holding the id that
     * failed. For example, if toolbar and contentLayout are found but appBar is not, id equals
     * R.id.appBar when the throw below is reached. ViewBindings.findChildViewById searches the
     * descendants of view, so the id of view itself is never matched.
     */
    public static CollapsingToolbarBinding bind(View view) {
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.contentLayout;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                id);
            if (relativeLayout != null) {
                id = R.id.appBar;
                AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, id);
                if (appBarLayout != null) {
                    id = R.id.collapsingToolbar;
                    CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                    ViewBindings.findChildViewById(view, id);
                    if (collapsingToolbarLayout != null) {
                        // The root cast happens here, between lookups. A root that is not a
                        // CoordinatorLayout fails with ClassCastException before bottomLayout is
                        // searched for.
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                        id = R.id.bottomLayout;
                        RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings
                            .findChildViewById(view, id);
                        if (relativeLayout2 != null) {
                            id = R.id.frameLayout;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view,
                                id);
                            if (frameLayout != null) {
                                id = R.id.titleText;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView != null) {
                                    id = R.id.subtitleText;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView2 != null) {
                                        id = R.id.imageView;
                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view,
                                            id);
                                        if (imageView != null) {
                                            id = R.id.tabIndicator;
                                            TabPageIndicator tabPageIndicator = (TabPageIndicator)
                                                ViewBindings.findChildViewById(view, id);
                                            if (tabPageIndicator != null) {
                                                id = R.id.viewPager;
                                                ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view,
                                                    id);
                                                if (viewPager != null) {
                                                    return new CollapsingToolbarBinding(coordinatorLayout,
                                                        toolbar, relativeLayout, appBarLayout, collapsingToolbarLayout,
                                                        coordinatorLayout, relativeLayout2, frameLayout, textView,
                                                        textView2, imageView, tabPageIndicator, viewPager);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the stored id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
