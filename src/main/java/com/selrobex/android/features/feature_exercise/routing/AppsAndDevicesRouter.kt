/*
 * Turns AppSettings events into navigation on the given fragment. The lambda registered in init
 * maps each event type to one private method, which either calls a show method on the fragment or
 * builds an Intent carrying the extras the destination reads. The snackbar path also reaches back
 * into the view model: its action connects an activity source, passing the fragment itself as
 * connector and permissions handler. The router keeps no state beyond the fragment reference and
 * does all its wiring in the constructor.
 */
package com.selrobex.android.features.feature_exercise.routing

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySourceConnector
import com.selrobex.android.R.id as ExerciseViewIds
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.IPermissionsActions
import com.google.android.material.snackbar.Snackbar
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as MaterialViewIds

internal class AppsAndDevicesRouter(
    private val fragment: AbstractFragment,
    action: b0_2<AppSettings.Event>
) {

    init {
        // Each branch forwards to one private method, so the navigation details stay out of the
        // event dispatch.
        action.j(fragment) { event ->
            when (event) {
                is AppSettings.Event.Terms ->
                    openTerms()

                is AppSettings.Event.PrivacyPolicy -> {
                    openPrivacyPolicy()
                }

                is AppSettings.Event.OpenIntent -> {
                    startIntent(event.intent)
                }

                is AppSettings.Event.Settings ->
                    openSettings()

                is AppSettings.Event.Main ->
                    openMain()

                is AppSettings.Event.ShowSnackbar ->
                    showSnackbar(event.viewModel)
            }
        }
    }

    private fun openMain() {
        fragment.showMain()
    }

    private fun openSettings() {
        // The settings screen gets an empty Intent with no extras.
        fragment.showSettings(Intent())
    }

    private fun openPrivacyPolicy() {
        // These extras tell the privacy policy screen that it was opened from the apps-and-devices
        // flow, and the string keys must match the ones the destination reads.
        fragment.showPrivacyPolicy(
            Intent()
                .putExtra("came_from", AppLanguageSelectorFragment.CameFromSource.AppsAndDevices)
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    private fun startIntent(intent: Intent) {
        fragment.launchIntent(intent)
    }

    private fun openTerms() {
        fragment.showTerms(
            Intent()
                .putExtra("others_is_terms", true)
        )
    }

    private fun showSnackbar(model: AppsAndDevicesFragmentViewModel) {
        val context = fragment.requireContext()
        val messageText = model.currentSource().toCustomString(
            context
        )
        // If the fragment has no view yet, or the layout has no snackbarAnchor, the lookup gives
        // null and no snackbar is shown at all.
        val fragmentView = fragment.view?.findViewById<View>(ExerciseViewIds.snackbarAnchor)
        fragmentView?.let {
            // The localized format string takes the current source's label as its argument through
            // String.format.
            val finalText = context.getString(StringResources.snackbarMessageFormat).format(messageText)
            val snackbar = Snackbar.make(it, finalText, Snackbar.LENGTH_LONG).apply {
                val snackBarTextView =
                    this.view.findViewById<View>(MaterialViewIds.snackbarText) as? TextView
                // This raises the line limit to five so a long message is not cut off, and a
                // failed cast leaves the default limit in place.
                snackBarTextView?.maxLines = 5
            }
            snackbar.setAction(context.getString(StringResources.snackbarActionLabel).uppercase()) { view ->
                onSnackbarAction(model, view)
            }
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .show()
        }
    }

    private fun onSnackbarAction(model: AppsAndDevicesFragmentViewModel, view: View) {
        // Both casts throw ClassCastException unless the fragment implements
        // IActivitySourceConnector and IPermissionsActions, and the tapped view is not used.
        model.connectActivitySource(fragment as IActivitySourceConnector, fragment as IPermissionsActions)
    }
}
