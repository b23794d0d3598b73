/*
 * One key, whose value repeats result_receiver as both prefix and name.
 */
package com.selrobex.android;

public final class Constants$key_list$result_receiver {
	public static final String RESULT_RECEIVER = "result_receiver_result_receiver";
}
