/*
 * Orders client rows by a first comparator, then by usage, heaviest first.
 */
package unnamed;

import java.util.Comparator;

public final class DeviceComparator implements Comparator<Object> {
    public final Comparator<Object> first;

    public DeviceComparator(Comparator<Object> first) {
        this.first = first;
    }

    @Override
    public int compare(Object a, Object b) {
        int r = first.compare(a, b);
        return r != 0 ? r : Long.compare(((DeviceInfo) b).usedBytes, ((DeviceInfo) a).usedBytes);
    }
}
