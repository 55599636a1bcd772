/*
 * Static helpers that each make exactly one Notification builder setter call and return what the
 * setter returns. Callers can therefore chain further builder calls on the result.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilders {
    public static Notification.Action.Builder withGeneratedReplies(Notification.Action.Builder builder, boolean generate) {
        return builder.setAllowGeneratedReplies(generate);
    }

    public static Notification.Builder withBigContentView(Notification.Builder builder, RemoteViews view) {
        return builder.setCustomBigContentView(view);
    }

    public static Notification.Builder withContentView(Notification.Builder builder, RemoteViews view) {
        return builder.setCustomContentView(view);
    }

    public static Notification.Builder withHeadsUpContentView(Notification.Builder builder, RemoteViews view) {
        return builder.setCustomHeadsUpContentView(view);
    }

    /**
     * The array is handed straight to the platform setter, with no copying or checking here.
     */
    public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
