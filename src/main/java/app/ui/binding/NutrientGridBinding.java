/*
 * Binds a merged layout of fourteen icons and seven labels, organised as seven groups of two icons
 * followed by one label. inflate places the layout's views directly into the supplied parent and
 * binds that parent, so the binding's root is the caller's container rather than a view owned by
 * the layout. bind resolves the ids group by group in numeric order and throws at the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class NutrientGridBinding implements ViewBinding {
    /**
     * Icons 2k-1 and 2k pair with label k: for group 3 that is icon5, icon6 and label3.
     */
    public final ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9, icon10, icon11, icon12, icon13, icon14;
    public final TextView label1, label2, label3, label4, label5, label6, label7;
    /**
     * Typed only as View because the root is whatever container the caller handed to inflate or
     * bind.
     */
    private final View root;

    /**
     * Parameters interleave two icons and a label per group, matching the order bind passes them
     * in; reordering one side without the other would swap fields of the same type without any
     * error.
     */
    private NutrientGridBinding(View root,
                                ImageView icon1, ImageView icon2, TextView label1,
                                ImageView icon3, ImageView icon4, TextView label2,
                                ImageView icon5, ImageView icon6, TextView label3,
                                ImageView icon7, ImageView icon8, TextView label4,
                                ImageView icon9, ImageView icon10, TextView label5,
                                ImageView icon11, ImageView icon12, TextView label6,
                                ImageView icon13, ImageView icon14, TextView label7
    ) {
        this.root = root;
        this.icon1 = icon1; this.icon2 = icon2; this.label1 = label1;
        this.icon3 = icon3; this.icon4 = icon4; this.label2 = label2;
        this.icon5 = icon5; this.icon6 = icon6; this.label3 = label3;
        this.icon7 = icon7; this.icon8 = icon8; this.label4 = label4;
        this.icon9 = icon9; this.icon10 = icon10; this.label5 = label5;
        this.icon11 = icon11; this.icon12 = icon12; this.label6 = label6;
        this.icon13 = icon13; this.icon14 = icon14; this.label7 = label7;
    }

    @Override
    public View getRoot() { return this.root; }

    /**
     * Each line looks up one id, and the first null ends the bind: if notification_icon_4 and
     * notification_label_7 are both absent, only notification_icon_4 is named. The root itself is
     * never matched, since findChildViewById looks only at descendants of view.
     */
    public static NutrientGridBinding bind(View view) {
        ImageView icon1 = ViewBindings.findChildViewById(view, R.id.notification_icon_1); if (icon1 == null) throw missing(view, R.id.notification_icon_1);
        ImageView icon2 = ViewBindings.findChildViewById(view, R.id.notification_icon_2); if (icon2 == null) throw missing(view, R.id.notification_icon_2);
        TextView label1 = ViewBindings.findChildViewById(view, R.id.notification_label_1); if (label1 == null) throw missing(view, R.id.notification_label_1);

        ImageView icon3 = ViewBindings.findChildViewById(view, R.id.notification_icon_3); if (icon3 == null) throw missing(view, R.id.notification_icon_3);
        ImageView icon4 = ViewBindings.findChildViewById(view, R.id.notification_icon_4); if (icon4 == null) throw missing(view, R.id.notification_icon_4);
        TextView label2 = ViewBindings.findChildViewById(view, R.id.notification_label_2); if (label2 == null) throw missing(view, R.id.notification_label_2);

        ImageView icon5 = ViewBindings.findChildViewById(view, R.id.notification_icon_5); if (icon5 == null) throw missing(view, R.id.notification_icon_5);
        ImageView icon6 = ViewBindings.findChildViewById(view, R.id.notification_icon_6); if (icon6 == null) throw missing(view, R.id.notification_icon_6);
        TextView label3 = ViewBindings.findChildViewById(view, R.id.notification_label_3); if (label3 == null) throw missing(view, R.id.notification_label_3);

        ImageView icon7 = ViewBindings.findChildViewById(view, R.id.notification_icon_7); if (icon7 == null) throw missing(view, R.id.notification_icon_7);
        ImageView icon8 = ViewBindings.findChildViewById(view, R.id.notification_icon_8); if (icon8 == null) throw missing(view, R.id.notification_icon_8);
        TextView label4 = ViewBindings.findChildViewById(view, R.id.notification_label_4); if (label4 == null) throw missing(view, R.id.notification_label_4);

        // From group 5 on, the icon indices reach two digits, 9 through 14, continuing the same
        // two-icons-one-label pattern.
        ImageView icon9 = ViewBindings.findChildViewById(view, R.id.notification_icon_9); if (icon9 == null) throw missing(view, R.id.notification_icon_9);
        ImageView icon10 = ViewBindings.findChildViewById(view, R.id.notification_icon_10); if (icon10 == null) throw missing(view, R.id.notification_icon_10);
        TextView label5 = ViewBindings.findChildViewById(view, R.id.notification_label_5); if (label5 == null) throw missing(view, R.id.notification_label_5);

        ImageView icon11 = ViewBindings.findChildViewById(view, R.id.notification_icon_11); if (icon11 == null) throw missing(view, R.id.notification_icon_11);
        ImageView icon12 = ViewBindings.findChildViewById(view, R.id.notification_icon_12); if (icon12 == null) throw missing(view, R.id.notification_icon_12);
        TextView label6 = ViewBindings.findChildViewById(view, R.id.notification_label_6); if (label6 == null) throw missing(view, R.id.notification_label_6);

        ImageView icon13 = ViewBindings.findChildViewById(view, R.id.notification_icon_13); if (icon13 == null) throw missing(view, R.id.notification_icon_13);
        ImageView icon14 = ViewBindings.findChildViewById(view, R.id.notification_icon_14); if (icon14 == null) throw missing(view, R.id.notification_icon_14);
        TextView label7 = ViewBindings.findChildViewById(view, R.id.notification_label_7); if (label7 == null) throw missing(view, R.id.notification_label_7);

        return new NutrientGridBinding(
            view,
            icon1, icon2, label1,
            icon3, icon4, label2,
            icon5, icon6, label3,
            icon7, icon8, label4,
            icon9, icon10, label5,
            icon11, icon12, label6,
            icon13, icon14, label7
        );
    }

    /**
     * The null check fires before inflation, so a null parent is reported under the name parent
     * rather than failing inside LayoutInflater.
     */
    public static NutrientGridBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) throw new NullPointerException("parent");
        // The layout is merged into the parent, so the parent becomes the root.
        inflater.inflate(R.layout.notification_item, parent);
        // Binding the parent means the lookups search all of its children, including any views it
        // held before this layout was added.
        return bind(parent);
    }

    /**
     * Called with the root passed to bind, which after inflate is the caller's parent, so the name
     * comes from that parent's resources.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
