/*
 * Gives typed access to a single WebView inside a FrameLayout root. inflate creates the tree from
 * R.layout.frameWeb and attaches it only on request. bind confirms the WebView exists before
 * wrapping both views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameWebBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final WebView webView;

    private FrameWebBinding(FrameLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameWebBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent with false leaves the root detached and without layout parameters from a
        // container.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FrameWebBinding inflate(@NonNull LayoutInflater layoutInflater,
                                          @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        View root = layoutInflater.inflate(R.layout.frameWeb, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameWebBinding bind(@NonNull View rootView) {
        int id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        // With only one required view there is no nesting; a missing webView ID raises
        // NullPointerException naming that resource.
        if (webView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast comes after the lookup, so a root that is not a FrameLayout throws
        // ClassCastException instead of the missing-view error.
        return new FrameWebBinding((FrameLayout) rootView, webView);
    }
}
