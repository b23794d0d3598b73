/*
 * An Executor that can also report whether dispatching is needed.
 */
package concurrency.executor;

import java.util.concurrent.Executor;

public interface DispatchingExecutor extends Executor {

    boolean isDispatchNeeded();
}
