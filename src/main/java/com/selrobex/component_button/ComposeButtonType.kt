/*
 * Closed set of four singleton button styles, so a when over ComposeButtonType can be exhaustive
 * without an else branch.
 */
package com.selrobex.component_button

/**
 * Defines the Compose button styles.
 */
sealed class ComposeButtonType {
    data object ComposeButtonTypeFilled : ComposeButtonType()

    data object ComposeButtonTypeTonal : ComposeButtonType()

    data object ComposeButtonTypeOutline : ComposeButtonType()

    data object ComposeButtonTypeText : ComposeButtonType()
}
