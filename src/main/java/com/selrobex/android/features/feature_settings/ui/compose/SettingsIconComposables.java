/*
 * Holds eleven composable lambdas, each wrapping one renderer singleton. The static initializer
 * creates them once, and plain getters return them. Each
 * ComposableLambdaKt.composableLambdaInstance call pairs a fixed int key with false and a
 * renderer. The fields are public, static and not final, so each getter returns whatever its field
 * holds at the moment of the call.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class SettingsIconComposables {
    public static final SettingsIconComposables INSTANCE;
    public static rn.p primaryIconContent;
    public static rn.p paddedIconContentA;
    public static rn.p paddedIconContentB;
    public static rn.p iconContentC;
    public static rn.p iconContentD;
    public static rn.p iconContentE;
    public static rn.p iconContentF;
    public static rn.p iconContentG;
    public static rn.p iconContentH;
    public static rn.p iconContentI;
    public static rn.p iconContentJ;

    static {
        // INSTANCE is created first; because the getters are instance methods, callers reach the
        // lambdas through it.
        INSTANCE = new SettingsIconComposables();
        // The keys are fixed ints, and each one differs from every other key in this block.
        primaryIconContent = ComposableLambdaKt.composableLambdaInstance(1936311123, false, PrimaryIconContent.INSTANCE);
        paddedIconContentA = ComposableLambdaKt.composableLambdaInstance(1114779278, false, PaddedIconContentA.INSTANCE);
        paddedIconContentB = ComposableLambdaKt.composableLambdaInstance(688499360, false, PaddedIconContentB.INSTANCE);
        // C through J wrap renderers that each draw defaultIcon tinted with
        // SettingsColors.iconColor, so these eight lambdas differ only in key and renderer class.
        iconContentC = ComposableLambdaKt.composableLambdaInstance(-1276952498, false, IconContentCRenderer.INSTANCE);
        iconContentD = ComposableLambdaKt.composableLambdaInstance(-140310473, false, IconContentDRenderer.INSTANCE);
        iconContentE = ComposableLambdaKt.composableLambdaInstance(-1951877674, false, IconContentERenderer.INSTANCE);
        iconContentF = ComposableLambdaKt.composableLambdaInstance(520497965, false, IconContentFRenderer.INSTANCE);
        iconContentG = ComposableLambdaKt.composableLambdaInstance(-1977018868, false, IconContentGRenderer.INSTANCE);
        iconContentH = ComposableLambdaKt.composableLambdaInstance(-840376843, false, IconContentHRenderer.INSTANCE);
        iconContentI = ComposableLambdaKt.composableLambdaInstance(1643023252, false, IconContentIRenderer.INSTANCE);
        iconContentJ = ComposableLambdaKt.composableLambdaInstance(503288945, false, IconContentJRenderer.INSTANCE);
    }

    /**
     * Each getter reads a static field rather than state on the instance, so every instance
     * returns the same lambda.
     */
    public final rn.p getPrimaryIconContent() {
        return SettingsIconComposables.primaryIconContent;
    }

    public final rn.p getPaddedIconContentA() {
        return SettingsIconComposables.paddedIconContentA;
    }

    public final rn.p getPaddedIconContentB() {
        return SettingsIconComposables.paddedIconContentB;
    }

    public final rn.p getIconContentC() {
        return SettingsIconComposables.iconContentC;
    }

    public final rn.p getIconContentD() {
        return SettingsIconComposables.iconContentD;
    }

    public final rn.p getIconContentE() {
        return SettingsIconComposables.iconContentE;
    }

    public final rn.p getIconContentF() {
        return SettingsIconComposables.iconContentF;
    }

    public final rn.p getIconContentG() {
        return SettingsIconComposables.iconContentG;
    }

    public final rn.p getIconContentH() {
        return SettingsIconComposables.iconContentH;
    }

    public final rn.p getIconContentI() {
        return SettingsIconComposables.iconContentI;
    }

    public final rn.p getIconContentJ() {
        return SettingsIconComposables.iconContentJ;
    }
}
