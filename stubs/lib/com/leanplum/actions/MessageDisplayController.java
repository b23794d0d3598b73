// Replacement for the Leanplum Android SDK 7.x MessageDisplayController (com.leanplum:leanplum-core),
// whose used API no registry serves: what the app hands LeanplumActions to decide when messages are
// shown. No message arrives here, so it is never asked.
package com.leanplum.actions;

public interface MessageDisplayController {
}
