/*
 * Compares objects in one of four ways chosen by the kind byte fixed at construction: DeviceInfo
 * by its isActive flag, View by elevation, RankedItem by rank, or ScrollState by attachment,
 * dirtiness and positions. Each branch casts without checking, so callers must only sort elements
 * matching the kind.
 */
package unnamed;

import android.view.View;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Boolean bool;
        Boolean bool2;
        switch (this.kind) {
            case 0:
                // The flag of obj2 is read first, which reverses the natural order: an active
                // device (true) sorts before an inactive one.
                bool = ((DeviceInfo) obj2).isActive;
                bool2 = ((DeviceInfo) obj).isActive;
                if (bool == bool2) {
                    return 0;
                }
                return bool.compareTo(bool2);
            case 1:
                View view = (View) obj;
                float z = ViewZUtils.getZ(view);
                float z2 = ViewZUtils.getZ((View) obj2);
                // Higher elevation sorts first: z 8 against z 2 returns -1.
                if (z > z2) {
                    return -1;
                }
                return z < z2 ? 1 : 0;
            case 2:
                // Ascending rank by subtraction: ranks 3 and 5 give -2.
                return ((RankedItem) obj).rank - ((RankedItem) obj2).rank;
            default:
                ScrollState scrollState = (ScrollState) obj;
                ScrollState scrollState2 = (ScrollState) obj2;
                // ScrollStates with a recyclerView come before those without. Among equals, dirty
                // ones come before clean ones. Next, larger fromPosition comes first: 5 against 3
                // gives 3 - 5 = -2. The last tie-break is smaller toPosition first.
                if ((scrollState.recyclerView == null) != (scrollState2.recyclerView == null)) {
                    if (scrollState.recyclerView == null) {
                        return 1;
                    }
                } else if (scrollState.dirty == scrollState2.dirty) {
                    int i = scrollState2.fromPosition - scrollState.fromPosition;
                    if (i == 0 && (i = scrollState.toPosition - scrollState2.toPosition) == 0) {
                        return 0;
                    }
                    return i;
                } else if (!scrollState.dirty) {
                    return 1;
                }
                return -1;
        }
    }
}
