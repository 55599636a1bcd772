/*
 * Static helpers that store a Size or SizeF in a Bundle under the given key by calling the
 * Bundle's own put methods.
 */
package unnamed;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

public abstract class BundleHelper {
    public static final void putSize(Bundle bundle, String str, Size size) {
        bundle.putSize(str, size);
    }
    public static final void putSizeF(Bundle bundle, String str, SizeF size) {
        bundle.putSizeF(str, size);
    }
}
