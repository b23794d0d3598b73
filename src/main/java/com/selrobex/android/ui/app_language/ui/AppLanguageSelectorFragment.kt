/*
 * Shows the app language selector screen and holds the Gson models for region and language pairs.
 * The screen title and the toolbar action label switch on a privacy-policy flag read from the
 * fragment arguments. onViewCreated wires a router, an actions object and a binder to the view
 * model, then re-binds the layout on each view-state update. Tapping the toolbar action tells the
 * view model where the user came from. The list deserializer builds each array element through the
 * pairing deserializer, and each pairing falls back to default values for fields that are missing.
 */
package com.selrobex.android.ui.app_language.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.selrobex.android.cores.core_common_utils.utils.JsonUtils
import com.selrobex.android.cores.core_others.databinding.AppLanguageSelectorBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.app_language.routing.AppLanguageSelectorRouter
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel
import com.selrobex.android.ui.fragments.BaseFragment
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import com.selrobex.android.R.menu as MenuIds
import com.selrobex.android.R.id as StringIds
import com.selrobex.android.R.string as StringResources

class AppLanguageSelectorFragment : BaseFragment<AppLanguageSelectorBinding>(FragmentLayouts.appLanguageSelector()) {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AppLanguageSelectorBinding = AppLanguageSelectorBinding::inflate
    val viewModel: AppLanguageSelectorFragmentViewModel by viewModels()

