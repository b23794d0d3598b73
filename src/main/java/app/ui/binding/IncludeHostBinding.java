/*
 * Binds a RelativeLayout host whose header and footer have bindings of their own. bind finds the
 * header view and hands it to LinearTextBinding.bind, then checks the content frame. It then finds
 * the footer and hands it to ToolbarBinding2.bind, so one call returns the whole set of nested
 * bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncludeHostBinding implements ViewBinding {

    private final RelativeLayout rootView;
    /**
     * Nested binding built from the view with ID hostHeader.
     */
    public final LinearTextBinding headerBinding;

    public final FrameLayout contentFrame;

    public final ToolbarBinding2 footerBinding;

    private IncludeHostBinding(@NonNull RelativeLayout rootView, LinearTextBinding header, FrameLayout content, ToolbarBinding2 footer) {
        this.rootView = rootView;
        this.headerBinding = header;
        this.contentFrame = content;
        this.footerBinding = footer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeHostBinding inflate(@NonNull LayoutInflater inflater) {
        // The ViewGroup cast on the null literal makes its type explicit; with attach false the
        // null parent is never dereferenced.
        return inflateAttached(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static IncludeHostBinding inflateAttached(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.includeHost, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeHostBinding bind(@NonNull View rootView) {
        int id = R.id.hostHeader;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            // The header binding is built at once, so anything LinearTextBinding.bind throws
            // propagates from here before hostContent is looked up.
            LinearTextBinding headerBinding = LinearTextBinding.bind(header);
            id = R.id.hostContent;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout != null) {
                id = R.id.hostFooter;
                View footer = ViewBindings.findChildViewById(rootView, id);
                if (footer != null) {
                    // The footer is bound only after the header and content frame were found; the
                    // last check to run sets id to hostFooter for the error message.
                    ToolbarBinding2 footerBinding = ToolbarBinding2.bind(footer);
                    return new IncludeHostBinding((RelativeLayout) rootView, headerBinding, frameLayout, footerBinding);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
