/*
 * Binds a card built on a ConstraintLayout holding a RecyclerView, an inner panel, a heading, a
 * thumbnail and two text lines. inflate builds R.layout.recyclerCard and hands the tree to bind.
 * bind checks six children in order and casts the root only after all are found. The inner panel
 * is a separate ConstraintLayout child, not the root returned by getRoot().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerCardBinding implements ViewBinding {

    private final ConstraintLayout rootView;


    public final RecyclerView list;
    /**
     * Holds cardCaption, which bind reads into a local named footerLeft.
     */
    public final TextView caption;

    /**
     * Holds cardFootnote, read through the local footerRight.
     */
    public final TextView footnote;

    /**
     * Child with ID cardPanel, a different object from rootView even though both are
     * ConstraintLayouts.
     */
    public final ConstraintLayout panel;

    public final TextView heading;

    public final ImageView thumbnail;


    private RecyclerCardBinding(ConstraintLayout rootView, RecyclerView list, ConstraintLayout panel, TextView heading, ImageView thumbnail, TextView caption, TextView footnote) {
        this.rootView = rootView;
        this.list = list;
        this.panel = panel;
        this.heading = heading;
        this.thumbnail = thumbnail;
        this.caption = caption;
        this.footnote = footnote;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerCardBinding inflate(@NonNull LayoutInflater layoutInflater,
                                              @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // The view is inflated detached, so the shouldAttach flag alone decides addView; a true
        // flag requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.recyclerCard, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerCardBinding bind(@NonNull View rootView) {
        // Lookups go list, panel, heading, thumbnail, caption, footnote, and the last assigned id
        // is the one reported. A missing cardThumbnail, for example, gives a message ending in
        // that resource name.
        int id = R.id.cardList;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = R.id.cardPanel;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout != null) {
                id = R.id.cardHeading;
                TextView header = ViewBindings.findChildViewById(rootView, id);
                if (header != null) {
                    id = R.id.cardThumbnail;
                    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                    if (imageView != null) {
                        id = R.id.cardCaption;
                        TextView footerLeft = ViewBindings.findChildViewById(rootView, id);
                        if (footerLeft != null) {
                        id = R.id.cardFootnote;
                        TextView footerRight = ViewBindings.findChildViewById(rootView, id);
                        if (footerRight != null) {
                            // Constructor order is root, list, panel, heading, thumbnail, caption,
                            // footnote, the same as the lookup order. The root cast throws
                            // ClassCastException if the top view is not a ConstraintLayout.
                            return new RecyclerCardBinding((ConstraintLayout) rootView, recyclerView, constraintLayout, header, imageView, footerLeft, footerRight);
                        }
                        }

                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
