/*
 * Holds typed references to the views of the form_screen2 layout, so callers reach each widget
 * through a field instead of repeated lookups. inflate builds the layout and hands its root to
 * bind. bind looks up every required child id in a fixed order and, only when all are found,
 * creates the binding through the private constructor. The first id that cannot be found stops the
 * lookups and becomes the resource name in a NullPointerException, so a binding never exists with
 * a null field. The root is kept privately and returned as a FrameLayout by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.CustomScrollView;

/**
 * Every view field is final and set once in the private constructor, which only bind calls. Each
 * instance therefore stays tied to one inflated view tree and keeps pointing at the same views for
 * its whole lifetime.
 */
public final class FormScreenBinding2 implements ViewBinding {
    /**
     * Kept private and reached only through getRoot. bind fills it by casting the view it was
     * given, so this type fixes what root the layout must have.
     */
    private final FrameLayout rootView;

    public final Space space;

    public final AppCompatEditText editText;

    public final Button button;

    public final FrameLayout container;

    public final TextView textView;

    /**
     * The eight radio buttons are bound one by one by id. Nothing here ties them to radioGroup or
     * radioGroupTwo, so which group holds each button is decided by the layout alone.
     */
    public final RadioButton radioButtonOne;

    public final RadioButton radioButtonTwo;

    public final RadioButton radioButtonThree;

    public final RadioButton radioButtonFour;

    public final RadioButton radioButtonFive;

    public final RadioButton radioButtonSix;

    public final RadioButton radioButtonSeven;

    public final RadioButton radioButtonEight;

    public final TextView captionText;

    public final RelativeLayout captionLayout;

    /**
     * Unlike the other fields, this is a nested binding built from the included view rather than a
     * view itself. Its own fields come from IncludedLayoutBinding.bind.
     */
    public final IncludedLayoutBinding includedLayout;

    public final ProgressBar progressBar;

    public final CustomScrollView scrollView;

    public final RadioGroup radioGroup;

    public final RadioGroup radioGroupTwo;

    public final AppCompatEditText editTextTwo;

    public final Button buttonTwo;

    public final FrameLayout containerTwo;

    public final TextView textViewTwo;

    public final Space spaceTwo;

    public final Button buttonThree;

