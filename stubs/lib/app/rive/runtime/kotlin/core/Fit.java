// Stand-in for Rive's Fit (Rive's runtime is a native renderer that cannot run here): how an animation
// would be fitted into its view.
package app.rive.runtime.kotlin.core;

public enum Fit {
    CONTAIN,
    COVER,
    FILL,
    FIT_WIDTH,
    FIT_HEIGHT,
    NONE,
    SCALE_DOWN
}
