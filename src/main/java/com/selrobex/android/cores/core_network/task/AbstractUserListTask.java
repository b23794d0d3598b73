/*
 * Abstract ContextTask base whose constructor passes null for both superclass arguments.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class AbstractUserListTask extends ContextTask {

  protected AbstractUserListTask() {
    super(null, null);
  }
}
