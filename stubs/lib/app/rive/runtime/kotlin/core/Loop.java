// Stand-in for Rive's Loop (Rive's runtime is a native renderer that cannot run here): how an animation
// repeats; ONESHOT plays it once.
package app.rive.runtime.kotlin.core;

public enum Loop {
    ONESHOT
}
