/*
 * Three outcomes of a permission prompt: confirmed, ask again, or give up.
 */
package unnamed;

public enum PermissionChoice {
    CONFIRMED,
    ASK_AGAIN,
    GIVE_UP
}
