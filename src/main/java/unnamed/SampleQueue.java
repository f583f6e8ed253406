/*
 * First-in first-out queue of graph samples, oldest first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class SampleQueue {
    /**
     * The public count is kept in step with items only by addLast and removeFirst; a write from
     * outside breaks the empty check.
     */
    public int size;
    private final ArrayList<Object> items = new ArrayList<>();

    public Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        size--;
        // Removing index 0 shifts every later sample down one place, so get(0) is always the
        // oldest sample left.
        return items.remove(0);
    }

    public void addLast(Object element) {
        items.add(element);
        size++;
    }

    public Object get(int index) {
        return items.get(index);
    }
}
