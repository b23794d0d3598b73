/*
 * Declares an empty abstract base type with nothing to inherit.
 */
package com.selrobex.android.util;

abstract public class BaseCacheHelper {
}
