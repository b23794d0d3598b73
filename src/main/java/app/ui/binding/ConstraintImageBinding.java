/*
 * Maps a ConstraintLayout row with two AppCompatImageViews and three text views onto typed fields.
 * Only the three-argument inflate is offered, so callers always pass a parent and an attach flag.
 * It inflates R.layout.constraintImage and delegates to bind, which checks each child in turn.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintImageBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final AppCompatImageView icon;

    public final TextView title;

    public final TextView subtitle;

    /**
     * Child with ID itemBadge, the second image view in the row next to icon.
     */
    public final AppCompatImageView badge;

    public final TextView caption;


    private ConstraintImageBinding(ConstraintLayout rootView, AppCompatImageView icon, TextView title, TextView subtitle, AppCompatImageView badge, TextView caption) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
        this.caption = caption;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintImageBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                 @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // The parent only supplies layout parameters here; the view is added solely through
        // addView below, and a true shouldAttach with a null viewGroup throws
        // NullPointerException.
        View root = layoutInflater.inflate(R.layout.constraintImage, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintImageBinding bind(@NonNull View rootView) {
        // Checks run in the order icon, title, subtitle, badge, caption. The first null stops the
        // chain and leaves id on that view, so the thrown message names it.
        int id = R.id.itemIcon;
        AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
        if (appCompatImageView != null) {
            id = R.id.itemTitle;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = R.id.itemSubtitle;
                TextView tv2 = ViewBindings.findChildViewById(rootView, id);
                if (tv2 != null) {
                    id = R.id.itemBadge;
                    AppCompatImageView decorImg = ViewBindings.findChildViewById(rootView, id);
                    if (decorImg != null) {
                        id = R.id.itemCaption;
                        TextView tv = ViewBindings.findChildViewById(rootView, id);
                        if (tv != null) {
                            // Arguments follow constructor order, so subtitle receives
                            // itemSubtitle through tv2 and caption receives itemCaption through
                            // tv.
                            return new ConstraintImageBinding((ConstraintLayout) rootView, appCompatImageView, textView, tv2, decorImg, tv);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
