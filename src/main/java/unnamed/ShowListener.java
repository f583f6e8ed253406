/*
 * Opens a bottom sheet fully expanded, skipping the collapsed state.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final SheetDialog dialog;

    public ShowListener(SheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        // With collapsed skipped, dragging the expanded sheet down hides it instead of stopping at
        // the peek height.
        dialog.getBehavior().setSkipCollapsed(true);
        // Without this the sheet would first open at its collapsed peek height.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
