/*
 * Renders one full-width inline callout with the stored text and header, using margins from Dimens
 * on both axes, the default palette colour and the gray callout style. The class is itself a
 * composable-style function taking a Composer and an int, so it can be handed to a composer
 * directly. invoke only forwards to CalloutContent.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.selrobex.android.Dimens
import com.selrobex.inline_callouts.InlineCalloutsStyle

import callouts.InlineCallout

import colors.Palette

import paints.CalloutColor

internal class CalloutContentWrapper(
    private val text: String,
    private val header: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) = CalloutContent(p1, p2)

    /**
     * With i = 2, (2 and 0b1011) equals 0b0010, so the callout is redrawn only if the composer is
     * not skipping; with i = 3 the masked value is 3 and it always composes.
     */
    fun CalloutContent(composer: Composer, i: Int) {
        // Skips the content when nothing has changed since the last composition
        if (i and 0b1011 != 0b0010 || !composer.skipping) {
            val modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.verticalMargin(), horizontal = Dimens.horizontalMargin())

            // Text is passed before header, in that order, matching the constructor fields.
            InlineCallout(
                modifier,
                text,
                header,
                CalloutColor.of(Palette.defaultColor()),
                InlineCalloutsStyle.GrayThemeStyle,
                null,
                null,
                null,
                composer,
                24576,
                224
            )
        } else
            composer.skipToGroupEnd()
    }
}
