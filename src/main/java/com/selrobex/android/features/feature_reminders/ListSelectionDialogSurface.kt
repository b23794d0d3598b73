/*
 * Wraps the option list in a full-width, rounded dialog surface. It passes the options and both
 * callbacks unchanged to composeOptionsColumn. Choosing a row therefore reports the choice and
 * dismisses through the same two callbacks.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.selrobex.android.LocalAppColors

@Composable
internal fun RemindersComposeFragment.composeDialogSurface(
    options: List<Pair<String, String>>,
    onItemSelected: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // heightIn caps the surface at 500dp, so a long option list scrolls inside the LazyColumn
    // instead of making the dialog taller.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .heightIn(max = 500.dp),
        shape = RoundedCornerShape(16.dp),
        color = LocalAppColors.current.surface,
        tonalElevation = 4.dp
    ) { composeOptionsColumn(options, onItemSelected, onDismissRequest) }
}
