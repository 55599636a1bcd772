/*
 * Holds a pattern that captures the two numeric parts of a USB device node path, and a helper that
 * reads a file as trimmed UTF-8 text.
 */
package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class UsbDeviceFiles {

    public static final Regex USB_DEVICE_PATH_PATTERN = new Regex("/dev/bus/usb/(\\d+)/(\\d+)");

    /**
     * Returns null when the trimmed text is empty or when reading throws any exception, so callers
     * get either null or non-empty text.
     */
    public static final String readNonEmptyText(File file) {
        try {
            String text = StringsKt.trim(FilesKt.readText(file, StandardCharsets.UTF_8)).toString();
            if (text.length() > 0) {
                return text;
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
