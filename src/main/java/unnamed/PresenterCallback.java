/* Callback a menu popup reports to. */
package unnamed;

public interface PresenterCallback {
}
