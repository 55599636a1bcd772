/*
 * An Iap2Action carrying a single string fixed at construction.
 */
package unnamed;

public final class TextPayload extends Iap2Action {
    public final String text;

    public TextPayload(String text) {
        this.text = text;
    }
}
