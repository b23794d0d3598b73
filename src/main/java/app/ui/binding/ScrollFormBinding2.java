/*
 * Gives typed access to the scroll_form2 layout: a form LinearLayout, a NestedScrollView, an
 * EditText, five AppCompatImageViews, a message TextView, a divider, a ConstraintLayout and a
 * submit Button. inflate creates the tree and passes it to bind. The lookup order in bind decides
 * which ID an exception names when several are absent. The FrameLayout root is kept private and
 * reached through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binds scroll_form2: twelve views under a FrameLayout root. Each one is checked non-null in bind
 * before the private constructor runs.
 */
public final class ScrollFormBinding2 implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final AppCompatImageView leadingIcon;

    @NonNull
    public final AppCompatImageView searchIcon;

    @NonNull
    public final AppCompatImageView clearIcon;

    @NonNull
    public final AppCompatImageView infoIcon;

    @NonNull
    public final TextView messageText;

    /**
     * Declared as plain View, so bind accepts a view of any class with this ID; only the other
     * lookups can fail on a wrong type.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final AppCompatImageView closeIcon;

    private ScrollFormBinding2(@NonNull FrameLayout rootView, @NonNull LinearLayout formLayout,
            @NonNull NestedScrollView scrollView, @NonNull EditText inputField,
            @NonNull AppCompatImageView leadingIcon, @NonNull AppCompatImageView searchIcon,
            @NonNull AppCompatImageView clearIcon, @NonNull AppCompatImageView infoIcon,
            @NonNull TextView messageText, @NonNull View dividerView,
            @NonNull ConstraintLayout contentLayout, @NonNull Button submitButton,
            @NonNull AppCompatImageView closeIcon) {
        this.rootView = rootView;
        this.formLayout = formLayout;
        this.scrollView = scrollView;
        this.inputField = inputField;
        this.leadingIcon = leadingIcon;
        this.searchIcon = searchIcon;
        this.clearIcon = clearIcon;
        this.infoIcon = infoIcon;
        this.messageText = messageText;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.submitButton = submitButton;
        this.closeIcon = closeIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A non-null parent still gives the root layout params, and
        // the root is added only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.scroll_form2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding2 bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id and breaks out of this block on a null result, so code
        // after the block runs only on failure and id names the view that failed. If search_icon
        // and close_icon are both absent, form_layout, scroll_view, input_field and leading_icon
        // are found, the fifth lookup breaks out, and close_icon is never tried.
        missingId: {
            id = R.id.form_layout;
            LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
            if (formLayout == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            // scroll_view is a NestedScrollView found under the FrameLayout root, not the root
            // itself.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.input_field;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.leading_icon;
            // All five icon fields share the AppCompatImageView type. A view of another class
            // under one of these IDs fails the unchecked cast at assignment with
            // ClassCastException rather than reaching the missing-view exception.
            AppCompatImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = R.id.search_icon;
            AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.clear_icon;
            AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.info_icon;
            AppCompatImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.close_icon;
            AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            // The root cast happens after all twelve lookups, so a root that is not a FrameLayout
            // throws ClassCastException here even though every child was found.
            return new ScrollFormBinding2((FrameLayout) rootView, formLayout, scrollView, inputField,
                    leadingIcon, searchIcon, clearIcon, infoIcon, messageText, dividerView,
                    contentLayout, submitButton, closeIcon);
        }
        // getResourceName turns the failed ID into its package:id/entry name for the message, for
        // example one ending in id/search_icon in the case traced above.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so inflate and bind either return a full binding or
        // throw; they never return null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
