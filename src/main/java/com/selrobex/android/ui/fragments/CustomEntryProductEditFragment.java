/*
 * Edits a single product name and sends it back through a ResultReceiver supplied in the bundle
 * returned by E1(). setupViews reads the starting name from that bundle and puts it into the
 * EditText. It then focuses the field, wires Enter to submit and shows the keyboard.
 * submitProductName runs from either the save menu item or Enter: it sends the typed text to the
 * receiver, hides the keyboard and navigates back.
 */
package com.selrobex.android.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.selrobex.android.R;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.ViewUtils;
import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public final class CustomEntryProductEditFragment extends AbstractFragment {

    public CustomEntryProductEditFragment() {
        super(ScreenInfo.Companion.getCustomEntryProductEdit());
    }

    @Override
    public void C2(Bundle savedInstanceState) {
        super.C2(savedInstanceState);
        // Tracking only when there is no saved state keeps a recreated fragment from logging the
        // same screen view twice.
        if (savedInstanceState == null) {
            this.trackScreenView(SCREEN_NAME);
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public void F2(Menu menu, MenuInflater inflater) {
        super.F2(menu, inflater);
        inflater.inflate(R.menu.common_save_menu, menu);
    }

    @Override
    public void J2() {
        super.J2();
        this.clearViewCache();
    }

    @Override
    public boolean Q2(MenuItem item) {
        boolean handled;
        // The save item submits and consumes the click; other items fall through to super.
        if (item.getItemId() == R.id.action_save) {
            this.submitProductName();
            handled = true;
        } else {
            handled = super.Q2(item);
        }

        return handled;
    }

    private final void submitProductName() {
        Bundle args = this.E1();
        // Without a bundle nothing happens: no result is sent, the keyboard stays up and the
        // screen stays open.
        if (args != null) {
            EditText input = this.productNameInput;
            // If the input was never bound, String.valueOf yields the text null rather than a null
            // reference, and that text is what gets sent.
            this.productName = String.valueOf(input != null ? input.getText() : null);
            ResultReceiver resultReceiver = (ResultReceiver)args.getParcelable("result_receiver_result_receiver");
            if (resultReceiver != null) {
                Bundle receiveData = new Bundle();
                receiveData.putString("others_product_name", this.productName);
                // The receiver must match result code 4 and the others_product_name key, the same
                // key setupViews reads the starting name from.
                resultReceiver.send(4, receiveData);
            }

            androidx.fragment.app.c ac = this.z1();
            if (ac != null) {
                ViewUtils.hideKeyboard(ac);
            }

            this.navigateBack();
        }

    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public String getTitle() {
        return this.a2(R.string.custom_entry_edit_title);
    }

    @Override
    public String getHintTitle() {
        return this.a2(R.string.custom_entry_edit_regional_product_name_title);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if (this.E1() == null) {
            if (this.isDebugLoggingEnabled()) {
                DebugLog.debug(LOG_TAG, "DA inside setupViews(), arguments are null");
            }

        } else {
            Bundle args = this.E1();
            this.productName = args != null ? args.getString("others_product_name") : null;
            View root = this.f2();
            this.productNameInput = root != null ? (EditText) root.findViewById(R.id.custom_entry_adv_product_name_input) : null;
            EditText input = this.productNameInput;
            if (input != null) {
                String name = this.productName;
                // A missing name is shown as empty text.
                if (name == null) {
                    name = "";
                }

                input.setText(name);
            }

            input = this.productNameInput;
            if (input != null) {
                input.requestFocus();
            }

            input = this.productNameInput;
            if (input != null) {
                input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public final boolean onKey(View view, int keyCode, KeyEvent event) {
                        // submit on Enter key down
                        if (event.getAction() == 0 && keyCode == 66) {
                            CustomEntryProductEditFragment.this.submitProductName();
                        }

                        // Returning false leaves the key unconsumed, so the EditText still
                        // receives it; checking only the down action keeps one press from
                        // submitting twice.
                        return false;
                    }
                });
            }

            input = this.productNameInput;
            if (input != null) {
                // Shown after requestFocus so the keyboard opens for this input.
                ViewUtils.showKeyboard(input);
            }

        }
    }

    private static final String LOG_TAG = "CustomEntryProductEditFragment";
    private static final String SCREEN_NAME = "CustomEntryProductEdit";
    private EditText productNameInput;
    private String productName;
    private HashMap viewCache;
}
