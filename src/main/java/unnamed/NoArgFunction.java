/*
 * A function of no arguments that returns a value (a Boolean for conditions, a Number for clocks,
 * Unit for actions).
 */
package unnamed;

public interface NoArgFunction {
    Object invoke();
}
