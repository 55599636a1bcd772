/*
 * A payload value carrying a single string fixed at construction.
 */
package unnamed;

public final class TextPayload extends PayloadValue {
    public final String text;

    public TextPayload(String text) {
        this.text = text;
    }
}
