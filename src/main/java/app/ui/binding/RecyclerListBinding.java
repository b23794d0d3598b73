/*
 * Binds the recycler_list layout, whose NestedScrollView root holds seven TextViews, three
 * ImageViews and a RecyclerView, all reached through public final fields. inflate builds the tree
 * and calls bind. bind finds each of the eleven children by ID in a fixed order and throws naming
 * the first one absent; only when all are found does it call the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class RecyclerListBinding implements ViewBinding {
    /**
     * getRoot returns this root typed as a NestedScrollView. The RecyclerView is one of its
     * descendants, not the root.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView logoImage;

    /**
     * bind only locates this list and sets no adapter or layout manager, so the caller must attach
     * both before any items can show.
     */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ImageView arrowImage;

    /**
     * Called only from bind once every lookup has succeeded, so no field is ever null.
     */
    private RecyclerListBinding(@NonNull NestedScrollView rootView, @NonNull TextView nameText,
            @NonNull TextView typeText, @NonNull ImageView avatarImage,
            @NonNull TextView dateText, @NonNull TextView countText, @NonNull TextView valueText,
            @NonNull TextView statusText, @NonNull ImageView logoImage,
            @NonNull RecyclerView itemList, @NonNull TextView emptyText,
            @NonNull ImageView arrowImage) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.typeText = typeText;
        this.avatarImage = avatarImage;
        this.dateText = dateText;
        this.countText = countText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.logoImage = logoImage;
        this.itemList = itemList;
        this.emptyText = emptyText;
        this.arrowImage = arrowImage;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A non-null parent still supplies layout params, and the
        // root is added only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, and the first null breaks out, leaving id at that
        // view's ID for the message. With avatar_image missing, name_text and type_text are found,
        // the search stops at the third step, and the remaining eight are never looked up.
        missingId: {
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.type_text;
            TextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.arrow_image;
            ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            // Casting the root to NestedScrollView happens only after all eleven lookups; a root
            // of another class throws ClassCastException here.
            return new RecyclerListBinding((NestedScrollView) rootView, nameText, typeText,
                    avatarImage, dateText, countText, valueText, statusText, logoImage, itemList,
                    emptyText, arrowImage);
        }
        // Turns the failed ID into its resource name, so the exception names the layout ID, for
        // example one ending in id/avatar_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
