/*
 * Where a USB permission request comes from; a USER request may replace one still pending.
 */
package unnamed;

public enum RequestSource {
    USER
}
