package app.image.transition;

import coil.request.ImageResult;

/**
 * An interface for running actions on a transitioning target based on the request's status.
 */
public interface RequestAction {

    void run();

    /**
     * Turns a target and a request into a runnable action.
     */
    interface RequestActionFactory {

        Holder holder = Holder.instance;

        /**
         * Each call binds exactly one target to one request.
         */
        RequestAction create(DrawableTarget drawableTarget, ImageResult request);

        /*
         * The default way to create [RequestAction]s,
         * which passes the request's result straight to the target.
         */
        RequestActionFactory defaultFactory = new RequestDispatcher.DispatcherFactory();

        /**
         * Has a private constructor, so the instance field is its only instance.
         */
        final class Holder {

            static final Holder instance = new Holder();

            private Holder() {
            }
        }
    }
}
