/*
 * Single-method source of a Command, supplied through getCommand.
 */
package unnamed;

public interface CommandProvider {
    Command getCommand();
}
