/*
 * Static provider that turns an ImageProcessingRepository into a ProcessCameraImageUseCase through
 * ImageProcessingModule.INSTANCE. The result passes through Preconditions.d and is then cast back
 * to the use-case type.
 */
package app.providers.ui;

import com.selrobex.android.ui.ImageProcessingRepository;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import dagger.internal.Preconditions;
import inject.Injectable;

public abstract class CameraImageProviders implements Injectable {

    public static ProcessCameraImageUseCase provideProcessCameraImageUseCase(
            ImageProcessingRepository imageProcessingRepository
    ) {
        return (ProcessCameraImageUseCase) Preconditions.d(
                ImageProcessingModule.INSTANCE.provideProcessCameraImageUseCase(imageProcessingRepository));
    }

}
