/*
 * Holds a single shared Compose decoration lambda for text fields. It draws the inner text field
 * with nothing added around it.
 */
package com.selrobex.android

import androidx.compose.runtime.Composable

object TextFieldSingletons {
    val decorator: @Composable (@Composable () -> Unit) -> Unit =
        DecorationLambda.decorate

    private object DecorationLambda {
        val decorate: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
            innerTextField()
        }
    }
}
