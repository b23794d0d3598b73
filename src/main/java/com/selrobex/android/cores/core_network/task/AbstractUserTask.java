/*
 * Abstract ContextTask base whose constructor passes null for both superclass arguments.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class AbstractUserTask extends ContextTask {

  protected AbstractUserTask() {
    super(null, null);
  }
}
