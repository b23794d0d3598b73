/*
 * Pairs a title text with a body text.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface LinkedTextPair {
    String getTitleText();
    String getBodyText();
}
