/*
 * Wraps a LineReader so it can be iterated only once. getAndSet clears the reference atomically,
 * so even concurrent callers get at most one iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements Sequence {
    public final AtomicReference source;

    public OnceSequence(LineReader reader) {
        this.source = new AtomicReference(reader);
    }

    @Override
    public final Iterator iterator() {
        Sequence sequence = (Sequence) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        // Every call after the first reaches this failure.
        Preconditions.fail("This sequence can be consumed only once.");
        return null;
    }

}
