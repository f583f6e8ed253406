/*
 * Binder whose only role is to hand bound clients the HotspotService it was built with.
 */
package unnamed;

import android.os.Binder;

import com.tortevo.hotspot.service.HotspotService;

public final class HotspotBinder extends Binder {
    public final HotspotService service;

    public HotspotBinder(HotspotService service) {
        super();
        this.service = service;
    }
}
