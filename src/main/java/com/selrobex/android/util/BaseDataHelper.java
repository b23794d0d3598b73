/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.selrobex.android.util;

abstract public class BaseDataHelper {
}
