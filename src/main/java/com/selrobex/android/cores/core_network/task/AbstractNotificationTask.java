/*
 * Abstract ContextTask base whose constructor passes null for both superclass arguments.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class AbstractNotificationTask extends ContextTask {

  protected AbstractNotificationTask() {
    super(null, null);
  }
}
