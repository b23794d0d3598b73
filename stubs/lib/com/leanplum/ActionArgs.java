// Replacement for the Leanplum Android SDK 7.x ActionArgs (com.leanplum:leanplum-core), whose used API
// no registry serves: the arguments that a defined action declares to the Leanplum server.
package com.leanplum;

public class ActionArgs {
}
