package app.image.transition;

import coil.request.d_2;
import coil.request.h_2;
import coil.request.o_2;

import kotlin.NoWhenBranchMatchedException;

public final class RequestDispatcher implements RequestAction {
    private final DrawableTarget target;
    private final h_2 request;

    public RequestDispatcher(DrawableTarget target, h_2 request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public void run() {
        h_2 r = this.request;
        // Only o_2 and d_2 requests are handled: o_2 values go to the target's a, and d_2 values
        // go to its c.
        if (r instanceof o_2) {
            this.target.a(((o_2) r).a());
        } else if (r instanceof d_2) {
            this.target.c(((d_2) r).a());
        } else {
            // Any other h_2 subtype lands here, so a new subtype needs its own branch.
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final class DispatcherFactory implements RequestActionFactory {

        @Override
        public RequestAction create(DrawableTarget target, h_2 request) {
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
