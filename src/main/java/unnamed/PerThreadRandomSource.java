/*
 * Supplies the Random kept in a ThreadLocalHolder field, casting whatever its get returns.
 */
package unnamed;

import java.util.Random;

public final class PerThreadRandomSource extends RandomSource {
    public final ThreadLocalHolder threadLocal = new ThreadLocalHolder();

    @Override
    public final Random getRandom() {
        return this.threadLocal.get();
    }

}
