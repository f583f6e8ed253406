/*
 * Preset chips of the client sheet: kind 0 fills the download limit (KiB/s), kind 1 the data quota (MB); 0 = unlimited.
 */
package unnamed;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class CheckedChangeListener implements ChipGroup.OnCheckedStateChangeListener {
    public final SheetBinding binding;
    public final byte kind;

    public CheckedChangeListener(SheetBinding binding, byte kind) {
        this.binding = binding;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        // A cleared selection gives an empty list, and the text field is left as it was.
        if (checkedIds.isEmpty()) return;
        // Only the first checked chip is used.
        int id = checkedIds.get(0);
        SheetBinding b = binding;
        if (kind == 0) {
            // Maps the chip to KiB/s, for example chDown512 gives "512"; any unmatched id writes
            // 0, which means unlimited.
            int v = id == b.chDown128.getId() ? 128 : id == b.chDown256.getId() ? 256 : id == b.chDown512.getId() ? 512
                    : id == b.chDown1m.getId() ? 1024 : id == b.chDown2m.getId() ? 2048 : 0;
            b.etDownKbps.setText(String.valueOf(v));
        } else {
            // Maps the chip to megabytes in the same way, for example chQuota250 gives "250"; an
            // unmatched id writes 0.
            int v = id == b.chQuota100.getId() ? 100 : id == b.chQuota250.getId() ? 250 : id == b.chQuota500.getId() ? 500
                    : id == b.chQuota1024.getId() ? 1024 : id == b.chQuota2048.getId() ? 2048 : 0;
            b.etQuotaMb.setText(String.valueOf(v));
        }
    }
}
