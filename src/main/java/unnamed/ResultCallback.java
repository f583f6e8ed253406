/*
 * Receives a single Outcome value through onResult.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Outcome result);
}
