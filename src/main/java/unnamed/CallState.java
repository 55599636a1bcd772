/*
 * Lists five call states, from answered and dialled to held link and not paired.
 */
package unnamed;

public enum CallState
{

    ANSWERED,
    DIALLED,
    STOOD_DOWN,
    HELD_LINK,
    NOT_PAIRED

}
