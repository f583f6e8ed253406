/*
 * Notification fields as the service sets them; build() hands them to NotificationCompat.Builder.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Fields are plain public state and nothing reaches the system until build, which copies them into
 * a fresh NotificationCompat.Builder each time, so two builds give two notifications from the same
 * fields.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /**
     * Used only to hold flags and the icon; build reads them back and never returns this object.
     */
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public BigTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Text longer than 5120 characters is cut to its first 5120, e.g. a 6000-character string
     * comes back as 5120; null and shorter text pass through unchanged.
     */
    public static CharSequence limitCharSequenceLength(CharSequence cs) {
        return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
    }

    /**
     * Flags accumulate by OR and nothing here clears them, so a flag once added stays for later
     * builds.
     */
    public void addFlag(int mask) {
        notification.flags |= mask;
    }

    public NotificationBuilder setStyle(BigTextStyle style) {
        this.style = style;
        return this;
    }

    public Notification build() {
        // Only ongoing, only-alert-once and auto-cancel are read back; any other bit added through
        // addFlag has no effect on the built notification.
        int flags = notification.flags;
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
        for (NotificationAction a : actions) {
            b.addAction(a.icon, a.title, a.intent);
        }
        if (style != null) {
            // Only the big text is carried over into the compat style.
            b.setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
        }
        return b.build();
    }
}
