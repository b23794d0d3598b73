/*
 * Binds the header-plus-web layout, whose root is a FrameLayout, to a header view, a ComposeView,
 * a constraint Barrier and a WebView. inflate builds R.layout.headerWeb and can add it to a
 * parent. bind finds four descendants by id in order and throws a NullPointerException naming the
 * first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;

import com.selrobex.android.cores.core_common_components.CommonHeaderView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderWebBinding implements ViewBinding {
    public final Barrier barrier;
    public final ComposeView composeView;
    public final FrameLayout contentFrame;
    public final CommonHeaderView header;
    /**
     * Shares its object with contentFrame; both come from casting the bound view.
     */
    private final FrameLayout root;
    public final WebView webView;

    private HeaderWebBinding(FrameLayout frameLayout, CommonHeaderView commonHeaderView,
                             ComposeView composeView, Barrier barrier, FrameLayout frameLayout2, WebView webView) {
        this.root = frameLayout;
        this.header = commonHeaderView;
        this.composeView = composeView;
        this.barrier = barrier;
        this.contentFrame = frameLayout2;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * viewGroup supplies layout params without attaching. When z is true it must be non-null for
     * the addView call.
     */
    public static HeaderWebBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                           boolean z) {
        View inflate = layoutInflater.inflate(R.layout.headerWeb, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static HeaderWebBinding bind(View view) {
        int id = R.id.header;
        CommonHeaderView header = (CommonHeaderView) ViewBindings.findChildViewById(view, id);
        if (header != null) {
            // The ComposeView is looked up under R.id.headerComposeView, not under an id matching
            // the field name.
            id = R.id.headerComposeView;
            ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, id);
            if (composeView != null) {
                id = R.id.barrier;
                Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
                if (barrier != null) {
                    // The root cast sits between the barrier and webView lookups, so a root that
                    // is not a FrameLayout throws ClassCastException before webView is searched
                    // for.
                    FrameLayout frameLayoutRoot = (FrameLayout) view;
                    id = R.id.webView;
                    WebView webView = (WebView) ViewBindings.findChildViewById(view, id);
                    if (webView != null) {
                        return new HeaderWebBinding(
                                frameLayoutRoot, header, composeView, barrier, frameLayoutRoot, webView
                        );
                    }
                }
            }
        }

        // id still holds the last id tried, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
