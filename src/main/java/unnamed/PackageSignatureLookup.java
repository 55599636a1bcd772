/*
 * Reads a package's signing certificates, passing flag 64 (GET_SIGNATURES) so the signatures array
 * is filled.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureLookup extends BasePackageLookup {

    @Override
    public final Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, 64).signatures;
    }

}
