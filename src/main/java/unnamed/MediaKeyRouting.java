/*
 * Where the unit's media keys go during a session: to the phone through Android Auto, or left to
 * the unit's own media apps.
 */
package unnamed;

public enum MediaKeyRouting {
    PHONE,
    LOCAL
}
