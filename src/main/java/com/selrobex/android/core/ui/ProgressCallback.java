/*
 * Load steps ViewHelper.onInit runs: doInit in the task, then doSetupViews or initFailed.
 */
package com.selrobex.android.core.ui;

import com.selrobex.android.core.TaskProgressListener;

public interface ProgressCallback extends TaskProgressListener {
	public boolean doInit();
	public void doSetupViews();
	public void initFailed();
	public boolean cancelInitProcess();
}
