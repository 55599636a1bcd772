/*
 * Holds one notification action: title, intent, extras and an icon that can be rebuilt from its
 * resource id.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public IconCompat icon;
    public int iconResId;
    public final boolean showsUserInterface;
    public final CharSequence title;
    public boolean enabled;

    public NotificationAction(int iconResId, CharSequence title, PendingIntent actionIntent) {
        // An id of 0 means no icon, leaving icon null and iconResId 0.
        IconCompat icon = iconResId == 0 ? null : IconCompat.b(iconResId);
        Bundle bundle = new Bundle();
        this.enabled = true;
        this.icon = icon;
        // When icon.e() returns 2, the id from icon.d() is kept so getIcon can rebuild the icon
        // later.
        if (icon != null && icon.e() == 2) {
            this.iconResId = icon.d();
        }
        this.title = NotificationBuilder.clampText(title);
        this.actionIntent = actionIntent;
        this.extras = bundle;
        this.showsUserInterface = true;
        this.enabled = true;
    }

    public final IconCompat getIcon() {
        // Rebuilds the icon lazily, only when it is absent and an id is known; with neither, it
        // returns null.
        if (this.icon == null && this.iconResId != 0) {
            this.icon = IconCompat.b(this.iconResId);
        }
        return this.icon;
    }
}
