/*
 * A single-method contract that takes a ContactFormActivity to inject and returns nothing.
 */
package app.contact;

import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity;

public interface ContactFormInjector {
    void inject(ContactFormActivity activity);
}
