/*
 * Wraps a FrameLayout camera screen, exposing its title, icon, container, preview, footer and
 * subtitle views as fields. The inflate overloads create the tree from R.layout.cameraPreview and
 * pass it to bind. bind resolves the six children one after another and builds the binding only
 * when all of them exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CameraPreviewBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    public final ImageView icon;

    public final PreviewView preview;

    public final LinearLayout footer;

    public final TextView subtitle;

    public final TextView title;


    private CameraPreviewBinding(FrameLayout root, TextView title, ImageView icon, FrameLayout container, PreviewView preview, LinearLayout footer, TextView subtitle) {
        this.rootView = root;
        this.title = title;
        this.icon = icon;
        this.container = container;
        this.preview = preview;
        this.footer = footer;
        this.subtitle = subtitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraPreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the inflated root gets no layout parameters from a container and
        // stays detached, so callers add it themselves.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CameraPreviewBinding inflate(@NonNull LayoutInflater layoutInflater,
                                               @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // attachToRoot stays false here; addView below attaches only when shouldAttach is true,
        // and that case needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.cameraPreview, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraPreviewBinding bind(@NonNull View rootView) {
        // Lookups run in the fixed order title, icon, container, preview, footer, subtitle, and id
        // always holds the ID of the step that failed. A tree missing only cameraFooter yields the
        // fixed message followed by that resource's full name.
        int id = R.id.cameraTitle;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.cameraIcon;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = R.id.cameraContainer;
                FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
                if (frameLayout != null) {
                    id = R.id.cameraPreview;
                    PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
                    if (previewView != null) {
                        id = R.id.cameraFooter;
                        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
                        if (linearLayout != null) {
                            id = R.id.cameraSubtitle;
                            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                // The root is cast to FrameLayout here, so a layout whose top view
                                // is another type throws ClassCastException rather than the
                                // missing-view error.
                                return new CameraPreviewBinding((FrameLayout) rootView, textView, imageView, frameLayout, previewView, linearLayout, textView2);
                            }
                        }
                    }
                }

            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the package-qualified entry name, which is appended to the fixed
        // prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
