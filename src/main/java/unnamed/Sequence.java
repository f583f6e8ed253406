/* Something that hands out an iterator of its elements. */
package unnamed;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
