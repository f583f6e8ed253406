/* The text being encoded and the charsets it may use. */
package unnamed;

public final class Descriptor {
    public final String text;
    public final CharsetTable table;

    public Descriptor(String text, CharsetTable table) {
        this.text = text;
        this.table = table;
    }
}
