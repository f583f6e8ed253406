/*
 * Copies the proxy port captured when the guide opened.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

public final class CopyPortListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Fixed when the listener is built, so a click copies this value even if the proxy port has
     * changed since.
     */
    public final int port;

    public CopyPortListener(MainActivity activity, int port) {
        this.activity = activity;
        this.port = port;
    }

    @Override
    public void onClick(View v) {
        activity.copyToClipboard("Proxy Port", String.valueOf(port));
    }
}
