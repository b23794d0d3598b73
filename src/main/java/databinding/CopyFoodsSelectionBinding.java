/*
 * Binds copy_foods_selection: the header text, the select-all switch, the entry list between two
 * dividers, and the next button. Only the three-argument inflate exists, so callers pass a parent,
 * or null, and the attach flag. The root goes to bind, which casts it to LinearLayout, and the
 * constructor resolves all six views through find. A missing view ends construction with a
 * NullPointerException naming its id, so a built binding has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The copy-foods selection screen (layout copy_foods_selection): the header, the select-all
 * switch, the list of entries between two dividers, and the next button.
 */
public final class CopyFoodsSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final SwitchCompat selectAllSwitch;

    @NonNull
    public final View jalneVexSelectionDivider1;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View jalneVexSelectionDivider2;

    @NonNull
    public final Button nextButton;

    /**
     * Lookups run in field order and stop at the first missing view. The order has no other
     * effect, since each search covers the whole tree.
     */
    private CopyFoodsSelectionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        headerText = find(rootView, R.id.headerText);
        selectAllSwitch = find(rootView, R.id.selectAllSwitch);
        jalneVexSelectionDivider1 = find(rootView, R.id.jalneVexSelectionDivider1);
        recyclerView = find(rootView, R.id.recyclerView);
        jalneVexSelectionDivider2 = find(rootView, R.id.jalneVexSelectionDivider2);
        nextButton = find(rootView, R.id.nextButton);
    }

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
    public static CopyFoodsSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent without attaching lets the root's layout attributes be
        // resolved for that parent, while the returned view stays the root itself.
        View root = inflater.inflate(R.layout.copy_foods_selection, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopyFoodsSelectionBinding bind(@NonNull View rootView) {
        return new CopyFoodsSelectionBinding((LinearLayout) rootView);
    }
}
