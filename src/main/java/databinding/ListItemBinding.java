/*
 * Gives typed access to the list row layout, whose root is a swipe reveal layout containing a
 * surface layer and a below layer. inflate creates the row unattached, adds it to the parent only
 * when asked and a parent exists, and passes it to bind. bind checks the root's type before
 * casting, and the constructor then looks up all twelve child views, throwing on the first one
 * that is missing. getRoot returns the same object stored as swipeRevealLayout, so no separate
 * rootView field is kept.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_common_components.FSSwipeRevealLayout;

/**
 * The views of an FSListItemView (layout fs_list_item): the swipe row, its surface and below
 * layers, the prefix and suffix controls and the three texts.
 */
public final class ListItemBinding implements ViewBinding {
    @NonNull
    public final FSSwipeRevealLayout swipeRevealLayout;
    @NonNull
    public final LinearLayout surfaceLayer;
    @NonNull
    public final FrameLayout belowLayer;
    @NonNull
    public final RadioButton prefixRadioButton;
    @NonNull
    public final CheckBox prefixCheckBox;
    @NonNull
    public final ImageView prefixIcon;
    @NonNull
    public final Space prefixSpace;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView displayValueText;
    @NonNull
    public final Space suffixSpace;
    @NonNull
    public final ImageView suffixIcon;
    @NonNull
    public final SwitchCompat suffixSwitch;

    /**
     * Each lookup is a descendant search of the swipe layout; if an id appears twice in the row,
     * whichever match the search reaches first is bound.
     */
    private ListItemBinding(@NonNull FSSwipeRevealLayout swipeRevealLayout) {
        this.swipeRevealLayout = swipeRevealLayout;
        this.surfaceLayer = find(swipeRevealLayout, R.id.surfaceLayer);
        this.belowLayer = find(swipeRevealLayout, R.id.belowLayer);
        this.prefixRadioButton = find(swipeRevealLayout, R.id.prefixRadioButton);
        this.prefixCheckBox = find(swipeRevealLayout, R.id.prefixCheckBox);
        this.prefixIcon = find(swipeRevealLayout, R.id.prefixIcon);
        this.prefixSpace = find(swipeRevealLayout, R.id.prefixSpace);
        this.titleText = find(swipeRevealLayout, R.id.titleText);
        this.descriptionText = find(swipeRevealLayout, R.id.descriptionText);
        this.displayValueText = find(swipeRevealLayout, R.id.displayValueText);
        this.suffixSpace = find(swipeRevealLayout, R.id.suffixSpace);
        this.suffixIcon = find(swipeRevealLayout, R.id.suffixIcon);
        this.suffixSwitch = find(swipeRevealLayout, R.id.suffixSwitch);
    }

    private static <T extends View> T find(View root, int id) {
        // Unchecked generic result: a view of the wrong type surfaces as ClassCastException where
        // the field is assigned.
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public FSSwipeRevealLayout getRoot() {
        return swipeRevealLayout;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false makes the returned view the row itself rather than the
        // parent, while the parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fs_list_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // A wrong root type is reported as a NullPointerException with this message, the same
        // exception type used for missing views, instead of a ClassCastException from the cast.
        if (!(rootView instanceof FSSwipeRevealLayout)) {
            throw new NullPointerException("rootView is not an FSSwipeRevealLayout");
        }
        return new ListItemBinding((FSSwipeRevealLayout) rootView);
    }
}
