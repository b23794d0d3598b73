/*
 * Holds typed references to the header layout's views under a FrameLayout root: an image, several
 * text views and a RecyclerView. bind finds each child by id and throws on the first absent one;
 * inflate forwards to inflateWithParent with no parent, and inflateWithParent inflates, optionally
 * adds the result to the parent, then binds the fresh root.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;

public final class HeaderBinding implements androidx.viewbinding.ViewBinding {
    public final ImageView image;
    public final TextView subtitleText;
    public final TextView captionText;
    public final RecyclerView recycler;
    public final TextView footerText;
    public final TextView actionText;
    private final FrameLayout root;
    public final TextView titleText;

    private HeaderBinding(
            FrameLayout root,
            ImageView image,
            TextView titleText,
            TextView subtitleText,
            TextView captionText,
            RecyclerView recycler,
            TextView footerText,
            TextView actionText
    ) {
        this.root = root;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.recycler = recycler;
        this.footerText = footerText;
        this.actionText = actionText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static HeaderBinding bind(View view) {
        // Each lookup reuses id so the message reports exactly the id that failed; because lookups
        // stop at the first miss, a layout missing both headerCaptionText and headerActionText
        // reports only the caption.
        int id = R.id.headerImage;
        // The generic findChildViewById returns whatever type the assignment asks for, so a view
        // of the wrong class under this id fails with ClassCastException rather than the
        // missing-view message.
        ImageView image = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (image == null) {
            // getResourceName renders the id as package:type/entry; this NullPointerException is
            // raised for a missing child, not for a null argument.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        } else {
            id = R.id.headerTitleText;
            TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            } else {
                id = R.id.headerSubtitleText;
                TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (subtitleText == null) {
                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                } else {
                    id = R.id.headerCaptionText;
                    TextView captionText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (captionText == null) {
                        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                    } else {
                        id = R.id.headerRecycler;
                        RecyclerView recycler = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (recycler == null) {
                            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                        } else {
                            id = R.id.headerFooterText;
                            TextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (footerText == null) {
                                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                            } else {
                                id = R.id.headerActionText;
                                TextView actionText = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (actionText == null) {
                                    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
                                } else {
                                    // Casting view to FrameLayout requires bind to receive the
                                    // header root itself, not one of its children.
                                    return new HeaderBinding(
                                            (FrameLayout) view,
                                            image,
                                            titleText,
                                            subtitleText,
                                            captionText,
                                            recycler,
                                            footerText,
                                            actionText
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static HeaderBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a container, and nothing
        // is attached.
        return inflateWithParent(inflater, null, false);
    }

    public static HeaderBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to inflate; when it is true, parent.addView attaches the
        // root, so a null parent combined with true throws.
        View root = inflater.inflate(R.layout.header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so with attachToParent true the returned views are
        // already in the parent's hierarchy.
        return bind(root);
    }
}
