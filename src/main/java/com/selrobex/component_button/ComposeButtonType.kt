package com.selrobex.component_button

/**
 * Defines the Compose button styles.
 */
sealed class ComposeButtonType {
    /**
     * The class is sealed, so a when over these four styles can be exhaustive.
     */
    data object FSComposeButtonTypeFilled : ComposeButtonType()

    data object FSComposeButtonTypeTonal : ComposeButtonType()

    data object FSComposeButtonTypeOutline : ComposeButtonType()

    data object FSComposeButtonTypeText : ComposeButtonType()
}
