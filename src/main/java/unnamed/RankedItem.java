/* An item ordered by rank. */
package unnamed;

public final class RankedItem {
    public int rank;
}
