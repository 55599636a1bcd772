/*
 * Wraps one string as a value whose equality and hash depend only on that string, and whose text
 * form is Text(value=...).
 */
package unnamed;

public final class TextMessage extends AnnotatedValue {
    public final String value;

    public TextMessage(String value) {
        super();
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextMessage)) {
            return false;
        }
        TextMessage textMessage = (TextMessage) obj;
        // Strings are compared null-safely, so two instances holding equal text are equal whatever
        // their identity.
        return java.util.Objects.equals(this.value, textMessage.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Text(value=" + this.value + ')';
    }
}
