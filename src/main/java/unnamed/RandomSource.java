/* Supplies a Random. */
package unnamed;

import java.util.Random;

public abstract class RandomSource {
    public abstract Random getRandom();
}
