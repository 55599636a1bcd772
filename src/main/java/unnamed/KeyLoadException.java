/*
 * Carries a KeyLoadFailure out of the PEM decoding and format checks to the loader's result.
 */
package unnamed;

public final class KeyLoadException extends Exception {
    public final KeyLoadResult result;

    public KeyLoadException(KeyLoadResult result) {
        super(result.toString());
        this.result = result;
    }
}
