package app.image.transition;

import coil.request.ErrorResult;
import coil.request.ImageResult;
import coil.request.SuccessResult;

import kotlin.NoWhenBranchMatchedException;

public final class RequestDispatcher implements RequestAction {
    private final DrawableTarget target;
    private final ImageResult request;

    public RequestDispatcher(DrawableTarget target, ImageResult request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public void run() {
        ImageResult r = this.request;
        // Only success and error results are handled: a success's drawable goes to the target's
        // onSuccess, an error's to its onError.
        if (r instanceof SuccessResult) {
            this.target.onSuccess(((SuccessResult) r).getDrawable());
        } else if (r instanceof ErrorResult) {
            this.target.onError(((ErrorResult) r).getDrawable());
        } else {
            // Any other ImageResult subtype lands here, so a new subtype needs its own branch.
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final class DispatcherFactory implements RequestActionFactory {

        @Override
        public RequestAction create(DrawableTarget target, ImageResult request) {
            return new RequestDispatcher(target, request);
        }

        /**
         * The factory has no state, so every instance counts as equal.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof DispatcherFactory;
        }

        /**
         * Hashing the class keeps hashCode consistent with the type-only equals.
         */
        @Override
        public int hashCode() {
            return this.getClass().hashCode();
        }

    }
}
