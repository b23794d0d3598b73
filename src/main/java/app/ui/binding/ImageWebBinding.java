/*
 * Binds a FrameLayout that holds an FSImageView and a WebView. inflate builds the tree from
 * R.layout.imageWeb, and bind resolves both children. The root also fills the container field, so
 * getRoot() and container return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageWebBinding implements ViewBinding {

    private final FrameLayout rootView;
    /**
     * Child with ID webImage.
     */
    public final FSImageView image;

    public final FrameLayout container;

    public final WebView webView;

    private ImageWebBinding(@NonNull FrameLayout rootView, FSImageView image, FrameLayout container, WebView webView) {
        this.rootView = rootView;
        this.image = image;
        this.container = container;
        this.webView = webView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageWebBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ImageWebBinding inflate(@NonNull LayoutInflater layoutInflater,
                                          @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        View root = layoutInflater.inflate(R.layout.imageWeb, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageWebBinding bind(@NonNull View rootView) {
        int id = R.id.webImage;
        FSImageView img = ViewBindings.findChildViewById(rootView, id);
        if (img != null) {
            // This cast sits between the two lookups, so a root that is not a FrameLayout fails
            // with ClassCastException before webView is checked. The same reference later fills
            // both rootView and container.
            FrameLayout fl = (FrameLayout) rootView;
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView != null) {
                return new ImageWebBinding((FrameLayout) rootView, img, fl, webView);
            }
        }
        // id is still webImage when the image is absent, or webView when only the web view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
