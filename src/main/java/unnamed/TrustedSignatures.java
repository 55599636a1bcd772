/*
 * The Google signing certificates a package may carry, first the release key. They are taken from
 * play-services-basement's own list (its internal class com.google.android.gms.common.zzm), so
 * that the app holds no copy; when that list can't be read, none is trusted.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class TrustedSignatures {
    public static final SignatureData[] ALL = load();

    private TrustedSignatures() {
    }

    private static SignatureData[] load() {
        try {
            Field field = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            field.setAccessible(true);
            Object list = field.get(null);
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            SignatureData[] all = new SignatureData[Array.getLength(list)];
            for (int i = 0; i < all.length; i++) {
                all[i] = new SignatureData((byte[]) bytes.invoke(Array.get(list, i)));
            }
            return all;
        } catch (ReflectiveOperationException e) {
            return new SignatureData[0];
        }
    }
}
