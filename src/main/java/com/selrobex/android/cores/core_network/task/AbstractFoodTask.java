/*
 * Abstract ContextTask base whose constructor passes null for both superclass arguments.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class AbstractFoodTask extends ContextTask {

  protected AbstractFoodTask() {
    super(null, null);
  }
}
