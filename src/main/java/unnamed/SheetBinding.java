/*
 * View binding for the per-client control sheet (sheet_user_control).
 */
package unnamed;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Holds every view of the client sheet, rooted at a ScrollView. The constructor only stores the
 * references.
 */
public final class SheetBinding {
    public final ScrollView rootView;
    public final MaterialButton btnResetClientUsage, btnSaveClient;
    public final ChipGroup cgDownPresets, cgQuotaPresets;
    /**
     * Six download preset chips, declared in name order and not by speed. Nothing here maps a chip
     * to a value.
     */
    public final Chip chDown128, chDown1m, chDown256, chDown2m, chDown512, chDownUnl;
    /**
     * The quota preset chips, likewise in name order. cgQuotaPresets groups them.
     */
    public final Chip chQuota100, chQuota1024, chQuota2048, chQuota250, chQuota500, chQuotaUnl;
    /**
     * SaveClientListener reads the three numeric fields through its number helper, which turns
     * blank or invalid text into 0 and clamps negatives to 0. etNickname is only trimmed.
     */
    public final EditText etDownKbps, etNickname, etQuotaMb, etUpKbps;
    /**
     * Its checked state is passed as the block flag when the client is saved.
     */
    public final MaterialSwitch swBlockUser;
    public final TextView tvSheetSubtitle, tvSheetTitle;

    /**
     * Parameters follow the field order, which is alphabetical within each view type. A caller
     * must pass views in exactly this order: swapping two Chips or EditTexts compiles but wires
     * the wrong view.
     */
    public SheetBinding(ScrollView rootView, MaterialButton btnResetClientUsage, MaterialButton btnSaveClient,
            ChipGroup cgDownPresets, ChipGroup cgQuotaPresets, Chip chDown128, Chip chDown1m, Chip chDown256,
            Chip chDown2m, Chip chDown512, Chip chDownUnl, Chip chQuota100, Chip chQuota1024, Chip chQuota2048,
            Chip chQuota250, Chip chQuota500, Chip chQuotaUnl, EditText etDownKbps, EditText etNickname,
            EditText etQuotaMb, EditText etUpKbps, MaterialSwitch swBlockUser, TextView tvSheetSubtitle,
            TextView tvSheetTitle) {
        this.rootView = rootView;
        this.btnResetClientUsage = btnResetClientUsage;
        this.btnSaveClient = btnSaveClient;
        this.cgDownPresets = cgDownPresets;
        this.cgQuotaPresets = cgQuotaPresets;
        this.chDown128 = chDown128;
        this.chDown1m = chDown1m;
        this.chDown256 = chDown256;
        this.chDown2m = chDown2m;
        this.chDown512 = chDown512;
        this.chDownUnl = chDownUnl;
        this.chQuota100 = chQuota100;
        this.chQuota1024 = chQuota1024;
        this.chQuota2048 = chQuota2048;
        this.chQuota250 = chQuota250;
        this.chQuota500 = chQuota500;
        this.chQuotaUnl = chQuotaUnl;
        this.etDownKbps = etDownKbps;
        this.etNickname = etNickname;
        this.etQuotaMb = etQuotaMb;
        this.etUpKbps = etUpKbps;
        this.swBlockUser = swBlockUser;
        this.tvSheetSubtitle = tvSheetSubtitle;
        this.tvSheetTitle = tvSheetTitle;
    }
}
