/*
 * Looks up the title and the seven grade radio buttons of the one_to_seven_rating layout and holds
 * them in final fields for the rating view. Both inflate overloads inflate the layout unattached,
 * optionally add it to a parent, then pass the root to bind. bind finds each child by id in a
 * fixed order and either builds the binding with every view present or throws.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Typed references to the views of the one_to_seven_rating layout: the title and the seven grade
 * buttons. Every field is required.
 */
public final class OneToSevenRatingBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;

    public final RadioButton grade1;

    public final RadioButton grade2;

    public final RadioButton grade3;

    public final RadioButton grade4;

    public final RadioButton grade5;

    public final RadioButton grade6;

    public final RadioButton grade7;

    private OneToSevenRatingBinding(LinearLayout rootView, TextView title, RadioButton grade1, RadioButton grade2, RadioButton grade3, RadioButton grade4, RadioButton grade5, RadioButton grade6, RadioButton grade7) {
        this.rootView = rootView;
        this.title = title;
        this.grade1 = grade1;
        this.grade2 = grade2;
        this.grade3 = grade3;
        this.grade4 = grade4;
        this.grade5 = grade5;
        this.grade6 = grade6;
        this.grade7 = grade7;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * An overload with no parent: the root gets no layout params from a parent and stays
     * unattached.
     */
    public static OneToSevenRatingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OneToSevenRatingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true, so parent only supplies layout
        // params, and addView below does the attaching.
        View root = inflater.inflate(R.layout.one_to_seven_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first absent view. */
    public static OneToSevenRatingBinding bind(View rootView) {
        // id always holds the id being searched, so when break leaves the labelled block, id names
        // exactly the first view found missing.
        int id;
        missingId: {
            // Lookups run title, then grade1 up to grade7; if both grade3 and grade5 are absent,
            // the search stops at grade3 and only grade3 is reported.
            id = R.id.one_to_seven_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.grade1;
            RadioButton grade1 = ViewBindings.findChildViewById(rootView, id);
            if (grade1 == null) {
                break missingId;
            }

            id = R.id.grade2;
            RadioButton grade2 = ViewBindings.findChildViewById(rootView, id);
            if (grade2 == null) {
                break missingId;
            }

            id = R.id.grade3;
            RadioButton grade3 = ViewBindings.findChildViewById(rootView, id);
            if (grade3 == null) {
                break missingId;
            }

            id = R.id.grade4;
            RadioButton grade4 = ViewBindings.findChildViewById(rootView, id);
            if (grade4 == null) {
                break missingId;
            }

            id = R.id.grade5;
            RadioButton grade5 = ViewBindings.findChildViewById(rootView, id);
            if (grade5 == null) {
                break missingId;
            }

            id = R.id.grade6;
            RadioButton grade6 = ViewBindings.findChildViewById(rootView, id);
            if (grade6 == null) {
                break missingId;
            }

            id = R.id.grade7;
            RadioButton grade7 = ViewBindings.findChildViewById(rootView, id);
            if (grade7 == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; rootView must be a LinearLayout, or
            // the cast throws ClassCastException.
            return new OneToSevenRatingBinding((LinearLayout) rootView, title, grade1, grade2, grade3, grade4, grade5, grade6, grade7);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
