/*
 * Enumerates six failure kinds, and each one keeps a fixed text in its message field.
 */
package unnamed;

public enum NativeAaFailure {
    NOT_NATIVE("not Native AA"), NO_PERMISSION("Bluetooth permission missing"), NOT_FOUND("no paired phone named"), AMBIGUOUS("more than one paired phone named"), NOT_A_PHONE("not a phone"), NOT_PAIRED("not paired");

    public final String message;

    NativeAaFailure(String str) {
        this.message = str;
    }
}
