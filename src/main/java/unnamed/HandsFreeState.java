/*
 * Where a phone's hands-free (HFP) link stands for the native-AA wake check: no link, a link to
 * another phone, or a link to the phone that the unit waits for (the only state a wake may follow).
 */
package unnamed;

public enum HandsFreeState {
    DISCONNECTED,
    OTHER_CONNECTED,
    TARGET_CONNECTED
}
