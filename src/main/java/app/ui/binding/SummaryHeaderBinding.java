/*
 * Binds a merged header layout into a caller-supplied parent, which then becomes the root. bind
 * finds a barrier, a nested summary row and three text views by id. The row is handed to
 * ListItemBinding2.bind, so every child that binding requires must also exist under
 * summary_container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class SummaryHeaderBinding implements ViewBinding {
    public final Barrier barrier;

    /**
     * A nested binding whose own root is the view found under summary_container.
     */
    public final ListItemBinding2 summary;
    public final TextView titleView, valueView, hintView;
    /**
     * Typed as View because it is the parent passed in, not a view of the layout.
     */
    private final View root;

    private SummaryHeaderBinding(View root,
                                 Barrier barrier,
                                 ListItemBinding2 summary,
                                 TextView titleView, TextView valueView, TextView hintView) {
        this.root = root;
        this.barrier = barrier;
        this.summary = summary;
        this.titleView = titleView;
        this.valueView = valueView;
        this.hintView = hintView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * The barrier is checked first, then the summary row in full, then the texts, so a missing
     * header_title is reported only once the whole summary row has bound. Exceptions from
     * ListItemBinding2.bind, including its ClassCastException for a row that is not a
     * ConstraintLayout, pass straight through.
     */
    public static SummaryHeaderBinding bind(View view) {
        int barrierId = R.id.header_barrier;
        Barrier b = ViewBindings.findChildViewById(view, barrierId);
        if (b == null) throw missing(view, barrierId);

        int summaryContainerId = R.id.summary_container;
        View summaryRoot = ViewBindings.findChildViewById(view, summaryContainerId);
        if (summaryRoot == null) throw missing(view, summaryContainerId);
        ListItemBinding2 summary = ListItemBinding2.bind(summaryRoot);

        int titleId = R.id.header_title;
        TextView title = ViewBindings.findChildViewById(view, titleId);
        if (title == null) throw missing(view, titleId);

        int valueId = R.id.header_value;
        TextView value = ViewBindings.findChildViewById(view, valueId);
        if (value == null) throw missing(view, valueId);

        int hintId = R.id.header_hint;
        TextView hint = ViewBindings.findChildViewById(view, hintId);
        if (hint == null) throw missing(view, hintId);

        return new SummaryHeaderBinding(view, b, summary, title, value, hint);
    }

    /**
     * The null check runs before inflation; bind then searches every child of the parent,
     * including any it already had.
     */
    public static SummaryHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) throw new NullPointerException("parent");
        // The layout is merged into the parent, so the parent becomes the root.
        inflater.inflate(R.layout.summary_header, parent);
        return bind(parent);
    }

    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
