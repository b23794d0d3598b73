package concurrency.executor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public interface ExecutorProvider {

    //generic executor for running on the main thread
    Executor getMainExecutor();

    /**
     * In DefaultExecutorProvider this dispatcher is built from the instance getSerialExecutor()
     * returns.
     */
    CoroutineDispatcher getDispatcher();

    void executeOnSerialExecutor(Runnable command);

    DispatchingExecutor getSerialExecutor();
}
