/*
 * Keeps typed references to the views of calendar_history, looked up once when the binding is
 * built. Either inflate overload expands the layout, attaches it only on request and hands the
 * root to bind. bind casts the root to FrameLayout, and the constructor then looks up each of the
 * four views by id. A missing id stops construction with a NullPointerException that names the
 * resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.test.tudou.library.BaseSwitchView;

/**
 * The diet calendar (layout calendar_history): the date navigation, the body holding the day
 * list, and the overlay shown under the open navigation.
 */
public final class CalendarHistoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout bodyHolder;

    @NonNull
    public final RecyclerView historyList;

    @NonNull
    public final View belowDateNavigationOverlayTransparentView;

    @NonNull
    public final BaseSwitchView newDateNavigation;

    private CalendarHistoryBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        bodyHolder = find(rootView, R.id.bodyHolder);
        historyList = find(rootView, R.id.historyList);
        belowDateNavigationOverlayTransparentView = find(rootView, R.id.belowDateNavigationOverlayTransparentView);
        newDateNavigation = find(rootView, R.id.newDateNavigation);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // Searches the root and all its descendants. The cast to T happens where the result is
        // assigned, so a view of another class under the id fails there with ClassCastException.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalendarHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalendarHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached, so the call returns the layout's own root rather than the
        // parent. Attaching is done by the step below.
        View root = inflater.inflate(R.layout.calendar_history, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalendarHistoryBinding bind(@NonNull View rootView) {
        return new CalendarHistoryBinding((FrameLayout) rootView);
    }
}
