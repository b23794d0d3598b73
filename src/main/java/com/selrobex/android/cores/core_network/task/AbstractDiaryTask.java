/*
 * Abstract ContextTask base whose constructor passes null for both superclass arguments.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class AbstractDiaryTask extends ContextTask {

  protected AbstractDiaryTask() {
    super(null, null);
  }
}
