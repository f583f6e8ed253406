/*
 * An empty BaseObject subclass with no state or behaviour of its own.
 */
package unnamed;

public final class Placeholder extends BaseObject {
    public Placeholder() {
        super();
    }
}
