// Stand-in for Rive's PlayableInstance (Rive's runtime is a native renderer that cannot run here): an
// animation that plays, as reported to listeners.
package app.rive.runtime.kotlin.core;

public interface PlayableInstance {
}
