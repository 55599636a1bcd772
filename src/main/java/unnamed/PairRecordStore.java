/*
 * Keeps one plist pairing record per identity in a single directory. load maps the identity to a
 * file through fileFor, parses it, and needs nine fields read through readString and
 * readDataBytes. A missing file returns null silently. A read or parse failure, or any absent
 * field, logs the same warning and also returns null.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public final class PairRecordStore {

    /** Directory holding the per-device pairing records (one `.plist` each). */
    public final File storageDir;

    public PairRecordStore(File storageDir) {
        this.storageDir = storageDir;
    }

    /** Read a dict value as raw bytes (plist `<data>`), or `null` if it is missing, not data, or empty. */
    public static final byte[] readDataBytes(HidDevice dict, String key) {
        AnnotatedValue v = dict.get(key);
        byte[] bytes;
        
        // A value that is not plist data is treated the same as a missing key.
        ByteData data = v instanceof ByteData ? (ByteData) v : null;
        if (data != null) {
            bytes = data.bytes;
        } else {
            bytes = null;
        }
        // An empty data array counts as missing, so it fails the required-field check in load.
        return bytes == null || bytes.length == 0 ? null : bytes;
    }

    /** Read a dict value as a string, or `null` if it is missing or blank. */
    public static final String readString(HidDevice dict, String key) {
        AnnotatedValue v = dict.get(key);
        String s = v != null ? v.getStringValue() : null;
        // A blank string is treated as missing.
        return s == null || StringUtils.isBlank(s) ? null : s;
    }

    /**
     * Load the cached pairing record for `identity`.
     *
     * A missing file, a corrupt one, or one lacking any required field yields `null`.
     */
    public final CertificateBundle load(String identity) {
        File file = this.fileFor(identity);
        CertificateBundle result = null;
        // If the path is absent or is a directory, null is returned with no warning.
        if (file.isFile()) {
            try {
                HidDevice dict = HeadunitUtils.parsePlist(kotlin.io.FilesKt.readBytes(file));
                // Fields are checked in a fixed order, and the first missing one stops the chain,
                // leaving result null. The WiFiAddress value goes into the bundle's third
                // position.
                String str = readString(dict, "HostID");
                if (str != null) {
                    String hostBUID = readString(dict, "SystemBUID");
                    if (hostBUID != null) {
                        String deviceBTMac = readString(dict, "WiFiAddress");
                        if (deviceBTMac != null) {
                            byte[] devicePublicKey = readDataBytes(dict, "DevicePublicKey");
                            if (devicePublicKey != null) {
                                byte[] deviceCertificate = readDataBytes(dict, "DeviceCertificate");
                                if (deviceCertificate != null) {
                                    byte[] hostPrivateKey = readDataBytes(dict, "HostPrivateKey");
                                    if (hostPrivateKey != null) {
                                        byte[] hostCertificate = readDataBytes(dict, "HostCertificate");
                                        if (hostCertificate != null) {
                                            byte[] rootPrivateKey = readDataBytes(dict, "RootPrivateKey");
                                            if (rootPrivateKey != null) {
                                                byte[] rootCertificate = readDataBytes(dict, "RootCertificate");
                                                if (rootCertificate != null) {
                                                    result = new CertificateBundle(
                                                            str, hostBUID, deviceBTMac,
                                                            devicePublicKey, deviceCertificate,
                                                            hostPrivateKey, hostCertificate,
                                                            rootPrivateKey, rootCertificate
                                                    );
                                                } else {
                                                    warnUnreadable();
                                                }
                                            } else {
                                                warnUnreadable();
                                            }
                                        } else {
                                            warnUnreadable();
                                        }
                                    } else {
                                        warnUnreadable();
                                    }
                                } else {
                                    warnUnreadable();
                                }
                            } else {
                                warnUnreadable();
                            }
                        } else {
                            warnUnreadable();
                        }
                    } else {
                        warnUnreadable();
                    }
                } else {
                    warnUnreadable();
                }
            } catch (DecodeException | IOException e) {
                warnUnreadable();
            }
        }
        return result;
    }

    /**
     * ASCII letters and digits and '.', '-' and '_' are kept, and every other character becomes
     * '_', so length is preserved. Example: "ab:c/d" gives "ab_c_d.plist".
     */
    public final File fileFor(String identity) {
        StringBuilder sb = new StringBuilder();
        Collection destination = new ArrayList(identity.length());
        for (int i = 0; i < identity.length(); i++) {
            char c = identity.charAt(i);
            boolean isLetterOrDigit = Character.isLetterOrDigit(c);
            if ((isLetterOrDigit && c < 128) || c == '.' || c == '-' || c == '_') {
                // Safe char
            } else {
                c = '_';
            }
            ((ArrayList) destination).add(Character.valueOf(c));
        }
        String sanitized = CollectionsKt.joinToString(destination, "", "", "", -1, "...", null);
        
        boolean isBlank;
        String prefix;
        // Whitespace has already become '_', so only an empty identity is blank here and maps to
        // "unknown.plist".
        if (StringUtils.isBlank(sanitized)) {
            prefix = "unknown";
        } else {
            isBlank = false;
            for (int i = 0; i < sanitized.length(); i++) {
                if (sanitized.charAt(i) != '.') {
                    isBlank = true;
                    break;
                }
            }
            // A name made only of dots, such as "..", also maps to "unknown". Otherwise the first
            // 64 characters are kept, so identities that agree in those 64 characters share one
            // file.
            prefix = isBlank ? StringUtils.take(64, sanitized) : "unknown";
        }
        
        String fileName = sb.append(prefix).append(".plist").toString();
        return new File(this.storageDir, fileName);
    }

    public static void warnUnreadable() {
        AppLog.warn("CarPlayNative: saved pair record is unreadable; it is ignored");
    }
}
