/*
 * Binds a table laid out in a LinearLayout root with an inner container and six text cells.
 * inflate builds the layout detached, adds it to the parent when asked and calls bind, which
 * checks the container and then the cells in numeric order, throwing at the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class SummaryTableBinding implements ViewBinding {
    public final LinearLayout container;
    /**
     * Numbered 1 to 6 to match the table_cell ids they are bound from.
     */
    public final TextView cell1, cell2, cell3, cell4, cell5, cell6;
    private final LinearLayout root;

    /**
     * root and container are separate views: root is the bound view itself, and container is the
     * child with id table_container.
     */
    private SummaryTableBinding(LinearLayout root,
                                LinearLayout container,
                                TextView cell1,
                                TextView cell2,
                                TextView cell3,
                                TextView cell4,
                                TextView cell5,
                                TextView cell6) {
        this.root = root;
        this.container = container;
        this.cell1 = cell1;
        this.cell2 = cell2;
        this.cell3 = cell3;
        this.cell4 = cell4;
        this.cell5 = cell5;
        this.cell6 = cell6;
    }

    @Override
    public LinearLayout getRoot() { return this.root; }

    /**
     * Because lookups search only beneath view, table_container cannot be the root itself. If
     * cells 2 and 5 are both missing, the exception names table_cell_2.
     */
    public static SummaryTableBinding bind(View view) {
        int containerId = R.id.table_container;
        LinearLayout container = ViewBindings.findChildViewById(view, containerId);
        if (container == null) throw missing(view, containerId);

        int id1 = R.id.table_cell_1;
        TextView cell1 = ViewBindings.findChildViewById(view, id1); if (cell1 == null) throw missing(view, id1);
        int id2 = R.id.table_cell_2;
        TextView cell2 = ViewBindings.findChildViewById(view, id2); if (cell2 == null) throw missing(view, id2);
        int id3 = R.id.table_cell_3;
        TextView cell3 = ViewBindings.findChildViewById(view, id3); if (cell3 == null) throw missing(view, id3);
        int id4 = R.id.table_cell_4;
        TextView cell4 = ViewBindings.findChildViewById(view, id4); if (cell4 == null) throw missing(view, id4);
        int id5 = R.id.table_cell_5;
        TextView cell5 = ViewBindings.findChildViewById(view, id5); if (cell5 == null) throw missing(view, id5);
        int id6 = R.id.table_cell_6;
        TextView cell6 = ViewBindings.findChildViewById(view, id6); if (cell6 == null) throw missing(view, id6);

        // The LinearLayout cast runs last, so a wrong root type is reported only after all seven
        // children were found.
        return new SummaryTableBinding((LinearLayout) view, container, cell1, cell2, cell3, cell4, cell5, cell6);
    }

    /**
     * attach true requires a non-null parent for addView.
     */
    public static SummaryTableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.summary_table, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * If the id is unknown to the root's resources, resolving the name throws
     * Resources.NotFoundException instead.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
