/*
 * Wraps a layout whose root is itself a RecyclerView, storing that view as both root and
 * recyclerView. Both inflate variants build the view detached and then call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

public final class RecyclerListBinding3 implements ViewBinding {
    public final RecyclerView recyclerView;
    private final RecyclerView root;

    private RecyclerListBinding3(RecyclerView root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView getRoot() {
        return this.root;
    }

    /**
     * Passes a null parent with attach false, so no parent layout parameters are applied and
     * addView is never reached.
     */
    public static RecyclerListBinding3 inflate(LayoutInflater inflater) {
        return inflateWithAttach(inflater, null, false);
    }

    public static RecyclerListBinding3 inflateWithAttach(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.recycler_list3, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * No child lookup happens; the only checks are the null test and the cast.
     */
    public static RecyclerListBinding3 bind(View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        RecyclerView rv = (RecyclerView) rootView;
        return new RecyclerListBinding3(rv, rv);
    }
}
