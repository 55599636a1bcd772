/*
 * What AapTeardownCoroutine does with the hotspot the phone is on after a user exit: nothing (no
 * hotspot network), release the local-only one, take the system one down and up again so the
 * phone leaves, or leave it up with a warning.
 */
package unnamed;

public enum HotspotTeardown {
    NONE,
    RELEASE_LOCAL,
    DISABLE,
    WARN_LEFT_UP
}
