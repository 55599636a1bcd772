/*
 * Why a CarPlay identity was refused: the PEM or DER could not be read, the kind of file or key is
 * not supported, or the key does not belong to the certificate.
 */
package unnamed;

public final class KeyLoadFailure extends KeyLoadResult {
    public static final KeyLoadFailure MALFORMED = new KeyLoadFailure("MALFORMED");
    public static final KeyLoadFailure UNKNOWN = new KeyLoadFailure("UNKNOWN");
    public static final KeyLoadFailure MISMATCH = new KeyLoadFailure("MISMATCH");

    public final String name;

    private KeyLoadFailure(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
