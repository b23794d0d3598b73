package com.selrobex.android.ui.privacy_and_communication.ui;

import androidx.compose.material.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.selrobex.android.AppColorLocals;

import kotlin.Unit;

import n1.k_2;

import com.selrobex.android.R;

import rn.p;

/**
 * Holds four composable icon lambdas as static singletons.
 */
public final class PrivacyAndCommunicationComposables {
    public static final PrivacyAndCommunicationComposables INSTANCE = new PrivacyAndCommunicationComposables();
    /**
     * The first argument is the lambda's Compose key and must stay distinct per entry; false marks
     * it as not tracked.
     */
    public static p iconComposable1 = ComposableLambdaKt.composableLambdaInstance(29360707, false, IconComposable1.INSTANCE);
    public static p iconComposable2 = ComposableLambdaKt.composableLambdaInstance(-616345812, false, IconComposable2.INSTANCE);
    public static p iconComposable3 = ComposableLambdaKt.composableLambdaInstance(-1786431042, false, IconComposable3.INSTANCE);
    public static p iconComposable4 = ComposableLambdaKt.composableLambdaInstance(-1835494425, false, IconComposable4.INSTANCE);

    public final p getIconComposable1() {
        return iconComposable1;
    }

    public final p getIconComposable2() {
        return iconComposable2;
    }

    public final p getIconComposable3() {
        return iconComposable3;
    }

    public final p getIconComposable4() {
        return iconComposable4;
    }

    /**
     * All four icon classes draw the same privacy icon with the theme's icon tint and differ only
     * in their lambda key.
     */
    static final class IconComposable1 implements p {
        public static final PrivacyAndCommunicationComposables.IconComposable1 INSTANCE = new PrivacyAndCommunicationComposables.IconComposable1();

        IconComposable1() {
        }

        /**
         * Example: changed 2 gives (2 & 11) ^ 2 = 0, so composer.k() alone decides; changed 3
         * gives 1 and always draws.
         */
        public final void Content(Composer composer, int changed) {
            // Skips the icon when the inputs are unchanged and the composer allows skipping
            if ((((changed & 11) ^ 2) != 0) || !composer.k()) {
                IconKt.b(k_2.b(ImageVector.k, R.drawable.privacyIcon, composer, 8), null, null, composer.o(AppColorLocals.getLocalAppColors()).getIconTint(), composer, 48, 4);
            } else {
                composer.K();
            }

        }

        @Override
        public Object invoke(Object composer, Object changed) {
            this.Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static final class IconComposable2 implements p {
        public static final PrivacyAndCommunicationComposables.IconComposable2 INSTANCE = new PrivacyAndCommunicationComposables.IconComposable2();

        IconComposable2() {
        }

        public final void Content(Composer composer, int changed) {
            // Skips the icon when the inputs are unchanged and the composer allows skipping
            if ((((changed & 11) ^ 2) != 0) || !composer.k()) {
                IconKt.b(k_2.b(ImageVector.k, R.drawable.privacyIcon, composer, 8), null, null, composer.o(AppColorLocals.getLocalAppColors()).getIconTint(), composer, 48, 4);
            } else {
                composer.K();
            }

        }

        @Override
        public Object invoke(Object composer, Object changed) {
            this.Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static final class IconComposable3 implements p {
        public static final PrivacyAndCommunicationComposables.IconComposable3 INSTANCE = new PrivacyAndCommunicationComposables.IconComposable3();

        IconComposable3() {
        }

        public final void Content(Composer composer, int changed) {
            // Skips the icon when the inputs are unchanged and the composer allows skipping
            if ((((changed & 11) ^ 2) != 0) || !composer.k()) {
                IconKt.b(k_2.b(ImageVector.k, R.drawable.privacyIcon, composer, 8), null, null, composer.o(AppColorLocals.getLocalAppColors()).getIconTint(), composer, 48, 4);
            } else {
                composer.K();
            }

        }

        @Override
        public Object invoke(Object composer, Object changed) {
            this.Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static final class IconComposable4 implements p {
        public static final PrivacyAndCommunicationComposables.IconComposable4 INSTANCE = new PrivacyAndCommunicationComposables.IconComposable4();

        IconComposable4() {
        }

        public final void Content(Composer composer, int changed) {
            // Skips the icon when the inputs are unchanged and the composer allows skipping
            if ((((changed & 11) ^ 2) != 0) || !composer.k()) {
                IconKt.b(k_2.b(ImageVector.k, R.drawable.privacyIcon, composer, 8), null, null, composer.o(AppColorLocals.getLocalAppColors()).getIconTint(), composer, 48, 4);
            } else {
                composer.K();
            }

        }

        @Override
        public Object invoke(Object composer, Object changed) {
            this.Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }
}
