/*
 * Text for a status code that the phone returns in the Wi-Fi join messages (0 is success).
 */
package unnamed;

public final class StatusNames {
    private StatusNames() {
    }

    public static String describe(Integer status) {
        return status == null ? "none" : status == 0 ? "0 (success)" : String.valueOf(status);
    }
}
