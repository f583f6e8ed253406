/*
 * Drops the setup guide's steps when its sheet closes.
 */
package unnamed;

import android.content.DialogInterface;

public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    public final GuideAdapter adapter;

    public GuideDismissListener(GuideAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        adapter.clear();
    }
}
