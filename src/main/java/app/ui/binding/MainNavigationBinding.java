/*
 * Binds the main_navigation layout, whose root is a LinearLayoutCompat, to a bottom navigation
 * view, several frames and views, and two nested bindings. Both inflate overloads end in bind,
 * which looks children up by ID in a fixed order. A missing required child aborts with a
 * NullPointerException that names its ID. footer_container and footer may be absent and leave
 * their fields null. For main_menu_frame and top_toolbar_root, bind finds the child view, passes
 * it to that type's own bind and stores the returned object instead of the view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class MainNavigationBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final View bottomSheetRoot;

    /**
     * Null when the inflated tree has no footer_container, so callers must check it before use.
     */
    @Nullable
    public final View footerContainer;

    /**
     * Null exactly when no view with ID footer was found. Otherwise it holds what
     * FooterBinding.bind returned for that view.
     */
    @Nullable
    public final FooterBinding footer;

    /**
     * The same object as the root, not a separate child, because bind fills it by casting
     * rootView.
     */
    @NonNull
    public final LinearLayoutCompat mainContainer;

    /**
     * Built by ChildElementMapping.bind from the view found under main_menu_frame. That view
     * itself is not kept in a field.
     */
    @NonNull
    public final ChildElementMapping mainMenuFrame;

    @NonNull
    public final FrameLayout mainMissingFrame;

    @NonNull
    public final BottomNavigationView navigationView;

    @NonNull
    public final View rightToLeft;

    @NonNull
    public final View leftToRight;

    /**
     * Holds the result of ToolbarFrameBinding.bind on the top_toolbar_root view, not the view
     * itself.
     */
    @NonNull
    public final ToolbarFrameBinding topToolbarRoot;

    private MainNavigationBinding(@NonNull LinearLayoutCompat rootView,
                                  @NonNull View bottomSheetRoot,
                                  @NonNull BottomNavigationView navigationView,
                                  @Nullable View footerContainer,
                                  @NonNull LinearLayoutCompat mainContainer,
                                  @NonNull ChildElementMapping mainMenuFrame,
                                  @NonNull FrameLayout mainMissingFrame,
                                  @NonNull View rightToLeft, @NonNull View leftToRight,
                                  @Nullable FooterBinding footer,
                                  @NonNull ToolbarFrameBinding topToolbarRoot) {
        this.rootView = rootView;
        this.bottomSheetRoot = bottomSheetRoot;
        this.navigationView = navigationView;
        this.footerContainer = footerContainer;
        this.mainContainer = mainContainer;
        this.mainMenuFrame = mainMenuFrame;
        this.mainMissingFrame = mainMissingFrame;
        this.rightToLeft = rightToLeft;
        this.leftToRight = leftToRight;
        this.footer = footer;
        this.topToolbarRoot = topToolbarRoot;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the new root itself. The optional addView below
        // keeps bind working on that root in both cases.
        View root = inflater.inflate(R.layout.main_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainNavigationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_sheet_root;
            View bottomSheetRoot = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetRoot == null) {
                break missingId;
            }

            id = R.id.navigation_view;
            BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            // optional view, may be missing
            @Nullable
            View footerContainer = ViewBindings.findChildViewById(rootView,
                R.id.footer_container);

            // The root is cast rather than looked up, because findChildViewById searches only
            // descendants. A root of any other type throws ClassCastException here, before the
            // remaining required lookups run.
            LinearLayoutCompat mainContainer = (LinearLayoutCompat) rootView;

            id = R.id.main_menu_frame;
            // Fetched as a plain View so the null check runs before the view is handed to
            // ChildElementMapping.bind.
            View mainMenuFrameView = ViewBindings.findChildViewById(rootView, id);
            if (mainMenuFrameView == null) {
                break missingId;
            }
            ChildElementMapping mainMenuFrame = ChildElementMapping.bind(mainMenuFrameView);

            id = R.id.main_missing_frame;
            FrameLayout mainMissingFrame = ViewBindings.findChildViewById(rootView, id);
            if (mainMissingFrame == null) {
                break missingId;
            }

            id = R.id.right_to_left;
            View rightToLeft = ViewBindings.findChildViewById(rootView, id);
            if (rightToLeft == null) {
                break missingId;
            }

            id = R.id.left_to_right;
            View leftToRight = ViewBindings.findChildViewById(rootView, id);
            if (leftToRight == null) {
                break missingId;
            }

            // optional view, may be missing
            View footerView = ViewBindings.findChildViewById(rootView, R.id.footer);
            // Starts as null so that a missing footer leaves the field null instead of breaking
            // out, unlike the required lookups around it.
            FooterBinding footer = null;
            if (footerView != null) {
                footer = FooterBinding.bind(footerView);
            }

            id = R.id.top_toolbar_root;
            View topToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (topToolbarView == null) {
                break missingId;
            }
            // Last required step. Past this point every failure has already exited, so the
            // constructor call below always receives non-null required arguments.
            ToolbarFrameBinding topToolbarRoot = ToolbarFrameBinding.bind(topToolbarView);

            // mainContainer and the first argument are the same root object, cast twice.
            return new MainNavigationBinding((LinearLayoutCompat) rootView, bottomSheetRoot,
                navigationView, footerContainer, mainContainer, mainMenuFrame, mainMissingFrame,
                rightToLeft, leftToRight, footer, topToolbarRoot);
        }
        // The optional lookups never assign id, so the message always names a required view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
