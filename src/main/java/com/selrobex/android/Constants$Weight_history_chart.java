/*
 * Fixed chart ranges and day counts. The padded Y bounds sit 0.375, one eighth of MAX_Y_RANGE,
 * inside 0 and 3, since 3 − 0.375 = 2.625.
 */
package com.selrobex.android;

public final class Constants$Weight_history_chart {
	public static final float MAX_X_RANGE = 6.0F;
	public static final float MAX_Y_RANGE = 3F;
	public static final float MAX_Y_RANGE_WITH_PADDING = 2.625F;
	public static final float MIN_X_Y_RANGE = 0.0F;
	public static final float MIN_Y_RANGE_WITH_PADDING = 0.375F;
	public static final int NUMBER_OF_DAYS_TO_SHOW_LABEL = 17;
	public static final int TOTAL_DAYS_IN_A_WEEK = 7;
	public static final int TOTAL_SCATTER_SERIES = 4;
	public static final int WEEKLY_DAY_PADDING = 1;
}
