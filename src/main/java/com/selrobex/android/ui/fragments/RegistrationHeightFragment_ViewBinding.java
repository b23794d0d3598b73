/*
 * Connects a RegistrationHeightFragment to its layout. The feet-and-inches spinner and its holder
 * are only stored in fragment fields. The edit text and the height-measure spinner also get
 * listeners that pass editor actions, finished text changes and item selection to the fragment.
 * The binder keeps the edit text, its watcher and the spinner so unbind can detach those listeners
 * after clearing the fragment's fields, and a second unbind throws.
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

public class RegistrationHeightFragment_ViewBinding implements Unbinder {
    private RegistrationHeightFragment target;
    private View editTextView;
    private TextWatcher editTextTextWatcher;
    private View heightMeasureView;

    public RegistrationHeightFragment_ViewBinding(RegistrationHeightFragment registrationHeightFragment, View view) {
        this.target = registrationHeightFragment;
        registrationHeightFragment.feetInchesSpinner = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.height_feet_inches_spinner, "field 'feetInchesSpinner'", Spinner.class);
        // Looked up as a plain View with no type check and given no listener, so unbind only nulls
        // this field.
        registrationHeightFragment.feetInchesHolder = butterknife.internal.Utils.findRequiredView(view, R.id.height_feet_inches_holder, "field 'feetInchesHolder'");
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.edit_text, "field 'editText', method 'onEditorActionEditText', and method 'afterTextChanged'");
        registrationHeightFragment.editText = butterknife.internal.Utils.castView(findRequiredView, R.id.edit_text, "field 'editText'", EditText.class);
        this.editTextView = findRequiredView;
        ((TextView) findRequiredView).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns the fragment's result, which tells the edit text whether the action was
                // consumed.
                return registrationHeightFragment.onEditorActionEditText(textView, i, keyEvent);
            }
        });
        // removeTextChangedListener needs this same watcher object later, so it is kept in a
        // field.
        this.editTextTextWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Each text change is passed on to the fragment's afterTextChanged handler.
            public void afterTextChanged(Editable editable) {
                registrationHeightFragment.afterTextChanged(editable);
            }
        };
        ((TextView) findRequiredView).addTextChangedListener(this.editTextTextWatcher);
        // Looked up after the edit text's listeners are attached; if this id is missing, the
        // constructor throws with those listeners already in place.
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.height_measure, "field 'currentHeightMeasureSpinner' and method 'onItemSelectedHeightMeasure'");
        registrationHeightFragment.currentHeightMeasureSpinner = butterknife.internal.Utils.castView(findRequiredView2, R.id.height_measure, "field 'currentHeightMeasureSpinner'", Spinner.class);
        this.heightMeasureView = findRequiredView2;
        ((AdapterView) findRequiredView2).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Cleared selections are not passed to the fragment.
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                registrationHeightFragment.onItemSelectedHeightMeasure(adapterView, view, i, j);
            }
        });
    }

    @Override
    public void unbind() {
        RegistrationHeightFragment registrationHeightFragment = this.target;
        if (registrationHeightFragment != null) {
            // Nulling target first is what makes a second unbind reach the exception at the end.
            this.target = null;
            registrationHeightFragment.feetInchesSpinner = null;
            registrationHeightFragment.feetInchesHolder = null;
            registrationHeightFragment.editText = null;
            registrationHeightFragment.currentHeightMeasureSpinner = null;
            ((TextView) this.editTextView).setOnEditorActionListener(null);
            ((TextView) this.editTextView).removeTextChangedListener(this.editTextTextWatcher);
            // Dropped only after the removal call above has used it.
            this.editTextTextWatcher = null;
            this.editTextView = null;
            ((AdapterView) this.heightMeasureView).setOnItemSelectedListener(null);
            this.heightMeasureView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
