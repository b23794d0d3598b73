/*
 * Binds a member-name entry area into RegisterSplashMemberNameSuggestion, on top of the superclass
 * bindings. The name EditText gets one TextWatcher that feeds the fragment both nameTextChanged
 * during each edit and nameAfterTextChanged once the edit completes. The progress, tick and cross
 * views are bound as plain View fields for the fragment to drive. A sample-name image is bound
 * only for its click handler, so nameImageView is its sole reference. unbind reverses all of this
 * and throws if it has already run.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegisterSplashMemberNameSuggestion_ViewBinding extends AbstractRegisterSplashFragment_ViewBinding {
    private RegisterSplashMemberNameSuggestion target;

    private View nameView;
    private TextWatcher nameTextWatcher;
    private View nameImageView;

    public RegisterSplashMemberNameSuggestion_ViewBinding(final RegisterSplashMemberNameSuggestion target, View source) {
        super(target, source);

        this.target = target;

        target.nameTextTextView =  Utils.findRequiredViewAsType(source, R.id.register_splash_sample_name_text, "field 'nameTextTextView'", TextView.class);
        // The holder is bound untyped and gets no listener.
        target.accountEgHolder =  Utils.findRequiredView(source, R.id.register_splash_account_eg_holder, "field 'accountEgHolder'");
        // The description lists the field and both methods, so a missing id reports everything
        // that depended on it.
        View view =  Utils.findRequiredView(source, R.id.register_splash_name, "field 'nameEditText', method 'nameTextChanged', and method 'nameAfterTextChanged'");
        target.nameEditText =  Utils.castView(view, R.id.register_splash_name, "field 'nameEditText'", EditText.class);
        nameView = view;
        // Within each edit, onTextChanged fires before afterTextChanged. For example, pasting
        // "abc" into empty text calls nameTextChanged(text, 0, 0, 3) and then nameAfterTextChanged
        // with the Editable.
        nameTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.nameAfterTextChanged(editable);
            }
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.nameTextChanged(text, start, before, count);
            }
        };
        ((TextView)view).addTextChangedListener(nameTextWatcher);
        // The progress, tick and cross views get no listeners; they exist only as fragment fields.
        target.nameProgressView =  Utils.findRequiredView(source, R.id.account_name_progress, "field 'nameProgressView'");
        target.tickView =  Utils.findRequiredView(source, R.id.account_name_tick, "field 'tickView'");
        target.crossView =  Utils.findRequiredView(source, R.id.account_name_cross, "field 'crossView'");
        // The fragment has no field for this image, so the private nameImageView is the only
        // reference unbind can use.
        view =  Utils.findRequiredView(source, R.id.register_splash_sample_name_image, "method 'nameImageClicked'");
        nameImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.nameImageClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        RegisterSplashMemberNameSuggestion target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.nameTextTextView = null;
        target.accountEgHolder = null;
        target.nameEditText = null;
        target.nameProgressView = null;
        target.tickView = null;
        target.crossView = null;

        ((TextView)nameView).removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;
        nameView = null;
        nameImageView.setOnClickListener(null);
        nameImageView = null;

        // Superclass cleanup comes after this class's own views are released.
        super.unbind();
    }
}
