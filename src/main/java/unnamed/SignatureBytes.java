/*
 * The signature a package carries, as read from its PackageInfo.
 */
package unnamed;

public final class SignatureBytes extends SignatureData {
    public SignatureBytes(byte[] bytes) {
        super(bytes);
    }
}
