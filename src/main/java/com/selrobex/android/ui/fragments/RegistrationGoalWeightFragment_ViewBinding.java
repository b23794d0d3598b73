/*
 * Connects a RegistrationGoalWeightFragment to its layout. The constructor finds the
 * weight-measure spinner and the edit text by id, stores them in the fragment's fields, and
 * attaches listeners that pass item selection, editor actions and text changes to fragment
 * methods. The binder also keeps its own references to both views and to the watcher. unbind nulls
 * the fragment's fields first and still needs those exact objects to detach the listeners.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class RegistrationGoalWeightFragment_ViewBinding implements Unbinder {
    private RegistrationGoalWeightFragment target;
    private View editTextView;
    /**
     * Stored because removeTextChangedListener only removes the very instance that was added; a
     * newly made watcher would not match it.
     */
    private TextWatcher editTextTextWatcher;
    private View weightMeasureView;

    public RegistrationGoalWeightFragment_ViewBinding(RegistrationGoalWeightFragment registrationGoalWeightFragment, View view) {
        this.target = registrationGoalWeightFragment;
        // If the layout has no weight_measure view, findRequiredView throws with this description
        // in its message, so a wrong layout fails at bind time instead of leaving a null field.
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.weight_measure, "field 'currentWeightMeasureSpinner' and method 'onItemSelected'");
        registrationGoalWeightFragment.currentWeightMeasureSpinner = butterknife.internal.Utils.castView(findRequiredView, R.id.weight_measure, "field 'currentWeightMeasureSpinner'", Spinner.class);
        this.weightMeasureView = findRequiredView;
        ((AdapterView) findRequiredView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // A cleared selection is not reported; only onItemSelected reaches the fragment.
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                registrationGoalWeightFragment.onItemSelected(adapterView, view, i, j);
            }
        });
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.edit_text, "field 'editText', method 'onEditTextEditorAction', and method 'afterTextChanged'");
        registrationGoalWeightFragment.editText = butterknife.internal.Utils.castView(findRequiredView2, R.id.edit_text, "field 'editText'", EditText.class);
        this.editTextView = findRequiredView2;
        ((TextView) findRequiredView2).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The fragment's boolean is returned unchanged, so the fragment decides whether
                // the editor action counts as handled.
                return registrationGoalWeightFragment.onEditTextEditorAction(textView, i, keyEvent);
            }
        });
        this.editTextTextWatcher = new TextWatcher() {

            // Each text change is passed on to the fragment's afterTextChanged handler.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The fragment's handler runs in the afterTextChanged phase, so onTextChanged
                // stays empty.
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Gets the edit text's live Editable; if the fragment edits it here, the watcher
                // is called again for that change.
                registrationGoalWeightFragment.afterTextChanged(editable);
            }
        };
        ((TextView) findRequiredView2).addTextChangedListener(this.editTextTextWatcher);
    }

    @Override
    public void unbind() {
        // A null target marks a binder that was already unbound, and that is the only case that
        // throws.
        RegistrationGoalWeightFragment registrationGoalWeightFragment = this.target;
        if (registrationGoalWeightFragment != null) {
            this.target = null;
            registrationGoalWeightFragment.currentWeightMeasureSpinner = null;
            registrationGoalWeightFragment.editText = null;
            ((AdapterView) this.weightMeasureView).setOnItemSelectedListener(null);
            this.weightMeasureView = null;
            ((TextView) this.editTextView).setOnEditorActionListener(null);
            ((TextView) this.editTextView).removeTextChangedListener(this.editTextTextWatcher);
            // Must stay after removeTextChangedListener, which needs this instance; swapping the
            // two lines would leave the watcher attached.
            this.editTextTextWatcher = null;
            this.editTextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
