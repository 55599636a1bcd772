/*
 * Maps a content URI to a file under one of its registered root directories: the first path
 * segment picks the root and the rest is the relative path. The result is made canonical and
 * rejected if it leaves the root.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class SandboxedFileResolver {
    public final String authority;
    public final HashMap roots = new HashMap();

    public SandboxedFileResolver(String authority) {
        this.authority = authority;
    }

    public final File resolveUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // 47 is '/'. The root name is the segment between the leading slash and the next slash;
        // for example /cache/a%20b.txt gives root cache and path a b.txt.
        int delimiterIndex = encodedPath.indexOf(47, 1);
        String rootKey = Uri.decode(encodedPath.substring(1, delimiterIndex));
        String relativePath = Uri.decode(encodedPath.substring(delimiterIndex + 1));
        File root = (File) this.roots.get(rootKey);
        if (root != null) {
            File file = new File(root, relativePath);
            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                ErrorThrower.throwIllegalArgumentWithValue(file, "Failed to resolve canonical path for ");
                return null;
            }
            // Making the path canonical first resolves .. and symlinks, so a path such as
            // root/../x fails this prefix check.
            String rootPath = root.getPath();
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            if (file.getPath().equals(rootPath) || file.getPath().startsWith(rootPrefix)) {
                return file;
            }
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        ErrorThrower.throwIllegalArgumentWithValue(uri, "Unable to find configured root for ");
        return null;
    }
}
