/*
 * Embeds an XML layout holding a notifications button into Compose through AndroidView. The
 * factory inflates the layout once. Each update pass sets the button's click listener again, so a
 * tap always sends TurnOnNotificationsClicked to the most recent onUiEvent callback.
 */
package com.selrobex.android.ui.communication_preferences.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.selrobex.android.R.id as Ids
import com.selrobex.android.R.layout as Layouts

object CommunicationPreferencesButtonView {

    @Composable
    fun Content(onUiEvent: (events: CommunicationPreferencesUiEvent) -> Unit) {
        AndroidView(
            factory = { createLayout(it) },
            update = { bindButton(onUiEvent, it) }
        )
    }

    /**
     * The FrameLayout only serves as the inflation parent, with attachToRoot false, so the layout
     * params of the XML root get resolved; the value returned is the inflated root view, not the
     * FrameLayout.
     */
    private fun createLayout(context: Context): View = FrameLayout(context).run {
        LayoutInflater
            .from(context)
            .inflate(Layouts.turn_on_notifications, this, false)
    }

    private fun bindButton(onUiEvent: (events: CommunicationPreferencesUiEvent) -> Unit, view: View) {
        view.findViewById<Button>(Ids.turn_on_notifications_button).setOnClickListener {
            onButtonClicked(onUiEvent)
        }
    }

    private fun onButtonClicked(onUiEvent: (events: CommunicationPreferencesUiEvent) -> Unit) =
        onUiEvent(CommunicationPreferencesUiEvent.TurnOnNotificationsClicked.INSTANCE)
}
