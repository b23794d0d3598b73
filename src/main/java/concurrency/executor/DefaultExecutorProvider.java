/*
 * Supplies three execution targets: a main-thread Executor backed by a Handler on the main Looper,
 * a SerialExecutor wrapping the constructor's executor, and a coroutine dispatcher derived from
 * that SerialExecutor. executeOnSerialExecutor goes through ExecutorDispatch, which comes back to
 * getSerialExecutor.
 */
package concurrency.executor;

import android.os.Handler;
import android.os.Looper;

import serial.SerialExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.g1_2;

public class DefaultExecutorProvider implements ExecutorProvider {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor mainExecutor = new Executor() {

        @Override
        public void execute(Runnable command) {
            // post queues the command on the main looper, so it runs later even when execute is
            // called on the main thread.
            mainHandler.post(command);
        }
    };

    private final SerialExecutor serialExecutor;
    private final CoroutineDispatcher dispatcher;


    public DefaultExecutorProvider(Executor delegateExecutor) {
        serialExecutor = new SerialExecutor(delegateExecutor);
        dispatcher = g1_2.b(serialExecutor);
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void executeOnSerialExecutor(Runnable command) {
        ExecutorDispatch.executeSerially(this, command);
    }

    /**
     * Narrowing the interface's return type to SerialExecutor compiles only because SerialExecutor
     * is a DispatchingExecutor.
     */
    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }
}
