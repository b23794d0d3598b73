/*
 * Exposes the parts of a rating form laid out inside a ScrollView. inflate builds the layout
 * detached, optionally adds it to the parent, and calls bind, which checks four ids in turn and
 * throws on the first that is missing before casting the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selrobex.android.ui.customviews.OneToSevenRatingView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class RatingFormBinding3 implements ViewBinding {
    public final RelativeLayout container;
    public final TextInputEditText input;
    public final TextInputLayout inputLayout;
    public final OneToSevenRatingView ratingView;
    private final ScrollView root;

    /**
     * The root is stored once; unlike the other ScrollView bindings here, there is no separate
     * scroll field.
     */
    private RatingFormBinding3(ScrollView rootView,
                               RelativeLayout container,
                               OneToSevenRatingView ratingView,
                               TextInputEditText input,
                               TextInputLayout inputLayout) {
        this.root = rootView;
        this.container = container;
        this.ratingView = ratingView;
        this.input = input;
        this.inputLayout = inputLayout;
    }

    @Override
    public ScrollView getRoot() {
        return this.root;
    }

    /**
     * The edit text and its TextInputLayout are looked up independently by their own ids; neither
     * is derived from the other. A root of another type throws ClassCastException at the final
     * cast, after all four lookups succeed.
     */
    public static RatingFormBinding3 bind(View rootView) {
        int idContainer = R.id.rating_form_container;
        RelativeLayout container = ViewBindings.findChildViewById(rootView, idContainer);
        if (container == null) throw missing(rootView, idContainer);
        int idRating = R.id.rating_view;
        OneToSevenRatingView ratingView = ViewBindings.findChildViewById(rootView, idRating);
        if (ratingView == null) throw missing(rootView, idRating);
        int idInput = R.id.rating_input;
        TextInputEditText input = ViewBindings.findChildViewById(rootView, idInput);
        if (input == null) throw missing(rootView, idInput);
        int idInputLayout = R.id.rating_input_layout;
        TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, idInputLayout);
        if (inputLayout == null) throw missing(rootView, idInputLayout);
        return new RatingFormBinding3((ScrollView) rootView, container, ratingView, input, inputLayout);
    }

    /**
     * Passing attach true with a null parent makes addView throw NullPointerException.
     */
    public static RatingFormBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.rating_form, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * For a missing rating_view the message ends with id/rating_view, taken from the full resource
     * name.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
