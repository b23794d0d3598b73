/*
 * Empty abstract base that only binds its subclasses to the ViewStateRenderer contract.
 */
package com.selrobex.android.ui.data_consent.ui;

import viewstate.ViewStateRenderer;

public abstract class DataConsentGeneratedBase implements ViewStateRenderer {

}
