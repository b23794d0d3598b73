package com.selrobex.android.features.feature_contact_us.ui.activity

/**
 * Hosts the contact form (ContactUsScreenKeys.contactUsFormScreen): the gray action bar screen with
 * a back icon; its members are injected through ContactFormActivityBase.
 */
class ContactFormActivity : ContactFormActivityBase()
