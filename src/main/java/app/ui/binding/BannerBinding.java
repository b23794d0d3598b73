/*
 * Wraps one banner view as its own binding: bind casts the given view and stores it both as the
 * root and as the banner field, so the two always refer to the same object.
 */
package app.ui.binding;

import android.view.View;

import com.selrobex.android.ui.customviews.FSBannerCustomView;

import androidx.viewbinding.ViewBinding;

public final class BannerBinding implements ViewBinding {
    public final FSBannerCustomView banner;
    private final FSBannerCustomView root;

    private BannerBinding(FSBannerCustomView root, FSBannerCustomView banner) {
        this.root = root;
        this.banner = banner;
    }

    @Override
    public FSBannerCustomView getRoot() {
        return root;
    }

    /**
     * A view of any other type fails the cast with ClassCastException after the null check passes.
     */
    public static BannerBinding bind(View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        FSBannerCustomView v = (FSBannerCustomView) rootView;
        return new BannerBinding(v, v);
    }
}
