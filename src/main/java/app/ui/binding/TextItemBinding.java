/*
 * Binds a view holding one required TextView under R.id.textView. inflate adds the layout to a
 * given parent and binds that parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextItemBinding implements ViewBinding {
    public final TextView textView;
    private final View root;

    private TextItemBinding(View root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * inflate(resource, parent) attaches the new layout to viewGroup, and bind then receives
     * viewGroup itself, so getRoot returns the parent rather than the inflated view. The early
     * check throws with the message parent before any inflation.
     */
    public static TextItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        layoutInflater.inflate(R.layout.textItem, viewGroup);
        return bind(viewGroup);
    }

    public static TextItemBinding bind(View view) {
        int id = R.id.textView;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new TextItemBinding(view, textView);
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
