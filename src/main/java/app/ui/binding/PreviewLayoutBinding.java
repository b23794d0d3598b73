/*
 * Holds typed references to the twenty child views of preview_layout under a RelativeLayout root,
 * from the PreviewView and capture button to the side panels, scrolling strips and media list.
 * inflate creates the view tree and hands it to bind. bind looks up every child by ID in one fixed
 * order and stops at the first one not found, throwing with that ID's resource name; otherwise it
 * passes all of them to the private constructor. The result keeps only final references, so
 * callers read the public fields and getRoot after bind has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.FSHorizontalScrollView;
import com.selrobex.android.ui.customviews.VerticalHorizontalRecyclerView;

import com.selrobex.android.R;

public final class PreviewLayoutBinding implements ViewBinding {
    /**
     * Private, so the root is reached only through getRoot. It is the same object bind received,
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ImageView thumbImage;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final RelativeLayout topPanel;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final Button captureButton;

    /**
     * Typed as the CameraX PreviewView. bind only confirms it exists, and nothing in this class
     * connects it to a camera.
     */
    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final AppCompatImageView overflowIcon;

    /**
     * These two use the app's own view classes from the customviews package. bind checks only that
     * views with these IDs exist and are of these types.
     */
    @NonNull
    public final VerticalHorizontalRecyclerView mediaList;

    @NonNull
    public final FSHorizontalScrollView filterScroll;

    @NonNull
    public final HorizontalScrollView scrollContainer;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final ImageView flashImage;

    @NonNull
    public final RelativeLayout controlsLayout;

    @NonNull
    public final FrameLayout statusFrame;

    /**
     * Only bind calls this, and only after all twenty lookups returned non-null, so every public
     * field stays non-null for the life of the binding.
     */
    private PreviewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView labelText,
            @NonNull ImageView thumbImage, @NonNull LinearLayout headerLayout,
            @NonNull TextView captionText, @NonNull RelativeLayout topPanel,
            @NonNull RelativeLayout bottomPanel, @NonNull Button captureButton,
            @NonNull PreviewView previewView, @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel, @NonNull FrameLayout overlayFrame,
            @NonNull ImageView badgeImage, @NonNull AppCompatImageView overflowIcon,
            @NonNull VerticalHorizontalRecyclerView mediaList,
            @NonNull FSHorizontalScrollView filterScroll,
            @NonNull HorizontalScrollView scrollContainer, @NonNull LinearLayout footerLayout,
            @NonNull ImageView flashImage, @NonNull RelativeLayout controlsLayout,
            @NonNull FrameLayout statusFrame) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.thumbImage = thumbImage;
        this.headerLayout = headerLayout;
        this.captionText = captionText;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.captureButton = captureButton;
        this.previewView = previewView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.overlayFrame = overlayFrame;
        this.badgeImage = badgeImage;
        this.overflowIcon = overflowIcon;
        this.mediaList = mediaList;
        this.filterScroll = filterScroll;
        this.scrollContainer = scrollContainer;
        this.footerLayout = footerLayout;
        this.flashImage = flashImage;
        this.controlsLayout = controlsLayout;
        this.statusFrame = statusFrame;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets a non-null parent supply the root's layout params
        // without attaching it. The view is added separately, before bind, only when
        // attachToParent is true, and that case then needs a non-null parent.
        View root = inflater.inflate(R.layout.preview_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block turns each failed lookup into a jump to the throw below. id is
        // reassigned before every search, so it always holds the ID of the lookup that failed.
        // With thumb_image and flash_image both absent, the search stops at thumb_image, the
        // second step, and flash_image is never tried.
        missingId: {
            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.thumb_image;
            ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.top_panel;
            RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            id = R.id.bottom_panel;
            RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.capture_button;
            Button captureButton = ViewBindings.findChildViewById(rootView, id);
            if (captureButton == null) {
                break missingId;
            }

            id = R.id.preview_view;
            // findChildViewById returns its generic type unchecked. A view that has this ID but is
            // not a PreviewView therefore fails at this assignment with ClassCastException instead
            // of reaching the missing-view exception, and the same holds for every typed lookup in
            // this method.
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.left_panel;
            LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }

            id = R.id.right_panel;
            LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }

            id = R.id.overlay_frame;
            FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }

            id = R.id.badge_image;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.overflow_icon;
            AppCompatImageView overflowIcon = ViewBindings.findChildViewById(rootView, id);
            if (overflowIcon == null) {
                break missingId;
            }

            id = R.id.media_list;
            VerticalHorizontalRecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
            if (mediaList == null) {
                break missingId;
            }

            id = R.id.filter_scroll;
            FSHorizontalScrollView filterScroll = ViewBindings.findChildViewById(rootView, id);
            if (filterScroll == null) {
                break missingId;
            }

            id = R.id.scroll_container;
            HorizontalScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.flash_image;
            ImageView flashImage = ViewBindings.findChildViewById(rootView, id);
            if (flashImage == null) {
                break missingId;
            }

            id = R.id.controls_layout;
            RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.status_frame;
            FrameLayout statusFrame = ViewBindings.findChildViewById(rootView, id);
            if (statusFrame == null) {
                break missingId;
            }

            // The root cast comes last, so a root of the wrong class is reported only after every
            // child was found; a root that is not a RelativeLayout then throws ClassCastException.
            return new PreviewLayoutBinding((RelativeLayout) rootView, labelText, thumbImage,
                    headerLayout, captionText, topPanel, bottomPanel, captureButton, previewView,
                    leftPanel, rightPanel, overlayFrame, badgeImage, overflowIcon, mediaList,
                    filterScroll, scrollContainer, footerLayout, flashImage, controlsLayout,
                    statusFrame);
        }
        // getResourceName returns the full name in the form package:id/entry, so the message
        // identifies the layout ID rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers of bind and inflate never receive
        // a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
