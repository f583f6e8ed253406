/* One pending entry of an AssetLoader. */
package unnamed;

public final class PendingTask {
}
