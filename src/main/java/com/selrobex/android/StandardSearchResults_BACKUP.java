/*
 * Declares an empty public class with no fields or methods.
 */
package com.selrobex.android;

public class StandardSearchResults_BACKUP {
}
