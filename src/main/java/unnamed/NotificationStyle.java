/*
 * Configures an Android notification in one of two expanded layouts chosen by styleKind: kind 0
 * builds a big-picture style from an IconCompat held in content, and every other kind builds a
 * big-text style from a CharSequence in content. getTemplate names the matching compat style
 * class, putTemplate adds style data to the extras bundle, and apply builds the platform style on
 * the builder carried by buildContext.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationStyle extends BaseHolder {
    public final int styleKind;
    /**
     * Must be an IconCompat or null for kind 0 and a CharSequence for other kinds; the casts in
     * apply and putTemplate throw ClassCastException otherwise.
     */
    public Object content;

    public NotificationStyle(int styleKind) {
        super(3);
        this.styleKind = styleKind;
    }

    @Override
    public void putTemplate(Bundle bundle) {
        switch (this.styleKind) {
            case 1:
                super.putTemplate(bundle);
                // Only kind 1, and only below API 21, also stores the text under android.bigText;
                // every other kind leaves the bundle to the superclass.
                if (Build.VERSION.SDK_INT < 21) {
                    bundle.putCharSequence("android.bigText", (CharSequence) this.content);
                    return;
                }
                return;
            default:
                super.putTemplate(bundle);
                return;
        }
    }

    @Override
    public final void apply(NotificationBuildContext buildContext) {
        switch (this.styleKind) {
            case 0:
                // The picture itself is always set to null; any image comes only from content
                // below.
                Notification.BigPictureStyle bigPictureStyle = BigPictureStyleHelper.setPicture(BigPictureStyleHelper.create(buildContext.builder), null);
                IconCompat iconCompat = (IconCompat) this.content;
                if (iconCompat != null) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        BigPictureStyleApi31Helper.setIcon(bigPictureStyle, iconCompat.g(buildContext.context));
                    } else if (iconCompat.e() == 1) {
                        bigPictureStyle = BigPictureStyleHelper.setBigLargeIcon(bigPictureStyle, ((IconCompat) this.content).c());
                    }
                }
                if (Build.VERSION.SDK_INT >= 31) {
                    BigPictureStyleApi31Helper.setCollapsed(bigPictureStyle, false);
                    BigPictureStyleApi31Helper.setDescription(bigPictureStyle, null);
                    return;
                }
                return;
            default:
                BigTextStyleHelper.setText(BigTextStyleHelper.setTitle(BigTextStyleHelper.create(buildContext.builder), null), (CharSequence) this.content);
                return;
        }
    }

    @Override
    public final String getTemplate() {
        switch (this.styleKind) {
            case 0:
                return "androidx.core.app.NotificationCompat$BigPictureStyle";
            default:
                return "androidx.core.app.NotificationCompat$BigTextStyle";
        }
    }
}
