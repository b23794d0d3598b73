/*
 * Resolves the child views of a detail screen whose root is a ScrollView and exposes them as typed
 * fields. inflate creates the layout detached, optionally adds it to the parent, then hands it to
 * bind, which looks up each required id in a fixed order and throws on the first one absent. The
 * included bar is found as a plain view and passed to SummaryRowBinding.bind, so its own checks
 * run there.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class DetailScrollBinding implements ViewBinding {
    public final FrameLayout bottomFrame;
    public final TextView caption;
    public final RelativeLayout panel;
    public final ScrollView scroll;
    public final FrameLayout topFrame;
    public final SummaryRowBinding includedBar;
    public final ImageView image, icon;
    private final ScrollView root;

    /**
     * The first and last parameters receive the same cast root, so getRoot() and the scroll field
     * are one object.
     */
    private DetailScrollBinding(ScrollView scroll,
                                FrameLayout topFrame,
                                FrameLayout bottomFrame,
                                ImageView image,
                                RelativeLayout panel,
                                ImageView icon,
                                TextView caption,
                                SummaryRowBinding includedBar,
                                ScrollView scrollView) {
        this.root = scroll;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.image = image;
        this.panel = panel;
        this.icon = icon;
        this.caption = caption;
        this.includedBar = includedBar;
        this.scroll = scrollView;
    }

    @Override
    public ScrollView getRoot() { return this.root; }

    /**
     * findChildViewById searches only beneath the given view, so the root itself is never matched.
     * The ScrollView casts run after every lookup, so a wrong root type surfaces as
     * ClassCastException only once all children are present.
     */
    public static DetailScrollBinding bind(View view) {
        int topFrameId = R.id.content_frame;
        FrameLayout topFrame = ViewBindings.findChildViewById(view, topFrameId);
        if (topFrame == null) throw missing(view, topFrameId);

        int bottomFrameId = R.id.bottom_frame;
        FrameLayout bottomFrame = ViewBindings.findChildViewById(view, bottomFrameId);
        if (bottomFrame == null) throw missing(view, bottomFrameId);

        int imageId = R.id.detail_image;
        ImageView image = ViewBindings.findChildViewById(view, imageId);
        if (image == null) throw missing(view, imageId);

        int panelId = R.id.detail_panel;
        RelativeLayout panel = ViewBindings.findChildViewById(view, panelId);
        if (panel == null) throw missing(view, panelId);

        int iconId = R.id.detail_icon;
        ImageView icon = ViewBindings.findChildViewById(view, iconId);
        if (icon == null) throw missing(view, iconId);

        int captionId = R.id.detail_caption;
        TextView caption = ViewBindings.findChildViewById(view, captionId);
        if (caption == null) throw missing(view, captionId);

        int includedBarId = R.id.included_bar;
        View barRoot = ViewBindings.findChildViewById(view, includedBarId);
        if (barRoot == null) throw missing(view, includedBarId);
        // Any exception from SummaryRowBinding.bind propagates out of this method, since nothing
        // here catches it.
        SummaryRowBinding barBinding = SummaryRowBinding.bind(barRoot);

        return new DetailScrollBinding(
                (ScrollView) view,
                topFrame,
                bottomFrame,
                image,
                panel,
                icon,
                caption,
                barBinding,
                (ScrollView) view
        );
    }

    /**
     * Inflating with attachToRoot false still lets the parent supply layout parameters. The view
     * is added only when attach is true, which then needs a non-null parent or addView throws
     * NullPointerException.
     */
    public static DetailScrollBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.detail_scroll, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * Returned rather than thrown, so callers write throw missing(...). The name has the form
     * package:id/entry, e.g. ending in id/detail_caption when the caption is absent.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
