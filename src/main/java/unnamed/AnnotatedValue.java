/*
 * Base class with typed accessors that return the wrapped value when the instance is a HidLong or
 * a TextMessage, and null for every other subclass, so callers can read a value without casting.
 */
package unnamed;

public abstract class AnnotatedValue {
    public final Long getLongValue() {
        Long l = null;
        HidLong hidLong = null;
        if (this instanceof HidLong) {
            hidLong = (HidLong)this;
        }
        if (hidLong != null) {
            l = hidLong.value;
        }
        return l;
    }

    public final String getStringValue() {
        String string = null;
        TextMessage textMessage = null;
        if (this instanceof TextMessage) {
            textMessage = (TextMessage)this;
        }
        if (textMessage != null) {
            string = textMessage.value;
        }
        return string;
    }
}
