/*
 * Integer codes, each a distinct multiple of 10000 from 10000 to 90000, so no two share a value.
 */
package com.selrobex.android;

public final class Constants$activity_code {
	public static final int basic = 10000;
	public static final int dialog = 60000;
	public static final int exercise_diary_add = 70000;
	public static final int food_detail = 40000;
	public static final int food_image_capture = 80000;
	public static final int food_journal_add = 50000;
	public static final int main = 30000;
	public static final int register_splash = 90000;
	public static final int registration = 20000;
}
