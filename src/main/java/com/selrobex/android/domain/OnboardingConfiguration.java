/*
 * Holds the onboarding settings the server returns for the phone's language and market. It travels
 * across a Parcel as one serialized string. fetch loads a new instance from the onboarding
 * endpoint. registerFields maps server keys to field objects for parsing, and writeFields writes
 * the same keys, so serialize and ResponseParser round-trip. The field initializers give a new
 * object's defaults, while reset supplies different values for flowVariant and startButtonVariant.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class OnboardingConfiguration extends com.selrobex.android.data.BaseEntity implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which parses the stored string again.
     */
    public static final Creator<OnboardingConfiguration> CREATOR = new Creator<OnboardingConfiguration>() {
        @Override
        public OnboardingConfiguration createFromParcel(Parcel source) {
            return new OnboardingConfiguration(source);
        }

        @Override
        public OnboardingConfiguration[] newArray(int size) {
            return new OnboardingConfiguration[size];
        }
    };
    String versionId = "0";
    FlowVariant flowVariant = FlowVariant.WizardFirst;
    boolean progressIndicator = true;
    String tagLineOption = "";
    SkipOption skipOption = SkipOption.SkipInSignup;
    StartButtonVariant startButtonVariant = StartButtonVariant.Solid;
    public OnboardingConfiguration() {
    }

    public OnboardingConfiguration(Parcel in) {
        this();
        loadFromParcel(in);
    }

    /**
     * Reads exactly the one string writeToParcel wrote and parses it into this object.
     */
    private void loadFromParcel(Parcel in) {
        final com.selrobex.android.data.ResponseParser parser = new com.selrobex.android.data.ResponseParser();
        final String content = in.readString();
        parser.parse(content, this);
    }

    public static OnboardingConfiguration fetch(final Context context) {
        final OnboardingConfiguration configuration = new OnboardingConfiguration();
        final ArrayList<String[]> args = new ArrayList<>();

        args.add(new String[]{"phonelang", com.selrobex.android.data.LocaleInfo.getLanguage()});
        args.add(new String[]{"phonemarket", com.selrobex.android.data.LocaleInfo.getMarket()});

        configuration.loadFromServer(context, R.string.path_onboarding_configuration, args.toArray(new String[args.size()][2]));
        return configuration;
    }

    @Override
    protected void reset() {
        super.reset();
        versionId = "0";
        flowVariant = FlowVariant.Mixed;
        progressIndicator = true;
        tagLineOption = "";
        skipOption = SkipOption.SkipInSignup;
        startButtonVariant = StartButtonVariant.Outline;
    }

    public FlowVariant getFlowVariant() {
        return flowVariant;
    }

    @Override
    protected void registerItems(Collection<com.selrobex.android.data.DataItem> output) {
        super.registerItems(output);
        output.add(new OnboardingConfigurationItem(this));
    }

    @Override
    protected void registerFields(HashMap<String, com.selrobex.android.data.DataField> output) {
        super.registerFields(output);
        output.put("versionID", new OnboardingVersionIdField(this));
        output.put("flowVariant", new OnboardingFlowVariantField(this));
        output.put("progressIndicator", new OnboardingProgressIndicatorField(this));
        output.put("tagLineOption", new OnboardingTagLineOptionField(this));
        output.put("skipping", new OnboardingSkippingField(this));
        output.put("wizardStartNowButtonStyle", new OnboardingStartButtonStyleField(this));
    }

    public SkipOption getSkipOption() {
        return skipOption;
    }

    @Override
    public void writeFields(com.selrobex.android.data.DataRecord output) {
        super.writeFields(output);
        // The keys are server names: versionID, skipping and wizardStartNowButtonStyle carry
        // versionId, skipOption and startButtonVariant.
        output.put("versionID", versionId);
        // Enums are written with toString, which is the constant name here, so the parse helpers
        // built on Enum.valueOf can read them back.
        output.put("flowVariant", flowVariant.toString());
        output.put("progressIndicator", String.valueOf(progressIndicator));
        output.put("tagLineOption", tagLineOption);
        output.put("skipping", skipOption.toString());
        output.put("wizardStartNowButtonStyle", startButtonVariant.toString());
    }

    public StartButtonVariant getStartButtonVariant() {
        return startButtonVariant;
    }

    public String getTagLineOption() {
        return tagLineOption;
    }

    public String getVersionId() {
        return versionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isProgressIndicator() {
        return progressIndicator;
    }

    /**
     * Reads the variant stored in app settings, not this object's flowVariant field.
     */
    public FlowVariant loadFlowVariant(Context context) {
        return com.selrobex.android.AppSettings.getOnboardingFlowVariant(context);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The whole object travels as its serialized text, so the Parcel constructor must read it
        // back with a single readString.
        final String content = this.serialize();
        parcel.writeString(content);
    }

    public enum StartButtonVariant {
        Outline, Solid;

        /**
         * Like the other parse helpers, throws IllegalArgumentException for any name that is not a
         * constant.
         */
        public static StartButtonVariant parseStartButtonVariant(String str) {
            return Enum.valueOf(StartButtonVariant.class, str);
        }
    }

    public enum SkipOption {
        NoSkip, SkipOnInitial, SkipInWizard, SkipInSignup;

        public static SkipOption parseSkipOption(String str) {
            return Enum.valueOf(SkipOption.class, str);
        }

    }

    public enum FlowVariant {
        WizardFirst,
        CredentialsFirst,
        Mixed;

        /**
         * Indexes values() directly, so an ordinal outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static FlowVariant fromOrdinal(int ordinal) {
            return FlowVariant.values()[ordinal];
        }

        public static FlowVariant parseFlowVariant(String str) {
            return Enum.valueOf(FlowVariant.class, str);
        }

        /**
         * Maps each flow variant to the screen variant of the same name; Mixed is handled by the
         * default branch.
         */
        public com.selrobex.android.ui.OnboardingScreenVariant getScreenVariant() {
            switch (this) {
                case WizardFirst: return com.selrobex.android.ui.OnboardingScreenVariant.WizardFirst;
                case CredentialsFirst: return com.selrobex.android.ui.OnboardingScreenVariant.CredentialsFirst;
                default: return com.selrobex.android.ui.OnboardingScreenVariant.Mixed;
            }

        }
    }
}
