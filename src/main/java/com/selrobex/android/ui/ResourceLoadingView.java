package com.selrobex.android.ui;

import android.content.Context;

/**
 * Receives loading progress: a start, then a finish or an error, each with a message.
 */
public interface ResourceLoadingView {
	public void showLoadingStart();
	public void showLoadingFinish(String resultMessage);
	public void showLoadingError(String resultMessage);
	
	/**
	 * Get context of the implementing view
	 */
	public Context getContext();
}
