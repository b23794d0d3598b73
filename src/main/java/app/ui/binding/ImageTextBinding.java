/*
 * Binds a ConstraintLayout row holding a left icon, a right icon and a title text. inflate builds
 * R.layout.imageText and can add it to a parent before calling bind. bind finds the three children
 * by id and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding implements ViewBinding {
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    private final ConstraintLayout root;
    /**
     * Bound from R.id.imageTextTitle, so that is the id a layout must use for this view.
     */
    public final TextView titleText;

    private ImageTextBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView,
    AppCompatImageView appCompatImageView2, TextView textView) {
        this.root = constraintLayout;
        this.leftIcon = appCompatImageView;
        this.rightIcon = appCompatImageView2;
        this.titleText = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * The parent is given to the inflater for layout params only. With z true it must be non-null
     * so addView can attach the result.
     */
    public static ImageTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
    boolean z) {
        View inflate = layoutInflater.inflate(R.layout.imageText, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ImageTextBinding bind(View view) {
        int id = R.id.leftIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(
            view, id);
        if (appCompatImageView != null) {
            id = R.id.rightIcon;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(
                view, id);
            if (appCompatImageView2 != null) {
                id = R.id.imageTextTitle;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // The root is cast to ConstraintLayout only after all three lookups succeed; a
                    // root of another type throws ClassCastException here.
                    return new ImageTextBinding((ConstraintLayout) view, appCompatImageView,
                        appCompatImageView2, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
