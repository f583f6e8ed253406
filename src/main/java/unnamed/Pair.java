/*
 * Immutable two-value holder with value equality. Either part may be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Both parts must match, and ObjectUtils.equal compares them with nulls allowed.
        return ObjectUtils.equal(this.first, pair.first) && ObjectUtils.equal(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        // Computed as 31 * hash(first) + hash(second), with null counting as 0. For example,
        // (null, null) hashes to 0.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        return hashCode + (obj2 != null ? obj2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints as "(a, b)", and null parts print as "null".
        return "(" + this.first + ", " + this.second + ")";
    }
}
