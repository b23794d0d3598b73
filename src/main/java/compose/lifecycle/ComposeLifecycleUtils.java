/*
 * Resolves a ViewModelProvider.Factory during composition. Owners that implement
 * HasDefaultViewModelProviderFactory get one from ViewCompositionHelper.createFactory, built from
 * a Context read through the composer and a value read from the owner. Any other owner yields
 * null.
 */
package compose.lifecycle;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import viewmodel.ViewCompositionHelper;

public abstract class ComposeLifecycleUtils {

    public static final ViewModelProvider.Factory resolveLifecycleRegistry(ViewModelStoreOwner owner, Composer composer, int $changed) {
        composer.A(1770922558);
        // Callers must handle null, which is what owners without a default factory produce.
        ViewModelProvider.Factory defaultFactory = owner instanceof HasDefaultViewModelProviderFactory
                ? ViewCompositionHelper.createFactory((Context) composer.o(AndroidCompositionLocals_androidKt.g()), ((HasDefaultViewModelProviderFactory) owner).o1())
                : null;
        composer.T();
        return defaultFactory;
    }
}
