/*
 * The kind of link a session runs over (SessionLink).
 */
package unnamed;

public enum LinkKind {
    USB,
    WIFI,
    WIFI_DIRECT,
    OTHER
}
