/*
 * Reads the system animator duration scale, returning 1.0 when the setting is absent or the SDK is
 * older than 16.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

public final class AnimationScale {

    public static float getAnimatorDurationScale(ContentResolver contentResolver) {
        float scale;
        int sdk = Build.VERSION.SDK_INT;
        // SDK 17 and later read Settings.Global; SDK 16 reads Settings.System.
        if (sdk >= 17) {
            scale = Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0F);
        } else if (sdk == 16) {
            scale = Settings.System.getFloat(contentResolver, "animator_duration_scale", 1.0F);
        } else {
            scale = 1.0F;
        }

        return scale;
    }

}
