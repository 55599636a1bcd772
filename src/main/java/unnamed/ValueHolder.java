/*
 * Readable state that also exposes its current value as an Object.
 */
package unnamed;

public interface ValueHolder extends ReadableState
{
    Object getValue();
}
