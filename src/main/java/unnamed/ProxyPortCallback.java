/*
 * Task that copies the port, as decimal text, to the clipboard through the activity under the
 * label "Proxy Port", then returns Unit.INSTANCE.
 */
package unnamed;

import com.tortevo.hotspot.ui.MainActivity;

import kotlin.Unit;

public final class ProxyPortCallback implements Task {
    public final MainActivity activity;
    public final int port;

    public ProxyPortCallback(MainActivity mainActivity, int port) {
        this.activity = mainActivity;
        this.port = port;
    }

    @Override
    public final Object call() {
        this.activity.copyToClipboard("Proxy Port", String.valueOf(this.port));
        return Unit.INSTANCE;
    }
}
