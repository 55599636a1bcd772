/*
 * Tells whether the app was installed by the Play Store, by comparing the recorded installer
 * package with "com.android.vending".
 */
package unnamed

import android.content.Context
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PlayStoreChecker {

    @JvmStatic
    fun isInstalledFromPlayStore(context: Context): Boolean {
        return try {
            // Android 11 (API 30) and later read the installer from getInstallSourceInfo; older
            // versions use the deprecated getInstallerPackageName.
            val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
            installer == "com.android.vending"
        } catch (_: Exception) {
            // Any exception, such as the package not being found, counts as not installed from the
            // Play Store.
            false
        }
    }

    suspend fun checkPlayStoreInstall(context: Context): kotlin.Result<Boolean> {
        // Runs the package manager lookup on the IO dispatcher; failures are caught and returned
        // as false above.
        return withContext(Dispatchers.IO) {
            runCatching {
                isInstalledFromPlayStore(context)
            }
        }
    }
}
