// Replacement for the Leanplum Android SDK 7.x LeanplumActions (com.leanplum:leanplum-core), whose used
// API no registry serves. It keeps the app's display controller, which would decide when messages
// are shown; no message arrives here, so none is ever delayed or shown.
package com.leanplum.actions;

public final class LeanplumActions {
    private static volatile MessageDisplayController messageDisplayController;

    private LeanplumActions() {
    }

    public static void setMessageDisplayController(MessageDisplayController controller) {
        messageDisplayController = controller;
    }

    /** Shows the messages that the controller held back; none are held here. */
    public static void triggerDelayedMessages() {
    }
}
