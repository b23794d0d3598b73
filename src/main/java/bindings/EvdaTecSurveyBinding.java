/*
 * Binds the course survey sheet in one pass. bind walks a fixed array of eight ids, finds each
 * view below the given root and stops at the first one missing with a NullPointerException that
 * names it. The found views are then cast by position to their declared types and passed, with the
 * root cast to LinearLayout, to the private constructor. inflate builds the sheet against a parent
 * and adds it to that parent only when asked.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binds the learning centre's course survey sheet (layout evda_tec_survey): close, five stars,
 * the comment field and submit.
 */
public final class EvdaTecSurveyBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final ImageView closeButton;
    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;
    public final EditText commentEditText;
    public final Button submitButton;

    private EvdaTecSurveyBinding(LinearLayout rootView, ImageView closeButton, ImageView star1, ImageView star2,
                                 ImageView star3, ImageView star4, ImageView star5, EditText commentEditText,
                                 Button submitButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.commentEditText = commentEditText;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EvdaTecSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated with attachToRoot false so the sheet's own view comes back for binding. The
        // parent, when given, only supplies layout params, and the explicit addView below attaches
        // it.
        View root = inflater.inflate(R.layout.evda_tec_survey, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EvdaTecSurveyBinding bind(@NonNull View rootView) {
        // This order must match the casts and constructor arguments below: views[0] is close,
        // views[1] to views[5] the stars, views[6] the comment field and views[7] submit.
        // Reordering it breaks those casts.
        int[] ids = {R.id.closeButton, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5,
                R.id.commentEditText, R.id.submitButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Checking inside the loop stops at the first missing id, so the views after it are
            // never looked up.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new EvdaTecSurveyBinding((LinearLayout) rootView, (ImageView) views[0], (ImageView) views[1],
                (ImageView) views[2], (ImageView) views[3], (ImageView) views[4], (ImageView) views[5],
                (EditText) views[6], (Button) views[7]);
    }
}
