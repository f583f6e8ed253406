/*
 * Paces byte transfers: callers ask tryAcquire before forwarding each chunk, while
 * setRateKilobytes may change the limit from another thread at any time. The volatile rate allows
 * an unlocked fast path; allowance and lastRefillTime change only under lock.
 */
package unnamed;

/**
 * Token-bucket rate limiter measured in bytes per second; a rate of 0 means unlimited.
 * Updates of the bucket state are guarded by {@code lock}.
 */
public final class RateLimiter {

    public volatile long ratePerSecond;
    /**
     * Bytes currently available to spend; starts at 0 and refills from the construction time, so
     * an immediate first request waits.
     */
    public double allowance;
    public long lastRefillTime;
    public final Object lock;

    public RateLimiter(long bytesPerSecond) {
        this.ratePerSecond = bytesPerSecond;
        this.lastRefillTime = System.nanoTime();
        this.lock = new Object();
    }

    public final void setRateKilobytes(int kilobytes) {
        // Kilobytes become bytes by shifting left 10, e.g. 64 → 65536; zero or negative means
        // unlimited.
        long limit = kilobytes <= 0 ? 0L : ((long) kilobytes) << 10;
        synchronized (this.lock) {
            this.ratePerSecond = limit;
            // Existing credit is kept but trimmed to one second of the new rate; switching to
            // unlimited zeroes it.
            this.allowance = limit > 0 ? Math.min(this.allowance, (double) limit) : 0.0;
            // Resetting the clock means time before the change is not credited at the new rate.
            this.lastRefillTime = System.nanoTime();
        }
    }

    /**
     * Blocks until {@code requested} bytes may be forwarded. When the rate is
     * 0 (unlimited) this returns immediately. Long waits are sliced into short
     * sleeps so the caller stays responsive to thread interruption. Returns
     * false if the thread was interrupted while waiting.
     */
    public final boolean tryAcquire(int requested) {
        if (requested <= 0) {
            return true;
        }

        while (true) {
            long limit = ratePerSecond;
            if (limit <= 0) {
                // Unlimited — no synchronization needed.
                return true;
            }

            long sleepMillis;
            synchronized (lock) {
                limit = ratePerSecond;
                if (limit <= 0) {
                    // Re-read under the lock in case the rate changed meanwhile.
                    return true;
                }

                long now = System.nanoTime();
                long elapsedNanos = now - lastRefillTime;
                // Clamped so an odd clock reading can never remove credit.
                if (elapsedNanos < 0) {
                    elapsedNanos = 0;
                }
                double elapsedSec = elapsedNanos / 1e9;
                lastRefillTime = now;

                // The bucket holds half a second of bandwidth, but never less
                // than the request itself and never less than 2 KiB.
                double capacity = Math.max(limit * 0.5, Math.max((double) requested, 2048.0));
                // e.g. at 65536 B/s, 100 ms elapsed adds 6553.6 bytes, and the total is capped at
                // max(32768, request, 2048).
                allowance = Math.min(capacity, allowance + elapsedSec * limit);

                if (allowance >= requested) {
                    allowance -= requested;
                    return true;
                }

                // e.g. asking for 8192 while holding 2048 at 65536 B/s gives 0.09375 s → 93 ms,
                // clamped to 5–250 ms; the loop then re-checks rather than assuming the bucket is
                // full.
                double secondsToWait = (requested - allowance) / (double) limit;
                sleepMillis = (long) (secondsToWait * 1000.0);
                if (sleepMillis < 5L) {
                    sleepMillis = 5L;
                } else if (sleepMillis > 250L) {
                    sleepMillis = 250L;
                }
            }

            try {
                // Sleeping outside the lock lets other callers and setRateKilobytes proceed during
                // the wait.
                Thread.sleep(sleepMillis);
            } catch (InterruptedException exception) {
                // Preserve interrupt status.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
