/*
 * Connects MealPlannerFemDialog to its layout and forwards the dialog's input events to its
 * methods. Taps on the amount holder and the two action buttons go through debounced click
 * listeners. Editor actions and each text change in the portion amount field go to onEditorAction
 * and updatePortionAmount, and spinner selections go to portionSelected. Views that carry
 * listeners are kept in this binding, along with the text watcher, because removing a watcher
 * needs the same instance. Unbind nulls the ten dialog fields, then removes each listener, and
 * throws if called a second time.
 */
package com.selrobex.android.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomSpinner;

public class MealPlannerFemDialog_ViewBinding implements Unbinder {
    private MealPlannerFemDialog target;
    private View amountHolderView;
    private View portionAmountView;
    /**
     * Kept so that unbind can pass this same instance to removeTextChangedListener; a new watcher
     * passed there would remove nothing.
     */
    private TextWatcher portionAmountTextWatcher;
    private View portionSpinnerView;
    private View negativeButtonView;
    private View positiveButtonView;

    public MealPlannerFemDialog_ViewBinding(final MealPlannerFemDialog target, View view) {
        this.target = target;
        target.titleTextView = Utils.b(view, R.id.fem_dialog_title, "field 'titleTextView'", TextView.class);
        // One lookup fills the amountHolder field and also becomes the click target for
        // selectPortionAmountText.
        View holderView = Utils.findRequiredView(view, R.id.fem_dialog_portion_amount_holder, "field 'amountHolder' and method 'selectPortionAmountText'");
        target.amountHolder = holderView;
        this.amountHolderView = holderView;
        holderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectPortionAmountText();
            }
        });
        // descriptionHolder is bound only as a field, with no listener.
        target.descriptionHolder = Utils.findRequiredView(view, R.id.fem_dialog_portion_description_holder, "field 'descriptionHolder'");
        // This single lookup feeds the EditText field, the editor-action listener and the text
        // watcher, so all three refer to one view.
        View amountView = Utils.findRequiredView(view, R.id.fem_dialog_portion_amount, "field 'portionAmountEditText', method 'onEditorAction', and method 'updatePortionAmount'");
        target.portionAmountEditText = Utils.a(amountView, R.id.fem_dialog_portion_amount, "field 'portionAmountEditText'", EditText.class);
        this.portionAmountView = amountView;
        // Cast to TextView, the type that declares setOnEditorActionListener and
        // addTextChangedListener. The cast throws if the view is some other class.
        TextView textView = (TextView) amountView;
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The dialog's boolean result goes back to the framework, where true marks the
                // editor action as handled.
                return target.onEditorAction(actionId, event);
            }
        });
        // Only onTextChanged forwards anything; the before and after callbacks are left empty.
        this.portionAmountTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cast to Editable holds because the watched view is an EditText, whose text
                // is editable. The dialog gets the whole current text, and start, before and count
                // are dropped.
                target.updatePortionAmount((Editable) s);
            }
        };
        // The watcher stays registered until unbind removes it, so every edit reaches
        // updatePortionAmount while the binding is live.
        textView.addTextChangedListener(this.portionAmountTextWatcher);
        target.portionAmountDescriptionTextView = Utils.b(view, R.id.fem_dialog_portion_amount_description, "field 'portionAmountDescriptionTextView'", TextView.class);
        target.portionDescriptionIcon = Utils.b(view, R.id.fem_dialog_portion_description_icon, "field 'portionDescriptionIcon'", FSImageView.class);
        // portionDivider2 is a plain View field with no listener.
        target.portionDivider2 = Utils.findRequiredView(view, R.id.fem_dialog_portion_divider_2, "field 'portionDivider2'");
        View spinnerView = Utils.findRequiredView(view, R.id.fem_dialog_portion_spinner, "field 'portionDescriptionSpinner' and method 'portionSelected'");
        target.portionDescriptionSpinner = Utils.a(spinnerView, R.id.fem_dialog_portion_spinner, "field 'portionDescriptionSpinner'", CustomSpinner.class);
        // The spinner view is cast to AdapterView to set the item listener. onNothingSelected is
        // empty, so a cleared selection never reaches the dialog.
        this.portionSpinnerView = spinnerView;
        ((AdapterView) spinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // All four arguments are passed through unchanged.
                target.portionSelected(parent, selectedView, position, id);
            }
        });
        // The negative and positive buttons follow one pattern: each is stored as a plain View
        // field, saved here for unbind, and given a debounced click listener.
        View negativeView = Utils.findRequiredView(view, R.id.fem_dialog_action_negative, "field 'negativeButton' and method 'negativeButtonClicked'");
        target.negativeButton = negativeView;
        this.negativeButtonView = negativeView;
        negativeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.negativeButtonClicked();
            }
        });
        View positiveView = Utils.findRequiredView(view, R.id.fem_dialog_action_positive, "field 'positiveButton' and method 'positiveButtonClicked'");
        target.positiveButton = positiveView;
        this.positiveButtonView = positiveView;
        positiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.positiveButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MealPlannerFemDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.titleTextView = null;
            target.amountHolder = null;
            target.descriptionHolder = null;
            target.portionAmountEditText = null;
            target.portionAmountDescriptionTextView = null;
            target.portionDescriptionIcon = null;
            target.portionDivider2 = null;
            target.portionDescriptionSpinner = null;
            target.negativeButton = null;
            target.positiveButton = null;
            // The listeners are removed in the order they were added: the holder click first, then
            // the editor action and text watcher, then the spinner, then the negative and positive
            // buttons.
            this.amountHolderView.setOnClickListener(null);
            this.amountHolderView = null;
            ((TextView) this.portionAmountView).setOnEditorActionListener(null);
            ((TextView) this.portionAmountView).removeTextChangedListener(this.portionAmountTextWatcher);
            // Nulled only after removeTextChangedListener above has used it, since that call needs
            // this exact instance.
            this.portionAmountTextWatcher = null;
            this.portionAmountView = null;
            ((AdapterView) this.portionSpinnerView).setOnItemSelectedListener(null);
            // Nulled only after the item listener is cleared through the cast on the line above.
            this.portionSpinnerView = null;
            this.negativeButtonView.setOnClickListener(null);
            this.negativeButtonView = null;
            this.positiveButtonView.setOnClickListener(null);
            this.positiveButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
