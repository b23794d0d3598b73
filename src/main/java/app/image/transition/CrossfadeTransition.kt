/*
 * Builds a crossfade from the target's current drawable to the drawable in the image result and
 * hands it to the target through its success or error callback. The nested Factory decides per
 * result whether to crossfade. A success loaded from any source but the memory cache gets a
 * crossfade, and every other result goes to the default factory. Both the factory and the
 * transition reject a non-positive duration when they are built.
 */
package app.image.transition

import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.drawable.CrossfadeDrawable

/** A [RequestAction] that crossfades between the start and end drawables. */
class CrossfadeTransition internal constructor(
        private val target: DrawableTarget,
        private val request: ImageResult,
        val durationMillis: Int,
        val preferExactIntrinsicSize: Boolean,
) : RequestAction {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun run() {
        val transition = CrossfadeDrawable(
                target.drawable,
                request.drawable,
                request.request.scale,
                durationMillis,
                request !is SuccessResult || !request.isPlaceholderCached,
                preferExactIntrinsicSize,
        )
        // A result that is neither a success nor an error gets no callback.
        when (request) {
            is SuccessResult -> target.onSuccess(transition)
            is ErrorResult ->  target.onError(transition)
        }
    }

    class Factory(
            private val durationMillis: Int = 100,
            private val preferExactIntrinsicSize: Boolean = false,
    ) : RequestAction.RequestActionFactory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: DrawableTarget, request: ImageResult): RequestAction {
            // Errors and memory-cache hits skip the fade and use the default factory's action.
            if (request !is SuccessResult || request.dataSource == DataSource.MEMORY_CACHE) {
                return RequestAction.RequestActionFactory.defaultFactory.create(target, request)
            }
            return CrossfadeTransition(target, request, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Factory &&
                    durationMillis == other.durationMillis &&
                    preferExactIntrinsicSize == other.preferExactIntrinsicSize
        }

        /**
         * Matches equals by hashing both settings. For example, 100 and false give 100 * 31 + 1237
         * = 4337.
         */
        override fun hashCode(): Int {
            var result = durationMillis
            result = result * 31 + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
