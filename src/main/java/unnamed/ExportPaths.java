/*
 * Rules for files that automation writes (settings and log exports): the target must lie inside
 * one of the allowed directories (a relative path is taken from the external storage root), and
 * the keys that identify this unit and its phones never leave the device through an export.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExportPaths {
    public static final Set<String> SECRET_KEYS = new HashSet<>(Arrays.asList(
            "generated_bt_mac", "last_phone_bt", "saved-bt-mac", "saved-device-address"));

    private ExportPaths() {
    }

    public static boolean isAllowedTarget(String path, String storageRoot, List<String> roots) {
        File target = path.startsWith("/") || storageRoot == null ? new File(path) : new File(storageRoot, path);
        try {
            String canonical = target.getCanonicalPath();
            for (String root : roots) {
                String allowed = new File(root).getCanonicalPath();
                if (canonical.equals(allowed) || canonical.startsWith(allowed + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
