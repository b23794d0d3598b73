/*
 * Defines two FragmentInfo navigation entries, one for the contact-us screen and one for its form,
 * as anonymous subclasses held in the companion of an abstract base. Each entry pairs a title
 * string, a host activity, a navigator ordinal from GlobalNavigatorKey and a fragment factory.
 */
package app.contactus.navigation

import android.content.Context
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactUsActivity
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as ContactNavigationIds

abstract class ContactUsScreenKeys : FragmentInfo() {
    companion object {
        /**
         * Every property is a getter, so its value is computed on each access rather than stored.
         */
        val contactUsScreen: FragmentInfo = object : ContactUsScreenKeys() {
            override val titleResId: Int get() = ContactNavigationIds.contactUsTitle
            // Only the contact-us screen overrides isFromDialog (reuse flags). The form screen keeps the
            // inherited value.
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = ContactUsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.ContactUs.customOrdinal()
            // Returns a new fragment on every call and does not use the context argument.
            override fun createFragment(context: Context): AbstractFragment = ContactUsFragment()
        }

        val contactUsFormScreen: FragmentInfo = object : ContactUsScreenKeys() {
            override val titleResId: Int get() = ContactNavigationIds.contactFormTitle
            override val activityClass: Class<*> get() = ContactFormActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.ContactUsForm.customOrdinal()
            // Like the first entry, this one builds a new fragment per call and ignores the
            // context.
            override fun createFragment(context: Context): AbstractFragment = ContactUsFormFragment()
        }
    }
}
