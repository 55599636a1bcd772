/*
 * A named item that also exposes an int value and its SignalType.
 */
package unnamed;

public interface TypedEntry extends NamedItem {
    int getValue();

    SignalType getType();
}
