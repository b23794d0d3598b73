/*
 * Binds the scroll_form3 layout, whose root is a ScrollView, to typed fields, including two nested
 * bindings for sub-sections. inflate builds the tree and hands its root to bind. bind checks the
 * ids in order inside a labeled block and throws a NullPointerException naming the first missing
 * one. The root is stored twice, as the private root and as the public scrollView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;

public final class ScrollFormBinding3 implements ViewBinding {
    private final ScrollView rootScroll;

    public final CustomTextInputLayout inputLayout;

    public final FrameLayout frameContainer;

    /**
     * Holds a nested binding rather than a View. It is produced by RelativeTextBinding.bind on the
     * view found under the headerSection id.
     */
    public final RelativeTextBinding headerSection;

    public final RelativeTextBinding2 footerSection;

    /**
     * The same object as getRoot's result. bind never looks this id up.
     */
    public final ScrollView scrollView;

    public final TextView statusText;

    private ScrollFormBinding3(@NonNull ScrollView rootView,
                               @NonNull CustomTextInputLayout inputLayout,
                               @NonNull FrameLayout frameContainer,
                               @NonNull RelativeTextBinding headerSection,
                               @NonNull RelativeTextBinding2 footerSection,
                               @NonNull ScrollView scrollView,
                               @NonNull TextView statusText) {
        this.rootScroll = rootView;
        this.inputLayout = inputLayout;
        this.frameContainer = frameContainer;
        this.headerSection = headerSection;
        this.footerSection = footerSection;
        this.scrollView = scrollView;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootScroll;
    }

    @NonNull
    public static ScrollFormBinding3 inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the layout's root, not parent, is returned and bound. Only
        // this three-argument form exists in this class.
        View root = inflater.inflate(R.layout.scroll_form3, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding3 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.inputLayout;
            CustomTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) break missingId;

            id = R.id.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) break missingId;

            id = R.id.headerSection;
            View headerSectionView = ViewBindings.findChildViewById(rootView, id);
            if (headerSectionView == null) break missingId;
            // The nested bind runs only after its container view was found. Anything it throws for
            // its own children propagates from here unchanged, skipping this method's error path.
            RelativeTextBinding headerSection = RelativeTextBinding.bind(headerSectionView);

            id = R.id.footerSection;
            View footerSectionView = ViewBindings.findChildViewById(rootView, id);
            if (footerSectionView == null) break missingId;
            RelativeTextBinding2 footerSection = RelativeTextBinding2.bind(footerSectionView);

            // Cast after both nested binds. A root that is not a ScrollView therefore fails with
            // ClassCastException only once those succeed. rootScroll fills both the root slot and
            // the scrollView slot.
            ScrollView rootScroll = (ScrollView) rootView;

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) break missingId;

            return new ScrollFormBinding3(rootScroll,
                    inputLayout,
                    frameContainer,
                    headerSection,
                    footerSection,
                    rootScroll,
                    statusText);
        }
        // The only exception this method builds itself. It names the id of the first top-level
        // lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
