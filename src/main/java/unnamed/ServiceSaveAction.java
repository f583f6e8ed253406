/*
 * Applies a config from the settings (kind 0) or credentials (kind 1) sheet to the service.
 */
package unnamed;

import android.widget.Toast;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

public final class ServiceSaveAction {
    public final HotspotService service;
    public final MainActivity activity;
    /**
     * A kind of 0 picks the settings toast, and any other value picks the credentials toast.
     */
    public final byte kind;

    public ServiceSaveAction(HotspotService service, MainActivity activity, byte kind) {
        this.service = service;
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The config is applied before refreshStats, so the refreshed screen reads the new values. The
     * toast is shown from the activity's context.
     */
    public void save(HotspotConfig config) {
        service.applySettings(config);
        activity.refreshStats();
        Toast.makeText(activity, kind == 0 ? "Settings saved" : "Hotspot name & password saved", Toast.LENGTH_SHORT).show();
    }
}
