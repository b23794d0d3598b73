/*
 * Binds the main coordinator screen: an app bar with a collapsing toolbar and toolbar, header and
 * action rows, a snack bar view, a tab indicator, a swipe-blockable pager, a bottom bar, a spacer
 * and text labels. inflate creates R.layout.mainCoordinator, and bind walks fourteen required
 * children in a fixed order, each check nested inside the previous one. The root is stored twice,
 * as rootView and as coordinator, so both return the same CoordinatorLayout. The class does not
 * wire the views together; it only collects references for callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView;
import com.selrobex.android.ui.customviews.SwipeBlockableViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.TabPageIndicator;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainCoordinatorBinding implements ViewBinding {

    private final CoordinatorLayout rootView;

    public final SwipeBlockableViewPager pager;
    /**
     * Same object as rootView, because bind passes its one cast root into both parameters.
     */
    public final CoordinatorLayout coordinator;

    public final LinearLayout header;

    public final LinearLayout actions;

    /**
     * View with ID mainSnackBar, looked up like any other child; the layout must contain it or
     * bind throws.
     */
    public final OneActionSnackBarCustomView snackBar;

    public final Toolbar toolbar;

    public final AppBarLayout appBar;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final RelativeLayout contentContainer;

    public final RelativeLayout bottomBar;

    public final TextView titleText;

    public final TextView subtitle;

    public final TabPageIndicator tabIndicator;

    /**
     * Space with ID mainSpacer is required as well, so a layout without it fails bind even though
     * the view draws nothing.
     */
    public final Space spacer;

    public final TextView footer;

    /**
     * Parameter order differs from field declaration order, so callers must pass arguments in this
     * order; for example, contentContainer comes sixth, ahead of appBar.
     */
    private MainCoordinatorBinding(CoordinatorLayout rootView, LinearLayout header, LinearLayout actions, OneActionSnackBarCustomView snackBar,
                                   Toolbar toolbar, RelativeLayout contentContainer, AppBarLayout appBar, CollapsingToolbarLayout collapsing, CoordinatorLayout coordinator,
                                   RelativeLayout bottomBar, TextView titleText, TextView subtitle, TabPageIndicator tabIndicator, SwipeBlockableViewPager pager, Space spacer, TextView footer) {
        this.rootView = rootView;
        this.header = header;
        this.actions = actions;
        this.snackBar = snackBar;
        this.toolbar = toolbar;
        this.contentContainer = contentContainer;
        this.appBar = appBar;
        this.collapsingToolbar = collapsing;
        this.coordinator = coordinator;
        this.bottomBar = bottomBar;
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.tabIndicator = tabIndicator;
        this.pager = pager;
        this.spacer = spacer;
        this.footer = footer;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainCoordinatorBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                 @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // With attachToRoot false, addView under the caller's flag is the only way the view is
        // attached; a null viewGroup with shouldAttach true throws.
        View root = layoutInflater.inflate(R.layout.mainCoordinator, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainCoordinatorBinding bind(@NonNull View rootView) {
        // Fourteen lookups run from mainHeader to mainFooter, and id is assigned before each one
        // so a failure leaves it on the missing view. If everything up to mainTabIndicator
        // resolves but mainPager is absent, the message names mainPager.
        int id = R.id.mainHeader;
        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
        if (linearLayout != null) {
            id = R.id.mainActions;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 != null) {
                id = R.id.mainSnackBar;
                OneActionSnackBarCustomView snackbar = ViewBindings.findChildViewById(rootView, id);
                if (snackbar != null) {
                    id = R.id.mainToolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        id = R.id.mainContentContainer;
                        RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
                        if (mainContent != null) {
                            id = R.id.mainAppBar;
                            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
                            if (appBarLayout != null) {
                                id = R.id.mainCollapsingToolbar;
                                CollapsingToolbarLayout ctl = ViewBindings.findChildViewById(rootView, id);
                                if (ctl != null) {
                                    // The cast runs only after the first seven children are found,
                                    // and a root that is not a CoordinatorLayout then throws
                                    // ClassCastException. Earlier gaps produce the missing-view
                                    // error instead.
                                    CoordinatorLayout cdl = (CoordinatorLayout) rootView;
                                    id = R.id.mainBottomBar;
                                    RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
                                    if (bottom != null) {
                                        id = R.id.mainTitleText;
                                        TextView title = ViewBindings.findChildViewById(rootView, id);
                                        if (title != null) {
                                            id = R.id.mainSubtitle;
                                            // The local named additional holds mainSubtitle and
                                            // ends up in the subtitle field.
                                            TextView additional = ViewBindings.findChildViewById(rootView, id);
                                            if (additional != null) {
                                                id = R.id.mainTabIndicator;
                                                TabPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
                                                if (indicator != null) {
                                                    id = R.id.mainPager;
                                                    SwipeBlockableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
                                                    if (viewPager != null) {
                                                        id = R.id.mainSpacer;
                                                        Space space = ViewBindings.findChildViewById(rootView, id);
                                                        if (space != null) {
                                                            id = R.id.mainFooter;
                                                            TextView footer = ViewBindings.findChildViewById(rootView, id);
                                                            if (footer != null) {
                                                                // cdl is passed twice, once as rootView and once as
                                                                // coordinator.
                                                                return new MainCoordinatorBinding(cdl, linearLayout, linearLayout2, snackbar, toolbar,
                                                                        mainContent, appBarLayout, ctl, cdl, bottom,
                                                                        title, additional, indicator, viewPager,
                                                                        space, footer);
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
                }
            }
        }
        // Reached from any failed check; the message carries the full resource name of the missing
        // ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
