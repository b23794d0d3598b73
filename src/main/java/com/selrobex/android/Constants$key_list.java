/*
 * An empty class with no members; the key lists live in the Constants$key_list$ classes.
 */
package com.selrobex.android;

public final class Constants$key_list {
}
