/*
 * Three poke modes, with ordinals POKE 0, DEFER 1 and STOP 2.
 */
package unnamed;

public enum PokeMode {
    POKE,
    DEFER,
    STOP
}
