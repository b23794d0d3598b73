/*
 * Extends ProgressCallback with the two accessors FragmentHelper needs: the owning Fragment and
 * its helper.
 */
package com.selrobex.android.core.ui;

import android.support.v4.app.Fragment;

public interface FragmentProgressCallback extends ProgressCallback {
	public com.selrobex.android.core.ui.FragmentHelper getHelper();
	public Fragment getFragment();
}
