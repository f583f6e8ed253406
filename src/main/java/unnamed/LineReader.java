/* The lines of a reader as a sequence. */
package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;

public final class LineReader implements Sequence {
    public final BufferedReader reader;

    public LineReader(BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Iterator iterator() {
        return reader.lines().iterator();
    }
}
