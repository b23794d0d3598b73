/*
 * Binds a list row laid out in a ConstraintLayout, whose root also serves as the content field.
 * With no inflate method, callers pass an already inflated view, such as the one
 * SummaryHeaderBinding finds under summary_container. bind resolves each remaining id in a fixed
 * order and throws at the first absent one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.cores.core_common_components.FSImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ListItemBinding2 implements ViewBinding {
    public final FSImageView actionIcon;
    public final ConstraintLayout content;
    public final View divider;
    public final EditText editText;
    public final FSImageView iconView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView valueView;
    private final ConstraintLayout root;

    /**
     * root and content receive the same view, so getRoot() and content are one object after bind.
     */
    private ListItemBinding2(ConstraintLayout root,
                             EditText editText,
                             TextView titleView,
                             TextView subtitleView,
                             ConstraintLayout content,
                             FSImageView iconView,
                             View divider,
                             TextView valueView,
                             FSImageView actionIcon) {
        this.root = root;
        this.editText = editText;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.content = content;
        this.iconView = iconView;
        this.divider = divider;
        this.valueView = valueView;
        this.actionIcon = actionIcon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Every child is mandatory: the edit text is checked first, so a row lacking both edit_text
     * and action_icon is reported as missing edit_text. The cast that assigns content runs before
     * the icon lookups, so a root of another type fails with ClassCastException at that point.
     */
    public static ListItemBinding2 bind(View view) {
        int idEditText = R.id.edit_text;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, idEditText);
        if (editText == null) throw missing(view, idEditText);

        int idTitle = R.id.title_text;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, idTitle);
        if (titleView == null) throw missing(view, idTitle);

        int idSubtitle = R.id.subtitle_text;
        TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, idSubtitle);
        if (subtitleView == null) throw missing(view, idSubtitle);

        // The root layout doubles as the content container.
        ConstraintLayout content = (ConstraintLayout) view;

        int idIcon = R.id.item_icon;
        FSImageView iconView = (FSImageView) ViewBindings.findChildViewById(view, idIcon);
        if (iconView == null) throw missing(view, idIcon);

        int idDivider = R.id.item_divider;
        // Kept as a plain View, so any view type with this id is accepted.
        View divider = ViewBindings.findChildViewById(view, idDivider);
        if (divider == null) throw missing(view, idDivider);

        int idValue = R.id.item_value;
        TextView valueView = (TextView) ViewBindings.findChildViewById(view, idValue);
        if (valueView == null) throw missing(view, idValue);

        int idActionIcon = R.id.action_icon;
        FSImageView actionIcon = (FSImageView) ViewBindings.findChildViewById(view, idActionIcon);
        if (actionIcon == null) throw missing(view, idActionIcon);

        // The root is cast again here; it is the same object as content.
        return new ListItemBinding2(
                (ConstraintLayout) view,
                editText,
                titleView,
                subtitleView,
                content,
                iconView,
                divider,
                valueView,
                actionIcon
        );
    }

    /**
     * getResourceName needs the id to exist in the view's resources; otherwise it throws instead
     * of returning a name.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
