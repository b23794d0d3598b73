// Replacement for the Leanplum Android SDK 7.x ActionCallback (com.leanplum:leanplum-core), whose used
// API no registry serves: runs a message action; true when it was handled.
package com.leanplum.callbacks;

import com.leanplum.ActionContext;

public abstract class ActionCallback {
    public abstract boolean onResponse(ActionContext context);
}
