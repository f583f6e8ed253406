/*
 * Click by kind: 1 runs a Task then dismisses a dialog (client usage reset), 2 copies an IP to the clipboard.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

public final class CopyIpListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final byte kind;

    public CopyIpListener(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            ((Task) first).call();
            ((Dialog) second).dismiss();
        } else if (kind == 2) {
            ((MainActivity) first).copyToClipboard("Proxy IP", (String) second);
        }
    }
}
