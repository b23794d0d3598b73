/*
 * Enumerates two kinds of icon content: Text and Drawable.
 */
package com.selrobex.android.ui.customviews

enum class IconContentType {
    Text,
    Drawable;
}