    /**
     * Read from the arguments on every access, so it reflects the current arguments; it is false
     * when there are no arguments or the key is missing.
     */
    private val isFromPrivacyPolicy: Boolean
        get() = arguments?.getBoolean("others_is_from_privacy_policy", false) ?: false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.appLanguageSelector, menu)
        val item = menu.findItem(StringIds.actionMenuItem)
        // The menu item uses a custom action view, whose label is set from the same flag that
        // picks the screen title.
        val view = item.actionView?.apply {
            findViewById<TextView>(StringIds.actionMenuItemText)?.text = if(isFromPrivacyPolicy) {
                getString(StringResources.privacyPolicyActionText)
            } else {
                getString(StringResources.defaultActionText)
            }
        }
        // A custom action view does not trigger onOptionsItemSelected by itself when tapped, so
        // this listener forwards its clicks there by hand.
        view?.setOnClickListener { onOptionsItemSelected(item) }
    }

    override fun onLanguageSelectionEnded() {
    }

    override fun getScreenTitle(): String{
        return getString(if(isFromPrivacyPolicy) {
            StringResources.privacyPolicyTitle
        } else {
            StringResources.defaultTitle
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            StringIds.actionMenuItem -> {
                // The safe cast means a missing "came_from" value, or one that is not a
                // CameFromSource, is reported as Default.
                viewModel.onActionItemClicked(arguments?.get("came_from") as? CameFromSource ?: CameFromSource.Default)
                return true
            }
        }
        // Items other than the language action are left to the base fragment.
        return super.onOptionsItemSelected(item)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.New
    }

    override fun shouldShowToolbar(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLanguageSelectorRouter(this, viewModel.routingAction())
        val actions = AppLanguageSelectorActions(binding, viewModel)
        val binder = AppLanguageSelectorBinder(binding, actions)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // binder never touches a binding that is gone.
        viewModel.viewState().observe(viewLifecycleOwner, Observer(binder::bind))
    }

    private var backHandled = false

    override fun shouldRetainState(): Boolean = backHandled

    override fun getViewModelClass(): Class<*> = AppLanguageSelectorFragmentViewModel::class.java

    class RegionLanguagePairingList(
        var regionLanguagePairingList: List<RegionLanguagePairing> = listOf()
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RegionLanguagePairingList) return false

            // List equality compares element by element using RegionLanguagePairing.equals, so
            // order and all four fields of each pairing matter.
            if (regionLanguagePairingList != other.regionLanguagePairingList) return false

            return true
        }

        override fun hashCode(): Int {
            return regionLanguagePairingList.hashCode()
        }

        override fun toString(): String {
            return "AppRegionLanguagePairingList(regionLanguagePairingList=$regionLanguagePairingList)"
        }

        class RegionLanguagePairingListDeserializer : JsonDeserializer<RegionLanguagePairingList> {
            override fun deserialize(
                json: JsonElement?,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): RegionLanguagePairingList {
                val pairingList = RegionLanguagePairingList()

                // A null element leaves the default empty list. Otherwise every array element
                // becomes one pairing in array order, with duplicates kept.
                json?.asJsonArray?.let { elements ->
                    val regionLanguagePairingList = arrayListOf<RegionLanguagePairing>()
                    for (element in elements) {
                        // A new pairing deserializer is made per element and called directly
                        // rather than through the context, so it runs whatever adapters are
                        // registered on the Gson instance.
                        val deserializer = RegionLanguagePairing.RegionLanguagePairingDeserializer()
                        val pairing = deserializer.deserialize(element, RegionLanguagePairing::class.java, context)
                        regionLanguagePairingList.add(pairing)
                    }
                    pairingList.regionLanguagePairingList = regionLanguagePairingList
                }

                return pairingList
            }
        }
    }

    class RegionLanguagePairing(
        var countryCode: String = "",
        var countryName: String = "",
        var languageCode: String = "",
        var isPairEnabledInApp: Boolean = true
    ) {

        /**
         * The match ignores case, so a pairing with "US"/"EN" matches "us"/"en". Unlike equals, it
         * ignores the country name and the enabled flag.
         */
        fun matchesRegionLanguage(countryCode: String, languageCode: String): Boolean {
            return this.countryCode.equals( countryCode, true)
                    && this.languageCode.equals(languageCode, true)
        }

        /**
         * Equality is case-sensitive and covers all four fields, which is stricter than
         * matchesRegionLanguage.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RegionLanguagePairing) return false

            if (countryCode != other.countryCode) return false
            if (countryName != other.countryName) return false
            if (languageCode != other.languageCode) return false
            if (isPairEnabledInApp != other.isPairEnabledInApp) return false

            return true
        }

        /**
         * The hash mixes the same four fields as equals with the usual 31 multiplier, so equal
         * pairings hash the same.
         */
        override fun hashCode(): Int {
            var result = countryCode.hashCode()
            result = 31 * result + countryName.hashCode()
            result = 31 * result + languageCode.hashCode()
            result = 31 * result + isPairEnabledInApp.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppRegionLanguagePairing(countryCode=$countryCode, countryName=$countryName, languageCode=$languageCode, isPairEnabledInApp=$isPairEnabledInApp)"
        }

        class RegionLanguagePairingDeserializer : JsonDeserializer<RegionLanguagePairing> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): RegionLanguagePairing {
                val pairing = RegionLanguagePairing()

                val jsonObject = json.asJsonObject
                // Each field is set only when its element exists and passes JsonUtils validation;
                // otherwise it keeps its default of empty text, or true for the flag. If a
                // conversion throws, the fields that come after it keep their defaults. For
                // example, if languageCode holds an object, isPairEnabledInApp stays true.
                try {
                    jsonObject.get("countryCode")
                        .takeIf { JsonUtils.instance.isValid(it) }
                        ?.apply {
                            pairing.countryCode = asString
                        }
                    // The JSON key countryEnglishName fills countryName.
                    jsonObject.get("countryEnglishName")
                        .takeIf { JsonUtils.instance.isValid(it) }
                        ?.apply {
                            pairing.countryName = asString
                        }
                    jsonObject.get("languageCode")
                        .takeIf { JsonUtils.instance.isValid(it) }
                        ?.apply {
                            pairing.languageCode = asString
                        }
                    jsonObject.get("isPairEnabled")
                        .takeIf { JsonUtils.instance.isValid(it) }
                        ?.apply {
                            pairing.isPairEnabledInApp = asBoolean
                        }
                } catch (ignored: Exception) {
                    // ignore this
                }

                return pairing
            }
        }

        companion object
    }

    /**
     * These values are passed under the "came_from" argument and forwarded to the view model when
     * the action is tapped. Default is used when no valid source was given.
     */
    enum class CameFromSource {
        OnboardingWizardFirst,
        OnboardingDataOptInBottomSheet,
        CommunicationAndPrivacy,
        CommunicationPreferences,
        DataConsent,
        CreateAccount,
        ResetPassword,
        General,
        PremiumIntercept,
        AppsAndDevices,
        Default
    }
}