    /**
     * Stores the views bind has already found without checking them again. Only bind can call it,
     * and bind passes only non-null views, which is what keeps every field non-null.
     */
    private FormScreenBinding2(FrameLayout rootView, Space space, AppCompatEditText editText,
    Button button, FrameLayout container, TextView textView, RadioButton radioButtonOne,
    RadioButton radioButtonTwo, RadioButton radioButtonThree, RadioButton radioButtonFour,
    RadioButton radioButtonFive, RadioButton radioButtonSix, RadioButton radioButtonSeven,
    RadioButton radioButtonEight, TextView captionText, RelativeLayout captionLayout,
    IncludedLayoutBinding includedLayout, ProgressBar progressBar, CustomScrollView scrollView,
    RadioGroup radioGroup, RadioGroup radioGroupTwo, AppCompatEditText editTextTwo,
    Button buttonTwo, FrameLayout containerTwo, TextView textViewTwo, Space spaceTwo,
    Button buttonThree) {
        this.rootView = rootView;
        this.space = space;
        this.editText = editText;
        this.button = button;
        this.container = container;
        this.textView = textView;
        this.radioButtonOne = radioButtonOne;
        this.radioButtonTwo = radioButtonTwo;
        this.radioButtonThree = radioButtonThree;
        this.radioButtonFour = radioButtonFour;
        this.radioButtonFive = radioButtonFive;
        this.radioButtonSix = radioButtonSix;
        this.radioButtonSeven = radioButtonSeven;
        this.radioButtonEight = radioButtonEight;
        this.captionText = captionText;
        this.captionLayout = captionLayout;
        this.includedLayout = includedLayout;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.radioGroup = radioGroup;
        this.radioGroupTwo = radioGroupTwo;
        this.editTextTwo = editTextTwo;
        this.buttonTwo = buttonTwo;
        this.containerTwo = containerTwo;
        this.textViewTwo = textViewTwo;
        this.spaceTwo = spaceTwo;
        this.buttonThree = buttonThree;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout parameters, and then
     * adds the root by hand when attachToParent is true. In that case parent must not be null,
     * because addView is called on it directly.
     */
    public static FormScreenBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_screen2, parent, false);
        if (attachToParent) {
            // Attaching here rather than through the inflater keeps the inflated root as the value
            // used below; an inflater that attaches itself returns the parent instead, which is
            // not what bind expects.
            parent.addView(root);
        }
        // If a required child is missing, bind throws after the root may already have been added
        // to parent.
        return bind(root);
    }

    /**
     * Accepts any view, not only one from inflate. Lookups go through
     * ViewBindings.findChildViewById, which searches beneath rootView, so rootView's own id never
     * matches, and a rootView that is not a ViewGroup has no children to search.
     */
    public static FormScreenBinding2 bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is reassigned before every lookup, so at a break it still holds the id that failed.
        // The lookup order, not the constructor order, decides which id is reported when several
        // are missing: with caption_text and button_three both absent, the message names
        // caption_text.
        missingId: {
            id = R.id.space;
            // The result type is inferred from the variable. A view with this id but a different
            // class therefore fails here with ClassCastException, not with the missing-view
            // exception.
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.edit_text;
            AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.radio_button_one;
            RadioButton radioButtonOne = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonOne == null) {
                break missingId;
            }

            id = R.id.radio_button_two;
            RadioButton radioButtonTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonTwo == null) {
                break missingId;
            }

            id = R.id.radio_button_three;
            RadioButton radioButtonThree = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonThree == null) {
                break missingId;
            }

            id = R.id.radio_button_four;
            RadioButton radioButtonFour = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonFour == null) {
                break missingId;
            }

            id = R.id.radio_button_five;
            RadioButton radioButtonFive = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonFive == null) {
                break missingId;
            }

            id = R.id.radio_button_six;
            RadioButton radioButtonSix = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonSix == null) {
                break missingId;
            }

            id = R.id.radio_button_seven;
            RadioButton radioButtonSeven = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonSeven == null) {
                break missingId;
            }

            id = R.id.radio_button_eight;
            RadioButton radioButtonEight = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonEight == null) {
                break missingId;
            }

            id = R.id.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.caption_layout;
            RelativeLayout captionLayout = ViewBindings.findChildViewById(rootView, id);
            if (captionLayout == null) {
                break missingId;
            }

            id = R.id.included_layout;
            // Found as a plain View because its binding is made separately, and the null check
            // comes first so IncludedLayoutBinding.bind is never handed null.
            View includedLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (includedLayoutView == null) {
                break missingId;
            }
            IncludedLayoutBinding includedLayout = IncludedLayoutBinding.bind(includedLayoutView);

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            CustomScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.radio_group_two;
            RadioGroup radioGroupTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupTwo == null) {
                break missingId;
            }

            id = R.id.edit_text_two;
            AppCompatEditText editTextTwo = ViewBindings.findChildViewById(rootView, id);
            if (editTextTwo == null) {
                break missingId;
            }

            id = R.id.button_two;
            Button buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = R.id.container_two;
            FrameLayout containerTwo = ViewBindings.findChildViewById(rootView, id);
            if (containerTwo == null) {
                break missingId;
            }

            id = R.id.text_view_two;
            TextView textViewTwo = ViewBindings.findChildViewById(rootView, id);
            if (textViewTwo == null) {
                break missingId;
            }

            id = R.id.space_two;
            Space spaceTwo = ViewBindings.findChildViewById(rootView, id);
            if (spaceTwo == null) {
                break missingId;
            }

            id = R.id.button_three;
            Button buttonThree = ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            // Reached only after every required view was found. The cast means a root that is not
            // a FrameLayout fails with ClassCastException, and only once every lookup has passed.
            return new FormScreenBinding2((FrameLayout) rootView, space, editText, button,
                    container, textView, radioButtonOne, radioButtonTwo, radioButtonThree,
                    radioButtonFour, radioButtonFive, radioButtonSix, radioButtonSeven,
                    radioButtonEight, captionText, captionLayout, includedLayout, progressBar,
                    scrollView, radioGroup, radioGroupTwo, editTextTwo, buttonTwo, containerTwo,
                    textViewTwo, spaceTwo, buttonThree);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/name,
        // so the message names the layout id instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never get a partly filled binding. For
        // example, with space present but edit_text absent, the message ends in id/edit_text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
