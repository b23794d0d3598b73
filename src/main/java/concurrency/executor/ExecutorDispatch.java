/*
 * Hands a Runnable to the given provider's serial executor.
 */
package concurrency.executor;

public abstract class ExecutorDispatch {
    public static void executeSerially(ExecutorProvider provider, Runnable request) {
        provider.getSerialExecutor().execute(request);
    }
}
