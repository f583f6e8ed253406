/*
 * The notification's "Stop Bridge" action.
 */
package unnamed;

import android.app.PendingIntent;

import com.tortevo.hotspot.R;

/**
 * Fixed icon and title with a caller-supplied PendingIntent; NotificationBuilder.build passes
 * these three fields to addAction.
 */
public final class NotificationAction {
    public final int icon = R.drawable.ic_pulse_notif;
    public final CharSequence title = "Stop Bridge";
    public final PendingIntent intent;

    public NotificationAction(PendingIntent intent) {
        this.intent = intent;
    }
}
