/* A runnable that lays out a view. */
package unnamed;

public interface LayoutRunnable extends Runnable {
}
