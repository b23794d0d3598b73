// Replacement for the Leanplum Android SDK 7.x ActionContext (com.leanplum:leanplum-core), whose used
// API no registry serves: the message action being run. Leanplum.defineAction notes that none runs
// here.
package com.leanplum;

public class ActionContext {
    ActionContext() {
    }

    /** Would report the dismissal to the Leanplum server, which there is none of here. */
    public void actionDismissed() {
    }
}
