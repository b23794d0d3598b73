/*
 * Binds a FrameLayout root to its one required ComposeView child. bind throws a
 * NullPointerException naming R.id.frameComposeView when that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeFrameBinding implements ViewBinding {
    public final ComposeView composeView;
    public final FrameLayout contentFrame;
    private final FrameLayout root;

    private ComposeFrameBinding(FrameLayout frameLayout, ComposeView composeView, FrameLayout frameLayout2) {
        this.root = frameLayout;
        this.composeView = composeView;
        this.contentFrame = frameLayout2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    public static ComposeFrameBinding bind(View view) {
        int id = R.id.frameComposeView;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, id);
        if (composeView != null) {
            // The root is cast to FrameLayout and passed twice, so contentFrame and getRoot return
            // the same view. A root of another type fails with ClassCastException.
            return new ComposeFrameBinding((FrameLayout) view, composeView, (FrameLayout) view);
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
