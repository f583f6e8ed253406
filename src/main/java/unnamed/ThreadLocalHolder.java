/* One Random per thread. */
package unnamed;

import java.util.Random;

public final class ThreadLocalHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        // This runs on each thread's first get, so no two threads share a Random.
        return new Random();
    }
}
