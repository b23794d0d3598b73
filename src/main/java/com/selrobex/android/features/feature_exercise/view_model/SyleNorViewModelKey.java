package com.selrobex.android.features.feature_exercise.view_model;

import injection.Injectable;

public abstract class SyleNorViewModelKey implements Injectable {

    public static String getKey() {
        // The key comes from SyleNorViewModelName, so keep the two in step.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(SyleNorViewModelName.getClassName());
    }
}
