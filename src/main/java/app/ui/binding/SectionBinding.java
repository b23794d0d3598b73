/*
 * Binds the new_main_meal_content layout directly into a caller-supplied parent. inflate places
 * the layout's children in that parent and binds against the parent itself. bind resolves five
 * child IDs in order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class SectionBinding implements ViewBinding {
    public final TextView titleText;
    public final View separator;
    public final FrameLayout startFrame;
    public final FrameLayout endFrame;
    public final View bottomView;
    /**
     * A plain View, because the root is whatever view bind received, which after inflate is the
     * parent rather than a view from this layout.
     */
    private final View rootView;

    private SectionBinding(View rootView, TextView titleText, View separator, FrameLayout startFrame, FrameLayout endFrame, View bottomView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.separator = separator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.bottomView = bottomView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * There is no attach flag: the two-argument inflate always adds the content to parent, so
     * parent is required. A null parent fails fast with NullPointerException("parent") before any
     * inflation happens.
     */
    public static SectionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            inflater.inflate(R.layout.new_main_meal_content, parent);
            // Binding against parent means getRoot returns that parent, not the inflated content.
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }

    public static SectionBinding bind(View rootView) {
        int i = R.id.section_title_text;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (titleText != null) {
            int i2 = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, i2);
            if (separator != null) {
                int i3 = R.id.start_frame;
                FrameLayout startFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, i3);
                if (startFrame != null) {
                    int i4 = R.id.end_frame;
                    FrameLayout endFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, i4);
                    if (endFrame != null) {
                        // The ID bottom_Frame is bound to bottomView as a plain View, with no
                        // cast.
                        int i5 = R.id.bottom_Frame;
                        View bottomView = ViewBindings.findChildViewById(rootView, i5);
                        if (bottomView != null) {
                            // rootView is stored without a cast, so any View can serve as the root
                            // here.
                            return new SectionBinding(rootView, titleText, separator, startFrame, endFrame, bottomView);
                        }
                        i = i5;
                    } else {
                        i = i4;
                    }
                } else {
                    i = i3;
                }
            } else {
                i = i2;
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
