/*
 * Reads the unit's ADB route for WifiScanManager's start-up probe: the ADB key pair an earlier FYT
 * Shizuku setup stored in the app's no-backup files, adbd's run state and its TCP port.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ShellSession {
    public final Context context;

    public ShellSession(Context context) {
        this.context = context;
    }

    public AdbWatchState query() {
        File dir = context.getNoBackupFilesDir();
        boolean keys = new File(dir, "shizuku-adb-private").isFile() && new File(dir, "shizuku-adb-public").isFile();
        String port = SystemProps.getProperty("service.adb.tcp.port");
        int target;
        try {
            target = port == null ? 0 : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            target = 0;
        }
        return new AdbWatchState(keys, !AdbShell.isReady(), target);
    }
}
