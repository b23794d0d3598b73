/*
 * Wraps the two icon renderers as composable lambdas when the class loads, each with a fixed
 * integer key and the flag false; the getters return the static fields.
 */
package com.selrobex.android.component_premium_revamp;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class PremiumComposables {
    public static final PremiumComposables shared = new PremiumComposables();

    /**
     * Public and non-final, so code can replace it, and the getters then return the replacement.
     */
    public static tn.p plainIconContent = ComposableLambdaKt.composableLambdaInstance(569083431, false, PlainIconContent.instance);

    public static tn.p labeledIconContent = ComposableLambdaKt.composableLambdaInstance(1254281822, false, LabeledIconContent.instance);

    public final tn.p getPlainIconContent() {
        return plainIconContent;
    }

    public final tn.p getLabeledIconContent() {
        return labeledIconContent;
    }
}
