/*
 * Binds the views of the meal plans index layout, looking every one up once in the private
 * constructor so that a missing view fails at bind time. inflate inflates the layout without
 * attaching it, adds the root to the parent when asked, then hands the root to bind, which builds
 * the binding. The two tooltip fields wrap their found root views in the nested Tooltip binding.
 * All fields are final and are set only by the constructor.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.selrobex.android.R;

/**
 * The meal plans index screen (layout meal_planner_index_fragment): the collapsing header with its
 * toolbar, the list of the user's meal plans with its empty text, the two tooltips laid over the
 * list, and the add button.
 */
public final class BindingInternal implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final Tooltip schedulingTooltip;

    @NonNull
    public final Tooltip arrowTooltip;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final View backButton;

    @NonNull
    public final View headerLayout;

    @NonNull
    public final View header;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View divider;

    @NonNull
    public final View addButton;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final View toolbarBackground;

    @NonNull
    public final View toolbarBottomLine;

    /**
     * Lookups run in field order, and the first id not found in the root's tree throws, so a
     * half-filled binding is never returned.
     */
    private BindingInternal(@NonNull View rootView) {
        this.rootView = rootView;
        recyclerView = find(rootView, R.id.meal_planner_index_list);
        emptyView = find(rootView, R.id.meal_planner_index_empty);
        // The tooltip's root is found in this same tree and only wrapped; Tooltip does no lookups
        // of its own.
        schedulingTooltip = new Tooltip(find(rootView, R.id.meal_planner_index_scheduling_tooltip));
        arrowTooltip = new Tooltip(find(rootView, R.id.meal_planner_index_arrow_tooltip));
        scrollView = find(rootView, R.id.meal_planner_index_scroll);
        backButton = find(rootView, R.id.meal_planner_index_back);
        headerLayout = find(rootView, R.id.meal_planner_index_header_layout);
        header = find(rootView, R.id.meal_planner_index_header);
        toolbar = find(rootView, R.id.meal_planner_index_toolbar);
        divider = find(rootView, R.id.meal_planner_index_divider);
        addButton = find(rootView, R.id.meal_planner_index_add);
        toolbarTitle = find(rootView, R.id.meal_planner_index_toolbar_title);
        toolbarBackground = find(rootView, R.id.meal_planner_index_toolbar_background);
        toolbarBottomLine = find(rootView, R.id.meal_planner_index_toolbar_bottom_line);
    }

    /** A tooltip laid over the list; its root sits in a FrameLayout, which positions it by margins. */
    public static final class Tooltip implements ViewBinding {
        @NonNull
        private final View rootView;

        Tooltip(@NonNull View rootView) {
            this.rootView = rootView;
        }

        @Override
        @NonNull
        public View getRoot() {
            return rootView;
        }
    }

    /**
     * The cast to T is unchecked here, so a view of another class in the layout fails at the field
     * assignment in the constructor, not in this method.
     */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the id's resource name, read from the root's resources, so the
            // missing view can be traced in the layout.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BindingInternal inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false still lets the parent supply layout params. Attaching by hand below keeps
        // the inflated view as the returned root, where inflating with true would return the
        // parent.
        View root = inflater.inflate(R.layout.meal_planner_index_fragment, parent, false);
        // When attachToParent is true but parent is null, the root is inflated and bound but not
        // attached anywhere.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects a root inflated from this layout; any required id it lacks throws
     * NullPointerException from the constructor.
     */
    @NonNull
    public static BindingInternal bind(@NonNull View rootView) {
        return new BindingInternal(rootView);
    }
}
