/*
 * Static provider that builds an ImageProcessingRepository for a Context by delegating to
 * ImageProcessingModule.INSTANCE, then passes the result through Preconditions.d and casts it
 * back.
 */
package app.providers.ui;

import android.content.Context;

import com.selrobex.android.ui.ImageProcessingRepository;
import dagger.internal.Preconditions;
import inject.Injectable;

public abstract class ActivityProviders implements Injectable {

    public static ImageProcessingRepository provideActivity(
            Context context
    ) {
        return (ImageProcessingRepository) Preconditions.d(
                ImageProcessingModule.INSTANCE.provideImageProcessingRepository(context));
    }

}
