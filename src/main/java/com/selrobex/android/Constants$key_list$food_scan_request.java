/*
 * String keys for a food scan request, each value prefixed with food_scan_request_.
 */
package com.selrobex.android;

public final class Constants$key_list$food_scan_request {
	public static final String BRAND = "food_scan_request_brand";
	public static final String IS_FROM_FOOD_SCAN_REQUEST = "food_scan_request_is_from_food_scan_request";
	public static final String MANUFACTURER_TYPE = "food_scan_request_manufacturer_type";
	public static final String TITLE = "food_scan_request_title";
}
