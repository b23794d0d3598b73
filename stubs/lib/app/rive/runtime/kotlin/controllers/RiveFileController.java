// Stand-in for Rive's RiveFileController (Rive's runtime is a native renderer that cannot run here):
// only its listener of playback events is used.
package app.rive.runtime.kotlin.controllers;

import app.rive.runtime.kotlin.core.PlayableInstance;

public final class RiveFileController {
    private RiveFileController() {}

    public interface Listener {
        void notifyPlay(PlayableInstance animation);

        void notifyPause(PlayableInstance animation);

        void notifyStop(PlayableInstance animation);

        void notifyLoop(PlayableInstance animation);

        void notifyStateChanged(String stateMachineName, String stateName);
    }
}
