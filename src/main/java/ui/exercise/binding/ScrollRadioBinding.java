/*
 * Gives typed access to the views of the scrollRadio layout, whose root is a ScrollView: a title
 * text and title row, six radio buttons, five row layouts and one text input. inflate builds the
 * hierarchy from R.layout.scrollRadio, adds it to the parent on request and hands the root to
 * bind. bind looks up every child by id in a fixed order and constructs an instance only when all
 * of them are found; otherwise it throws an exception naming the first id that was absent. Callers
 * that already have an inflated view can call bind directly, and getRoot returns the same
 * ScrollView that bind received.
 */
package ui.exercise.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Implements ViewBinding so the object can be used wherever a generic binding is expected. The
 * constructor is private and is called only from bind, so every instance has passed bind's checks.
 */
public final class ScrollRadioBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which narrows the return type to ScrollView.
     */
    private final ScrollView rootScroll;

    public final TextView titleText;
    public final RelativeLayout titleRow;
    public final RadioButton firstRadio;
    public final RelativeLayout firstRow;
    public final RadioButton secondRadio;
    public final RelativeLayout secondRow;
    public final EditText inputField;
    public final RadioButton thirdRadio;
    public final RelativeLayout thirdRow;
    public final RadioButton fourthRadio;
    public final RelativeLayout fourthRow;
    public final RadioButton fifthRadio;
    public final RelativeLayout fifthRow;
    /**
     * The sixth radio has no row field of its own, unlike the five radios before it.
     */
    public final RadioButton sixthRadio;

    /**
     * Plain assignment with no checks of its own; bind passes only views it has already tested for
     * null.
     */
    private ScrollRadioBinding(ScrollView rootScroll, TextView titleText, RelativeLayout titleRow,
                              RadioButton firstRadio, RelativeLayout firstRow,
                              RadioButton secondRadio, RelativeLayout secondRow,
                              EditText inputField, RadioButton thirdRadio,
                              RelativeLayout thirdRow, RadioButton fourthRadio,
                              RelativeLayout fourthRow, RadioButton fifthRadio,
                              RelativeLayout fifthRow, RadioButton sixthRadio) {
        this.rootScroll = rootScroll;
        this.titleText = titleText;
        this.titleRow = titleRow;
        this.firstRadio = firstRadio;
        this.firstRow = firstRow;
        this.secondRadio = secondRadio;
        this.secondRow = secondRow;
        this.inputField = inputField;
        this.thirdRadio = thirdRadio;
        this.thirdRow = thirdRow;
        this.fourthRadio = fourthRadio;
        this.fourthRow = fourthRow;
        this.fifthRadio = fifthRadio;
        this.fifthRow = fifthRow;
        this.sixthRadio = sixthRadio;
    }

    /**
     * id is reassigned before every lookup, so when a lookup returns null the nesting falls
     * through with id still holding the id that failed. Example: if titleText and titleRow are
     * found but firstRadio is absent, control leaves the third if with id equal to
     * R.id.firstRadio, and the exception names that resource.
     */
    public static ScrollRadioBinding bind(View view) {
        int id = R.id.titleText;
        // If the layout declares a view of another type under this id, the cast throws
        // ClassCastException rather than the missing-view exception. The same holds for every cast
        // lookup below.
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.titleRow;
            RelativeLayout titleRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (titleRow != null) {
                id = R.id.firstRadio;
                RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                if (firstRadio != null) {
                    id = R.id.firstRow;
                    RelativeLayout firstRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                    if (firstRow != null) {
                        id = R.id.secondRadio;
                        RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                        if (secondRadio != null) {
                            id = R.id.secondRow;
                            RelativeLayout secondRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (secondRow != null) {
                                id = R.id.inputField;
                                EditText inputField = (EditText) ViewBindings.findChildViewById(view, id);
                                if (inputField != null) {
                                    id = R.id.thirdRadio;
                                    RadioButton thirdRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                                    if (thirdRadio != null) {
                                        id = R.id.thirdRow;
                                        RelativeLayout thirdRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                        if (thirdRow != null) {
                                            id = R.id.fourthRadio;
                                            RadioButton fourthRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                                            if (fourthRadio != null) {
                                                id = R.id.fourthRow;
                                                RelativeLayout fourthRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                if (fourthRow != null) {
                                                    id = R.id.fifthRadio;
                                                    RadioButton fifthRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                                                    if (fifthRadio != null) {
                                                        id = R.id.fifthRow;
                                                        RelativeLayout fifthRow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                        if (fifthRow != null) {
                                                            id = R.id.sixthRadio;
                                                            RadioButton sixthRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                                                            if (sixthRadio != null) {
                                                                // Reached only after all fourteen lookups have
                                                                // succeeded. The root cast requires the bound view
                                                                // itself to be a ScrollView.
                                                                return new ScrollRadioBinding((ScrollView) view, titleText,
                                                                        titleRow, firstRadio, firstRow, secondRadio, secondRow,
                                                                        inputField, thirdRadio, thirdRow, fourthRadio, fourthRow,
                                                                        fifthRadio, fifthRow, sixthRadio);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the message is readable.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The parent is passed with attachToParent false, so the inflater can build layout params from
     * it without attaching anything. Attaching is then done explicitly with addView. A null parent
     * works for inflation, but combined with attachToParent true it throws NullPointerException at
     * addView.
     */
    public static ScrollRadioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scrollRadio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // When attachToParent is true and bind throws, the root has already been added to the
        // parent.
        return bind(root);
    }

    @Override
    public ScrollView getRoot() {
        // Returns the view that was passed to bind, typed as ScrollView.
        return rootScroll;
    }
}
