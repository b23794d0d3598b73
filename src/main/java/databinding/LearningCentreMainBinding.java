/*
 * Wraps the learning centre main layout, exposing its bottom navigation and a small holder for the
 * progress container, both found once in the constructor. inflate always inflates unattached, adds
 * the root to the parent only when asked and a parent is given, and then calls bind, which casts
 * the root to LinearLayout. A missing view stops construction with a NullPointerException naming
 * the id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selrobex.android.R;

/**
 * The views of the learning centre's main screen (layout learning_centre_main): the tab containers,
 * the progress overlay and the bottom navigation that switches between the Explore and Saved tabs.
 */
public final class LearningCentreMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final BottomNavigationView bottomNavigation;
    /**
     * Not a ViewBinding itself; it only groups the progress container so callers reach it as
     * progressOverlay.progressContainer.
     */
    @NonNull
    public final ProgressOverlayBinding progressOverlay;

    /** The progress overlay shown over the tabs while the learning centre loads. */
    public static final class ProgressOverlayBinding {
        @NonNull
        public final FrameLayout progressContainer;

        /**
         * Package-private, so it cannot be constructed outside this package; here the outer
         * constructor builds it from the found container.
         */
        ProgressOverlayBinding(@NonNull FrameLayout progressContainer) {
            this.progressContainer = progressContainer;
        }
    }

    private LearningCentreMainBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.bottomNavigation = find(rootView, R.id.bottomNavigation);
        this.progressOverlay = new ProgressOverlayBinding(find(rootView, R.id.progressContainer));
    }

    private static <T extends View> T find(View root, int id) {
        // findViewById also matches the root itself, and its unchecked generic result means a
        // wrong view type fails at the caller's assignment.
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LearningCentreMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.learning_centre_main, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LearningCentreMainBinding bind(@NonNull View rootView) {
        return new LearningCentreMainBinding((LinearLayout) rootView);
    }
}
