/*
 * Told when a Wi-Fi Direct group could not be created after its retries.
 */
package unnamed;

public interface GroupCallback {
    void onGroupFailed(String error);
}
