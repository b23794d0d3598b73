/*
 * Static provider that turns an ImageProcessingRepository into a ProcessImageFromAlbumUseCase
 * through ImageProcessingModule.INSTANCE. The result passes through Preconditions.d and is cast
 * back, so the repository must be available first.
 */
package app.providers.ui;

import com.selrobex.android.ui.ImageProcessingRepository;
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase;
import dagger.internal.Preconditions;
import inject.Injectable;

public abstract class AlbumImageProviders implements Injectable {

    public static ProcessImageFromAlbumUseCase provideProcessImageFromAlbumUseCase(
            ImageProcessingRepository imageProcessingRepository
    ) {
        return (ProcessImageFromAlbumUseCase) Preconditions.d(
                ImageProcessingModule.INSTANCE.provideProcessImageFromAlbumUseCase(imageProcessingRepository));
    }

}
