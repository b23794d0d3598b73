/*
 * Gives typed access to the input widgets and containers of a form laid out inside a ScrollView.
 * inflate builds the layout without attaching it, adds it to the parent on request and passes it
 * to bind, which resolves each required id in turn and throws at the first gap. The included bar
 * is delegated to SummaryRowBinding.bind, so a failure there also aborts the whole bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class FormScrollBinding2 implements ViewBinding {
    public final LinearLayout linearContainer;
    public final EditText editText;
    public final FrameLayout frame;
    public final RelativeLayout panel;
    public final ScrollView scroll;

    public final SummaryRowBinding includedBar;
    public final Spinner spinnerFirst, spinnerSecond;
    private final ScrollView root;

    /**
     * Both scroll and scrollView are passed the same root, so getRoot() and the scroll field
     * always match.
     */
    private FormScrollBinding2(ScrollView scroll,
                               EditText editText,
                               FrameLayout frame,
                               RelativeLayout panel,
                               Spinner spinnerFirst,
                               Spinner spinnerSecond,
                               LinearLayout linearContainer,
                               SummaryRowBinding includedBar,
                               ScrollView scrollView) {
        this.root = scroll;
        this.editText = editText;
        this.frame = frame;
        this.panel = panel;
        this.spinnerFirst = spinnerFirst;
        this.spinnerSecond = spinnerSecond;
        this.linearContainer = linearContainer;
        this.includedBar = includedBar;
        this.scroll = scrollView;
    }

    @Override
    public ScrollView getRoot() { return this.root; }

    /**
     * Lookups stop at the first absent id: if both spinners were missing, only first_spinner would
     * be named in the exception.
     */
    public static FormScrollBinding2 bind(View view) {
        int idEditText = R.id.edit_text;
        EditText editText = ViewBindings.findChildViewById(view, idEditText);
        if (editText == null) throw missing(view, idEditText);

        int idFrame = R.id.content_frame;
        FrameLayout frame = ViewBindings.findChildViewById(view, idFrame);
        if (frame == null) throw missing(view, idFrame);

        int idPanel = R.id.form_panel;
        RelativeLayout panel = ViewBindings.findChildViewById(view, idPanel);
        if (panel == null) throw missing(view, idPanel);

        int idSpinner1 = R.id.first_spinner;
        Spinner spinner1 = ViewBindings.findChildViewById(view, idSpinner1);
        if (spinner1 == null) throw missing(view, idSpinner1);

        int idSpinner2 = R.id.second_spinner;
        Spinner spinner2 = ViewBindings.findChildViewById(view, idSpinner2);
        if (spinner2 == null) throw missing(view, idSpinner2);

        int idLinear = R.id.form_linear_container;
        LinearLayout linear = ViewBindings.findChildViewById(view, idLinear);
        if (linear == null) throw missing(view, idLinear);

        int idIncludedBar = R.id.included_bar;
        View includedRoot = ViewBindings.findChildViewById(view, idIncludedBar);
        if (includedRoot == null) throw missing(view, idIncludedBar);
        // The bar root is only known to be a View here; its typed checks happen inside
        // SummaryRowBinding.bind.
        SummaryRowBinding includedBinding = SummaryRowBinding.bind(includedRoot);

        // The casts come last, so a root that is not a ScrollView is detected only after all
        // children were found.
        return new FormScrollBinding2(
                (ScrollView) view,
                editText,
                frame,
                panel,
                spinner1,
                spinner2,
                linear,
                includedBinding,
                (ScrollView) view
        );
    }

    /**
     * With attach true the parent must be non-null, since addView is called on it; with attach
     * false the parent only informs the inflated layout parameters.
     */
    public static FormScrollBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.form_scroll, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * Builds the exception but does not throw it; getResourceName itself throws
     * Resources.NotFoundException for an id unknown to the resources.
     */
    private static NullPointerException missing(View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
