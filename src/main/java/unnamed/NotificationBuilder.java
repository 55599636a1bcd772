/*
 * Collects notification settings in public fields and a platform Notification, then turns them
 * into a finished Notification in build(). build() wraps this builder in a
 * NotificationBuildContext and lets the style (a TransitionSystem) apply itself to that context.
 * It then finishes the platform builder along a path chosen by API level. Finally it gives the
 * style a chance to add extras to the result. setStyle links the style back to this builder, and
 * setFlag edits the flags on the shared notification object.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

public final class NotificationBuilder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public IconCompat largeIcon;
    public TransitionSystem style;
    public CharSequence subText;
    public String groupKey;
    public Bundle extras;
    public final ArrayList actions = new ArrayList();
    public final ArrayList people = new ArrayList();
    public final ArrayList invisibleActions = new ArrayList();
    public final boolean showWhen;
    public boolean localOnly = false;
    public final Notification notification;
    public final Context context;
    public String channelId;
    public int priority;
    public final ArrayList extenders;
    public final boolean contextualActionsAllowed;

    /**
     * Sets the timestamp to construction time and the audio stream type to -1, and leaves priority
     * at 0. The channel id is kept as given.
     */
    public NotificationBuilder(Context context, String str) {
        this.showWhen = true;
        Notification notification = new Notification();
        this.notification = notification;
        this.context = context;
        this.channelId = str;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        this.priority = 0;
        this.extenders = new ArrayList();
        this.contextualActionsAllowed = true;
    }

    public static CharSequence clampText(CharSequence charSequence) {
        // A null value is returned as is. Text up to 5120 characters is returned unchanged, and a
        // 6000-character text is cut to its first 5120 characters.
        return (charSequence == null || charSequence.length() <= 5120) ? charSequence : charSequence.subSequence(0, 5120);
    }

    public final void addAction(int i, String str, PendingIntent pendingIntent) {
        ArrayList arrayList = this.actions;
        arrayList.add(new NotificationAction(i, str, pendingIntent));
    }

    public final Notification build() {
        Notification build;
        // The context is built from this builder, and the style's apply then works on that context
        // before the platform builder is finished.
        NotificationBuildContext notificationBuildContext = new NotificationBuildContext(this);
        NotificationBuilder notificationBuilder = notificationBuildContext.builder;
        TransitionSystem transitionSystem = notificationBuilder.style;
        if (transitionSystem != null) {
            transitionSystem.apply(notificationBuildContext);
        }
        int i = Build.VERSION.SDK_INT;
        Notification.Builder builder = notificationBuildContext.platformBuilder;
        // From API 20 upward the only difference is that below API 24 the context's extras bundle
        // is copied onto the platform builder before building.
        if (i >= 26) {
            build = NotificationCompatImpl.build(builder);
        } else if (i >= 24) {
            build = NotificationCompatImpl.build(builder);
        } else {
            Bundle bundle = notificationBuildContext.extras;
            if (i >= 21) {
                BuilderExtrasHelper.setExtras(builder, bundle);
                build = NotificationCompatImpl.build(builder);
            } else if (i >= 20) {
                BuilderExtrasHelper.setExtras(builder, bundle);
                build = NotificationCompatImpl.build(builder);
            } else {
                // On API 19 the action bundles become a sparse array under
                // "android.support.actionExtras", and this is placed in the extras before they go
                // to the builder.
                ArrayList arrayList = notificationBuildContext.actionBundles;
                if (i >= 19) {
                    SparseArray sparseArray = ServiceContainer.toSparseArray(arrayList);
                    if (sparseArray != null) {
                        bundle.putSparseParcelableArray("android.support.actionExtras", sparseArray);
                    }
                    BuilderExtrasHelper.setExtras(builder, bundle);
                    build = NotificationCompatImpl.build(builder);
                } else {
                    // Below API 19 the notification is built first. The context's extras are then
                    // merged into the built notification's extras without overwriting: a key that
                    // both bundles hold keeps the built value.
                    build = NotificationCompatImpl.build(builder);
                    Bundle extras = NotificationCompat.getExtras(build);
                    Bundle bundle2 = new Bundle(bundle);
                    for (String str : bundle.keySet()) {
                        if (extras.containsKey(str)) {
                            bundle2.remove(str);
                        }
                    }
                    extras.putAll(bundle2);
                    // The action sparse array is added after the merge, so it replaces any value
                    // already held under that key.
                    SparseArray sparseArray2 = ServiceContainer.toSparseArray(arrayList);
                    if (sparseArray2 != null) {
                        NotificationCompat.getExtras(build).putSparseParcelableArray("android.support.actionExtras", sparseArray2);
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 21 && transitionSystem != null) {
            notificationBuilder.style.getClass();
        }
        // The style's addExtras runs on the built notification's own extras bundle, and it is
        // skipped when there is no style or that bundle is null.
        if (transitionSystem != null) {
            Bundle styleExtras = NotificationCompat.getExtras(build);
            if (styleExtras != null) {
                transitionSystem.addExtras(styleExtras);
            }
        }
        return build;
    }

    /**
     * A true value sets the bits with OR and a false value clears them with AND-NOT. For example,
     * clearing 0b0010 from flags 0b0110 leaves 0b0100.
     */
    public final void setFlag(int i, boolean z) {
        if (z) {
            Notification notification = this.notification;
            notification.flags = i | notification.flags;
            return;
        }
        Notification notification2 = this.notification;
        notification2.flags = (~i) & notification2.flags;
    }

    public final void setStyle(TransitionSystem transitionSystem) {
        // When the style is new, it is stored and its value is pointed back at this builder. The
        // recursive call then finds the same style stored, so it returns at once.
        if (this.style != transitionSystem) {
            this.style = transitionSystem;
            if (transitionSystem.value != this) {
                transitionSystem.value = this;
                setStyle(transitionSystem);
            }
        }
    }
}
