/*
 * Wraps a my_journal view tree and exposes its avatar and label as typed fields. Callers either
 * use inflate, which builds the tree and may attach it, or use bind, which takes a root that
 * already exists. Both end in the private constructor, which resolves every child once, so later
 * code never searches the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.gallery.CircleRemoteImageView;

/**
 * The "my journal" chip of the news feed's scope row (layout my_journal): the user's avatar and the
 * chip's label.
 */
public final class MyJournalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CircleRemoteImageView profilePhotoIv;

    @NonNull
    public final TextView label;

    /**
     * Each child is looked up through find, so a layout that lacks either ID fails here with an
     * exception naming it, rather than leaving a null field.
     */
    private MyJournalBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        profilePhotoIv = find(rootView, R.id.profilePhotoIv);
        label = find(rootView, R.id.label);
    }

    /**
     * Searches rootView's subtree, including rootView itself, and throws a NullPointerException
     * carrying the ID's resource name when nothing matches.
     */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyJournalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false still lets the parent supply layout params for
        // the root. The tree is added afterwards only when the caller asked for it and a parent
        // exists.
        View root = inflater.inflate(R.layout.my_journal, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyJournalBinding bind(@NonNull View rootView) {
        return new MyJournalBinding((LinearLayout) rootView);
    }
}
