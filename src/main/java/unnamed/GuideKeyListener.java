/*
 * Back key in the setup guide: leaves the step list for the chooser; in the chooser it closes the sheet.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

public final class GuideKeyListener implements DialogInterface.OnKeyListener {
    public final SheetSetupGuideBinding binding;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int p1, p2, p3, p4, screenH;

    public GuideKeyListener(SheetSetupGuideBinding binding, SheetDialog dialog, MainActivity activity, int p1, int p2,
            int p3, int p4, int screenH) {
        this.binding = binding;
        this.dialog = dialog;
        this.activity = activity;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.screenH = screenH;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || binding.layoutGuideDetail.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            GuideExtensions.showGuideMode(binding, dialog, p1, p2, p3, p4, screenH, false);
        }
        return true;
    }
}
