/*
 * Hands a result or failure on to another Closer, then shuts down the thread pool executor, so the
 * pool is released once the outcome has been delivered.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownContinuation extends Closer {
    public final Closer delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownContinuation(Closer closer, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = closer;
        this.executor = threadPoolExecutor;
    }

    @Override
    public final void resumeWithException(Throwable exception) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        // The finally block shuts the pool down even if the delegate throws. Shutdown lets already
        // queued tasks finish but accepts no new ones.
        try {
            this.delegate.resumeWithException(exception);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public final void resume(Outcome object) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.resume(object);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

}
