/*
 * Splits a CharSequence into lines lazily, treating "\n", "\r" and "\r\n" as separators and
 * returning each line without its separator. hasNext scans ahead and caches the line end and
 * separator length it finds. next consumes that cache and moves start past the separator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    public final CharSequence text;
    /**
     * 0 means the next line is not scanned yet, 1 means a scanned line is ready, and 2 means
     * iteration has finished.
     */
    public byte state;
    public int start;
    public int end;
    public int separatorLength;

    public LineIterator(CharSequence charSequence) {
        this.text = charSequence;
    }

    @Override
    public final boolean hasNext() {
        byte currentState = this.state;
        if (currentState != 0) {
            return currentState == 1;
        }
        // A negative separator length is stored only for the last line, so iteration stops here.
        if (this.separatorLength < 0) {
            this.state = 2;
            return false;
        }
        CharSequence charSequence = this.text;
        int lineEnd = charSequence.length();
        // This starts as 2 for "\r\n", drops to 1 for a lone "\n" or "\r", and becomes -1 when the
        // text ends without a separator.
        int separator = 2;
        int index = this.start;
        int limit = charSequence.length();
        while (true) {
            if (index >= limit) {
                separator = -1;
                break;
            }
            char charAt = charSequence.charAt(index);
            if (charAt != '\n' && charAt != '\r') {
                index++;
                continue;
            }
            int next;
            if (charAt != '\r' || (next = index + 1) >= charSequence.length() || charSequence.charAt(next) != '\n') {
                separator = 1;
            }
            lineEnd = index;
            break;
        }
        this.state = 1;
        this.separatorLength = separator;
        this.end = lineEnd;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int lineEnd = this.end;
        int lineStart = this.start;
        // For "a\r\nb" the first line ends at 1 with separator 2, so start becomes 3 and the next
        // call returns "b". Empty text yields one empty line, and a trailing separator yields a
        // final empty line.
        this.start = this.separatorLength + lineEnd;
        return this.text.subSequence(lineStart, lineEnd).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
