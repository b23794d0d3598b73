/*
 * Wraps the callout in the app theme. Content calls ViewModelComponentBuilder.Theme with false and
 * a remembered lambda built from a new CalloutContentWrapper holding the same text and header.
 * invoke forwards to Content.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import com.selrobex.android.ViewModelComponentBuilder

internal class ContentWrapper(private val text: String,
                             private val header: String
):  Function2<Composer, Int, Unit> {
    /**
     * Same mask test as the callout: with i = 2 and the composer skipping, the theme and callout
     * are not entered again.
     */
    fun Content(composer: Composer, i: Int) {
        // Skips the content when nothing has changed since the last composition
        if (i and 0b1011 != 0b0010 || !composer.skipping)
            ViewModelComponentBuilder.Theme(
                false,
                rememberComposableLambda(681263554, true, CalloutContentWrapper(text, header), composer, 54),
                composer,
                0b00110000,
                1
            )
        else
            composer.skipToGroupEnd()
    }

    override fun invoke(p1: Composer, p2: Int) {
        Content(p1, p2)
    }
}
