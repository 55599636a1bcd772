/*
 * The two values read from a ZIP archive's end-of-central-directory record: the central
 * directory's offset and its size in bytes.
 */
package unnamed;

public final class ZipEndRecord {
    public long offset;
    public long size;
}
