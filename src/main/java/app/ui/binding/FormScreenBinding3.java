/*
 * Gives callers typed references to the views of the form_screen layout, so each view is found
 * once rather than on every use. inflate builds the view tree from R.layout.form_screen,
 * optionally adds it to a parent, and hands the root to bind. bind searches the root's descendants
 * for eleven ids in a fixed order, and only when every one is found does it call the private
 * constructor, which stores them in final fields. getRoot returns the FrameLayout the tree was
 * bound from, and any missing id aborts binding with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;

import com.selrobex.android.R;

public final class FormScreenBinding3 implements ViewBinding {
    @NonNull
    public final Button actionButton;

    @NonNull
    public final CustomTextInputLayout inputLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final NestedScrollView nestedScroll;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final View overlayView;

    /**
     * The root is not searched for by id but cast from the view passed to bind; it stays private
     * so callers reach it only through getRoot.
     */
    @NonNull
    private final FrameLayout rootFrame;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
     * from the moment the object exists and is never rebound.
     */
    private FormScreenBinding3(@NonNull FrameLayout rootFrame, @NonNull Button actionButton,
                               @NonNull CustomTextInputLayout inputLayout, @NonNull ProgressBar progressBar,
                               @NonNull TextView titleText, @NonNull View dividerView,
                               @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView,
                               @NonNull TextView emptyText, @NonNull NestedScrollView nestedScroll,
                               @NonNull TextView footerText, @NonNull View overlayView) {
        this.rootFrame = rootFrame;
        this.actionButton = actionButton;
        this.inputLayout = inputLayout;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.nestedScroll = nestedScroll;
        this.footerText = footerText;
        this.overlayView = overlayView;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout, so callers get the concrete root type
     * without casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    /**
     * With attachToParent true, parent must be non-null, or parent.addView throws a
     * NullPointerException.
     */
    @NonNull
    public static FormScreenBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false even when a parent is given: the parent still supplies the root's
        // layout params, while attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.form_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding runs after any attach, so the returned object refers to the very views now held
        // by the parent.
        return bind(root);
    }

    /**
     * Each step first stores its id in the shared local id and then searches, so when a check
     * fails id still names the missing view; because the checks nest, no later id is searched once
     * one fails.
     */
    @NonNull
    public static FormScreenBinding3 bind(@NonNull View rootView) {
        int id;
        id = R.id.form_screen_action_button;
        Button actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.form_screen_input_layout;
            CustomTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout != null) {
                id = R.id.form_screen_progress_bar;
                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    id = R.id.form_screen_title_text;
                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = R.id.form_screen_divider_view;
                        View dividerView = ViewBindings.findChildViewById(rootView, id);
                        if (dividerView != null) {
                            id = R.id.form_screen_content_layout;
                            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                            if (contentLayout != null) {
                                id = R.id.form_screen_recycler_view;
                                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                if (recyclerView != null) {
                                    id = R.id.form_screen_empty_text;
                                    TextView emptyText = ViewBindings.findChildViewById(rootView, id);
                                    if (emptyText != null) {
                                        id = R.id.form_screen_nested_scroll;
                                        NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
                                        if (nestedScroll != null) {
                                            id = R.id.form_screen_footer_text;
                                            TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                            if (footerText != null) {
                                                id = R.id.form_screen_overlay_view;
                                                View overlayView = ViewBindings.findChildViewById(rootView, id);
                                                if (overlayView != null) {
                                                    // The root is cast to FrameLayout only here, after
                                                    // every child is found; a root of another type
                                                    // throws ClassCastException rather than the
                                                    // missing-view error.
                                                    return new FormScreenBinding3((FrameLayout) rootView, actionButton,
                                                            inputLayout, progressBar, titleText, dividerView, contentLayout,
                                                            recyclerView, emptyText, nestedScroll, footerText, overlayView);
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
        // Reached only when some lookup returned null. Example: if the action button and input
        // layout are found but the progress bar is not, id equals R.id.form_screen_progress_bar,
        // and the message ends with that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
