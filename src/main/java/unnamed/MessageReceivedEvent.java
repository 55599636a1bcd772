/*
 * Value object holding a message type and an optional status, with equality, hash and text built
 * from both fields; status may be null.
 */
package unnamed;

public final class MessageReceivedEvent extends BaseModule {

    public final int type;

    public final Integer status;

    public MessageReceivedEvent(int i, Integer num) {
        this.type = i;
        this.status = num;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageReceivedEvent)) {
            return false;
        }
        MessageReceivedEvent other = (MessageReceivedEvent) obj;
        return this.type == other.type && java.util.Objects.equals(this.status, other.status);
    }

    public final int hashCode() {
        int i = this.type * 31;
        Integer num = this.status;
        // Hash is type times 31 plus the status hash, with a null status counting as 0; for
        // example, type 2 with a null status gives 62.
        return i + (num == null ? 0 : num.hashCode());
    }

    public final String toString() {
        return "MessageReceived(type=" + this.type + ", status=" + this.status + ')';
    }
}
