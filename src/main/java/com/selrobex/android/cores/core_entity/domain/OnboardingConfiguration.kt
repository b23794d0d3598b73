/*
 * Holds onboarding settings: a version id, the flow variant, the progress indicator, the tag line,
 * the skip behaviour and the start button style. Values are filled by key through the setters in
 * addValueSetters and written back under the same keys by writeProperties, with enums converted by
 * name both ways. The companion get builds a default instance and populates it using the resource
 * key and the language and country parameters. As a Parcelable, writeToParcel and
 * OnboardingConfigurationCreator must keep the same field order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.OrdinalScreenItem
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

class OnboardingConfiguration(
    var versionId: String = "0",
    var flowVariant: FlowVariant = FlowVariant.WizardFirst,
    var progressIndicator: Boolean = true,
    var tagLineOption: String = "",
    var skipping: SkipOption = SkipOption.SkipInSignup,
    var startButtonVariant: StartButtonVariant = StartButtonVariant.Solid
) : BaseDomainObject(), Parcelable {

    enum class SkipOption {
        NoSkip, SkipOnInitial, SkipInWizard, SkipInSignup;

        companion object {
            /**
             * valueOf needs an exact, case-sensitive constant name and throws
             * IllegalArgumentException for anything else.
             */
            fun fromName(value: String) =
                valueOf(value)
        }
    }

    enum class StartButtonVariant {
        Outline, Solid;

        companion object {
            /**
             * As with SkipOption, an unknown or differently cased name throws
             * IllegalArgumentException.
             */
            fun fromName(value: String) =
                valueOf(value)
        }
    }

    enum class FlowVariant : OrdinalScreenItem {
        WizardFirst, CredentialsFirst, Mixed;

        companion object {
            /**
             * This indexes values() directly, so any number outside 0..2 throws
             * ArrayIndexOutOfBoundsException.
             */
            fun fromOrdinal(i: Int) =
                values()[i]

            fun fromName(value: String) =
                valueOf(value)
        }

        override fun getOrdinal(): Int = ordinal
        /**
         * Mixed reaches the else branch and resolves to the RegistrationMixed screen.
         */
        override fun getScreenInfo() =
            when (this) {
                WizardFirst -> NavigatorRegistry.getInstance()
                    .getScreenInfo(GlobalNavigatorKey.RegistrationWizardFirst)
                CredentialsFirst -> NavigatorRegistry.getInstance()
                    .getScreenInfo(GlobalNavigatorKey.RegistrationCredentialFirst)
                else -> NavigatorRegistry.getInstance()
                    .getScreenInfo(GlobalNavigatorKey.RegistrationMixed)
            }
    }

    // Loads a value through a store created for the given context
    override suspend fun loadFromStore(context: Context): Any? =
        getStoreManager(context).load(this)

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(OnboardingConfigurationChildMapping())
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        // The key is spelled versionID while the field is versionId. writeProperties writes under
        // the same key.
        map["versionID"] = object : StringCallback {
            override fun onValue(value: String) {
                versionId = value
            }
        }
        map["flowVariant"] = object : StringCallback {
            override fun onValue(value: String) {
                flowVariant = FlowVariant.fromName(value)
            }
        }
        map["progressIndicator"] = object : StringCallback {
            override fun onValue(value: String) {
                // toBoolean gives true only for "true" in any letter case. Anything else, such as
                // "1" or "yes", gives false.
                progressIndicator = value.toBoolean()
            }
        }
        map["tagLineOption"] = object : StringCallback {
            override fun onValue(value: String) {
                tagLineOption = value
            }
        }
        map["skipping"] = object : StringCallback {
            override fun onValue(value: String) {
                skipping = SkipOption.fromName(value)
            }
        }
        // The key wizardStartNowButtonStyle feeds startButtonVariant, and writeProperties uses the
        // same key.
        map["wizardStartNowButtonStyle"] = object : StringCallback {
            override fun onValue(value: String) {
                startButtonVariant = StartButtonVariant.fromName(value)
            }
        }
    }

    /**
     * The reset values differ from the constructor defaults: flowVariant becomes Mixed instead of
     * WizardFirst, and startButtonVariant becomes Outline instead of Solid.
     */
    override fun clear() {
        super.clear()
        versionId = "0"
        flowVariant = FlowVariant.Mixed
        progressIndicator = true
        tagLineOption = ""
        skipping =
            SkipOption.SkipInSignup
        startButtonVariant =
            StartButtonVariant.Outline
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("versionID", versionId)
        // Enum toString returns the constant name here, so the written text parses back through
        // fromName.
        writer.writeProperty("flowVariant", flowVariant.toString())
        writer.writeProperty("progressIndicator", progressIndicator.toString())
        writer.writeProperty("tagLineOption", tagLineOption)
        writer.writeProperty("skipping", skipping.toString())
        writer.writeProperty("wizardStartNowButtonStyle", startButtonVariant.toString())
    }


    /**
     * Registers the onboardingConfiguration element name with no element object and no children.
     */
    private class OnboardingConfigurationChildMapping : ElementMapping {

        override fun getElementName(): String = "onboardingConfiguration"
        override fun getElement(): XmlElement? = null
        override fun setElement(result: XmlElement) {}
        override fun findChildren(container: XmlElement): Array<XmlElement>? = null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingConfiguration> =
            OnboardingConfigurationCreator()

        /**
         * Returns the same instance after populate finishes, so its fields hold whatever the
         * setters received.
         */
        suspend fun get(context: Context): OnboardingConfiguration {
            val configuration = OnboardingConfiguration()
            configuration
                .populate(context,
                    StringResources.onboardingConfigurationKey, arrayOf(
                        arrayOf("phonelang", LocaleHelper.languageTag),
                        arrayOf("phonemarket", LocaleHelper.country2),
                    )
                )
            return configuration
        }
    }

    class OnboardingConfigurationCreator : Parcelable.Creator<OnboardingConfiguration> {
        override fun createFromParcel(parcel: Parcel): OnboardingConfiguration {
            // Fields are read in exactly the order writeToParcel writes them. A null string fails
            // at !! with NullPointerException, and an unknown enum name makes valueOf throw.
            return OnboardingConfiguration(
                parcel.readString()!!,
                FlowVariant.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readString()!!,
                SkipOption.valueOf(parcel.readString()!!),
                StartButtonVariant.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<OnboardingConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(versionId)
        dest.writeString(flowVariant.name)
        // The boolean is stored as 1 or 0, and createFromParcel treats any non-zero value as true.
        dest.writeInt(if (progressIndicator) 1 else 0)
        dest.writeString(tagLineOption)
        dest.writeString(skipping.name)
        dest.writeString(startButtonVariant.name)
    }
}
