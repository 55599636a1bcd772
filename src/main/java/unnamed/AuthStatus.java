/*
 * Lists three authentication outcomes: identified, refused, and unconfirmed.
 */
package unnamed;

public enum AuthStatus {
    IDENTIFIED,
    REFUSED,
    UNCONFIRMED;
}
