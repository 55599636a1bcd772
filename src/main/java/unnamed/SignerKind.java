/*
 * Where the certificates that sign the head unit's identity come from: none, or a file.
 */
package unnamed;

public enum SignerKind {
    NONE,
    FILE
}
