// Stand-in for Rive's Alignment (Rive's runtime is a native renderer that cannot run here): where an
// animation would sit in its view.
package app.rive.runtime.kotlin.core;

public enum Alignment {
    CENTER
}
