/* A value computed once, on first get, by a KeyedInitializer. */
package unnamed;

public final class LazyValue {
    private KeyedInitializer initializer;
    private Object value;

    public LazyValue(KeyedInitializer initializer) {
        this.initializer = initializer;
    }

    public synchronized Object get() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}
