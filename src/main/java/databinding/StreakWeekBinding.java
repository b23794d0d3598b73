/*
 * Holds typed references to the twenty-one views of the streak_week layout: an image, an overlay
 * image and a label for each of seven days. The layout is a merge, so inflate adds its children
 * straight into the given parent and binds that parent as the root. Unlike the other bindings, the
 * constructor resolves each view itself through find, which throws at the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * Typed references to the views of R.layout.streak_week, the body that StreakWeekView inflates into itself: for
 * each of the week's seven days, its day image, the overlay that reveals a tick, and its label.
 */
public final class StreakWeekBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever parent the caller passed, not a view
     * created from this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView firstDayImage;

    @NonNull
    public final ImageView firstDayOverlay;

    @NonNull
    public final TextView firstDayLabel;

    @NonNull
    public final ImageView secondDayImage;

    @NonNull
    public final ImageView secondDayOverlay;

    @NonNull
    public final TextView secondDayLabel;

    @NonNull
    public final ImageView thirdDayImage;

    @NonNull
    public final ImageView thirdDayOverlay;

    @NonNull
    public final TextView thirdDayLabel;

    @NonNull
    public final ImageView fourthDayImage;

    @NonNull
    public final ImageView fourthDayOverlay;

    @NonNull
    public final TextView fourthDayLabel;

    @NonNull
    public final ImageView fifthDayImage;

    @NonNull
    public final ImageView fifthDayOverlay;

    @NonNull
    public final TextView fifthDayLabel;

    @NonNull
    public final ImageView sixthDayImage;

    @NonNull
    public final ImageView sixthDayOverlay;

    @NonNull
    public final TextView sixthDayLabel;

    @NonNull
    public final ImageView seventhDayImage;

    @NonNull
    public final ImageView seventhDayOverlay;

    @NonNull
    public final TextView seventhDayLabel;

    /**
     * Views are resolved in day order, image then overlay then label, and every field is final. A
     * missing view therefore aborts construction before any binding exists.
     */
    private StreakWeekBinding(@NonNull View rootView) {
        this.rootView = rootView;
        firstDayImage = find(rootView, R.id.first_day_image);
        firstDayOverlay = find(rootView, R.id.first_day_overlay);
        firstDayLabel = find(rootView, R.id.first_day_label);
        secondDayImage = find(rootView, R.id.second_day_image);
        secondDayOverlay = find(rootView, R.id.second_day_overlay);
        secondDayLabel = find(rootView, R.id.second_day_label);
        thirdDayImage = find(rootView, R.id.third_day_image);
        thirdDayOverlay = find(rootView, R.id.third_day_overlay);
        thirdDayLabel = find(rootView, R.id.third_day_label);
        fourthDayImage = find(rootView, R.id.fourth_day_image);
        fourthDayOverlay = find(rootView, R.id.fourth_day_overlay);
        fourthDayLabel = find(rootView, R.id.fourth_day_label);
        fifthDayImage = find(rootView, R.id.fifth_day_image);
        fifthDayOverlay = find(rootView, R.id.fifth_day_overlay);
        fifthDayLabel = find(rootView, R.id.fifth_day_label);
        sixthDayImage = find(rootView, R.id.sixth_day_image);
        sixthDayOverlay = find(rootView, R.id.sixth_day_overlay);
        sixthDayLabel = find(rootView, R.id.sixth_day_label);
        seventhDayImage = find(rootView, R.id.seventh_day_image);
        seventhDayOverlay = find(rootView, R.id.seventh_day_overlay);
        seventhDayLabel = find(rootView, R.id.seventh_day_label);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // findViewById searches rootView and all its descendants, so the day views may sit at any
        // depth under the parent.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge: its views are added to parent, which becomes the root. */
    @NonNull
    public static StreakWeekBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches to parent, which a merge layout requires. Its return
        // value is not needed because the children now live in parent.
        inflater.inflate(R.layout.streak_week, parent);
        return bind(parent);
    }

    @NonNull
    public static StreakWeekBinding bind(@NonNull View rootView) {
        return new StreakWeekBinding(rootView);
    }
}
