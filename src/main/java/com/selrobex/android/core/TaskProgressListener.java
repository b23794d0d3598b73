package com.selrobex.android.core;

/**
 * Interface to communicate while progress status between AbstractTask instances and activity
 *
 */
public interface TaskProgressListener {
	/**
	 * Called only when the task was created with showProgress true.
	 */
	public void onShowTaskProgress(String message);
	public void onDismissTaskProgress();
}
