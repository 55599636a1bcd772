/*
 * Static accessors that cast an Object to android.graphics.drawable.Icon and return its resource
 * id, package, type or URI; any other argument throws ClassCastException.
 */
package unnamed;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconAccessor {
    public static int getResId2(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getResPackage2(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getType2(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getUri2(Object icon) {
        return ((Icon) icon).getUri();
    }
}
