/*
 * Looks up the system notification service once from the given Context and keeps it, cast to
 * NotificationManager, in a final field.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHolder {

    public final NotificationManager notificationManager;

    public NotificationManagerHolder(Context context) {
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationManager = (NotificationManager) systemService;
    }
}
