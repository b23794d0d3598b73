/*
 * Binds scroll_detail, whose ScrollView root holds two frames, three relative-layout blocks, two
 * FSImageViews, a title, a badge image and an included sub-layout. bind resolves the ten children
 * by ID in order and throws with the first missing ID's name. It then hands the included view to
 * SummaryRowBinding.bind, so the nested layout gets its own binding object. The root is stored
 * twice, as the private rootView and as the public scrollRoot.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;

public final class ScrollDetailBinding2 implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final FrameLayout headerFrame;

    @NonNull
    public final FrameLayout bodyFrame;

    @NonNull
    public final RelativeLayout leftBlock;

    @NonNull
    public final RelativeLayout rightBlock;

    @NonNull
    public final FSImageView heroImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final RelativeLayout footerBlock;

    @NonNull
    public final FSImageView thumbImage;

    /**
     * A binding, not a view: its own fields reach the views inside the included layout.
     */
    @NonNull
    public final SummaryRowBinding includedContent;

    /**
     * The root itself, the same object getRoot returns; bind fills it by casting rootView rather
     * than by a lookup.
     */
    @NonNull
    public final ScrollView scrollRoot;

    /**
     * Only bind calls this, once every lookup has succeeded and the nested binding is built.
     */
    private ScrollDetailBinding2(@NonNull ScrollView rootView, @NonNull FrameLayout headerFrame,
            @NonNull FrameLayout bodyFrame, @NonNull RelativeLayout leftBlock,
            @NonNull RelativeLayout rightBlock, @NonNull FSImageView heroImage,
            @NonNull TextView titleText, @NonNull ImageView badgeImage,
            @NonNull RelativeLayout footerBlock, @NonNull FSImageView thumbImage,
            @NonNull SummaryRowBinding includedContent, @NonNull ScrollView scrollRoot) {
        this.rootView = rootView;
        this.headerFrame = headerFrame;
        this.bodyFrame = bodyFrame;
        this.leftBlock = leftBlock;
        this.rightBlock = rightBlock;
        this.heroImage = heroImage;
        this.titleText = titleText;
        this.badgeImage = badgeImage;
        this.footerBlock = footerBlock;
        this.thumbImage = thumbImage;
        this.includedContent = includedContent;
        this.scrollRoot = scrollRoot;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollDetailBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A non-null parent still supplies layout params, and the
        // root is added only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.scroll_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollDetailBinding2 bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so the first null leaves id naming
        // that view. Several IDs differ from the field names: titleText, badgeImage and thumbImage
        // are found under detail_title_text, detail_badge_image and detail_thumb_image.
        missingId: {
            id = R.id.header_frame;
            FrameLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
            if (headerFrame == null) {
                break missingId;
            }

            id = R.id.body_frame;
            FrameLayout bodyFrame = ViewBindings.findChildViewById(rootView, id);
            if (bodyFrame == null) {
                break missingId;
            }

            id = R.id.left_block;
            RelativeLayout leftBlock = ViewBindings.findChildViewById(rootView, id);
            if (leftBlock == null) {
                break missingId;
            }

            id = R.id.right_block;
            RelativeLayout rightBlock = ViewBindings.findChildViewById(rootView, id);
            if (rightBlock == null) {
                break missingId;
            }

            id = R.id.hero_image;
            FSImageView heroImage = ViewBindings.findChildViewById(rootView, id);
            if (heroImage == null) {
                break missingId;
            }

            id = R.id.detail_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.detail_badge_image;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.footer_block;
            RelativeLayout footerBlock = ViewBindings.findChildViewById(rootView, id);
            if (footerBlock == null) {
                break missingId;
            }

            id = R.id.detail_thumb_image;
            FSImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = R.id.included_content;
            // The included layout is looked up as a plain View, so any view class with this ID
            // passes; the typed work is left to SummaryRowBinding.bind.
            View includedContent = ViewBindings.findChildViewById(rootView, id);
            if (includedContent == null) {
                break missingId;
            }
            // Runs only after the included view was found, so it is never given null; any failure
            // inside it comes from that method, not from this block's throw.
            SummaryRowBinding binding_includedContent = SummaryRowBinding.bind(includedContent);

            // This cast and the one in the constructor call apply to the same object. A root that
            // is not a ScrollView throws ClassCastException here, after all lookups and the nested
            // bind have run.
            ScrollView scrollRoot = (ScrollView) rootView;

            return new ScrollDetailBinding2((ScrollView) rootView, headerFrame, bodyFrame,
                    leftBlock, rightBlock, heroImage, titleText, badgeImage, footerBlock,
                    thumbImage, binding_includedContent, scrollRoot);
        }
        // Only lookups in this method reach here, and the name is the package:id/entry form of the
        // failed ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
