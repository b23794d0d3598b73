/*
 * Binds the scroll_form layout, whose root is a ScrollView, to two frames, two headers with
 * images, three n_edit_root views, a placeholder image and a nested header binding. inflate
 * creates the tree, optionally adds it to parent and calls bind. bind finds eleven children by ID
 * in a fixed order, wraps the n_place_header view with RelativeTextBinding2.bind, and either
 * returns a complete binding or throws a NullPointerException that names the first missing ID. The
 * root appears twice, as the private root and as nScrollRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final FrameLayout comprisedList;

    @NonNull
    public final FrameLayout defaultFrame;

    @NonNull
    public final RelativeLayout header1;

    @NonNull
    public final ImageView header1Image;

    @NonNull
    public final RelativeLayout header2;

    @NonNull
    public final ImageView header2Image;

    @NonNull
    public final RelativeLayout nEditRoot;

    @NonNull
    public final RelativeLayout nEditRootDontLeave;

    @NonNull
    public final ImageView nEditRootImage;

    @NonNull
    public final ImageView nPlaceHolder;

    /**
     * Holds the result of RelativeTextBinding2.bind on the n_place_header view, not the view
     * itself.
     */
    @NonNull
    public final RelativeTextBinding2 nPlaceHeader;

    /**
     * The same ScrollView that getRoot returns, because bind fills it by casting rootView.
     */
    @NonNull
    public final ScrollView nScrollRoot;

    /**
     * The parameters follow the lookup order in bind, with nEditRootImage before
     * nEditRootDontLeave, not the order of the fields. Neighbours of the same type, such as
     * header1 and header2, would still compile if swapped in the call and would then point at the
     * wrong views.
     */
    private ScrollFormBinding(@NonNull ScrollView rootView,
                              @NonNull FrameLayout comprisedList, @NonNull FrameLayout defaultFrame,
                              @NonNull RelativeLayout header1, @NonNull ImageView header1Image,
                              @NonNull RelativeLayout header2, @NonNull ImageView header2Image,
                              @NonNull RelativeLayout nEditRoot,
                              @NonNull ImageView nEditRootImage,
                              @NonNull RelativeLayout nEditRootDontLeave,
                              @NonNull ImageView nPlaceHolder,
                              @NonNull RelativeTextBinding2 nPlaceHeader,
                              @NonNull ScrollView nScrollRoot) {
        this.rootView = rootView;
        this.comprisedList = comprisedList;
        this.defaultFrame = defaultFrame;
        this.header1 = header1;
        this.header1Image = header1Image;
        this.header2 = header2;
        this.header2Image = header2Image;
        this.nEditRoot = nEditRoot;
        this.nEditRootImage = nEditRootImage;
        this.nEditRootDontLeave = nEditRootDontLeave;
        this.nPlaceHolder = nPlaceHolder;
        this.nPlaceHeader = nPlaceHeader;
        this.nScrollRoot = nScrollRoot;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the new root, which is what bind must receive.
        View root = inflater.inflate(R.layout.scroll_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.comprised_list;
            FrameLayout comprisedList = ViewBindings.findChildViewById(rootView, id);
            if (comprisedList == null) {
                break missingId;
            }

            id = R.id.default_frame;
            FrameLayout defaultFrame = ViewBindings.findChildViewById(rootView, id);
            if (defaultFrame == null) {
                break missingId;
            }

            id = R.id.header1;
            RelativeLayout header1 = ViewBindings.findChildViewById(rootView, id);
            if (header1 == null) {
                break missingId;
            }

            id = R.id.header1_image;
            ImageView header1Image = ViewBindings.findChildViewById(rootView, id);
            if (header1Image == null) {
                break missingId;
            }

            id = R.id.header2;
            RelativeLayout header2 = ViewBindings.findChildViewById(rootView, id);
            if (header2 == null) {
                break missingId;
            }

            id = R.id.header2_image;
            ImageView header2Image = ViewBindings.findChildViewById(rootView, id);
            if (header2Image == null) {
                break missingId;
            }

            id = R.id.n_edit_root;
            RelativeLayout nEditRoot = ViewBindings.findChildViewById(rootView, id);
            if (nEditRoot == null) {
                break missingId;
            }

            id = R.id.n_edit_root_image;
            ImageView nEditRootImage = ViewBindings.findChildViewById(rootView, id);
            if (nEditRootImage == null) {
                break missingId;
            }

            id = R.id.n_edit_root_dont_leave;
            RelativeLayout nEditRootDontLeave = ViewBindings.findChildViewById(rootView, id);
            if (nEditRootDontLeave == null) {
                break missingId;
            }

            id = R.id.n_place_holder;
            ImageView nPlaceHolder = ViewBindings.findChildViewById(rootView, id);
            if (nPlaceHolder == null) {
                break missingId;
            }

            id = R.id.n_place_header;
            // Fetched as a plain View so the null check runs before RelativeTextBinding2.bind
            // receives it.
            View nPlaceHeader = ViewBindings.findChildViewById(rootView, id);
            if (nPlaceHeader == null) {
                break missingId;
            }
            // Named nPlaceHeader1 because the local nPlaceHeader already holds the raw view. Only
            // this binding object, not the view, is passed to the constructor.
            RelativeTextBinding2 nPlaceHeader1 = RelativeTextBinding2.bind(nPlaceHeader);

            // The root is cast rather than looked up, because findChildViewById searches only
            // below the root.
            ScrollView nScrollRoot = (ScrollView) rootView;

            // Both the root and nScrollRoot come from casting the same rootView, so they are one
            // object.
            return new ScrollFormBinding((ScrollView) rootView, comprisedList, defaultFrame, header1,
                header1Image, header2, header2Image, nEditRoot, nEditRootImage,
                nEditRootDontLeave, nPlaceHolder, nPlaceHeader1, nScrollRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
