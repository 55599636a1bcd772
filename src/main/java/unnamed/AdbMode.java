/*
 * Lists three modes, ROOT, ADB and NONE, with ordinals 0 to 2.
 */
package unnamed;

public enum AdbMode {
    ROOT, ADB, NONE
}
