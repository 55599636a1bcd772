/*
 * Holds a message type with its raw payload bytes, and defines equality, hashing and a readable
 * string on those two values.
 */
package unnamed;

import java.util.Arrays;

public final class ProtobufMessage {
    public final int type;
    public final byte[] payload;

    public ProtobufMessage(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (!(object instanceof ProtobufMessage)) {
                return false;
            }
            ProtobufMessage other = (ProtobufMessage) object;
            return (this.type == other.type) && Arrays.equals(this.payload, other.payload);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the type with the payload contents in the usual 31-multiplier pattern.
        int result = this.type;
        return (result * 31) + Arrays.hashCode(this.payload);
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the payload's byte values instead of the array's identity.
        return "ProtobufMessage(type=" + this.type + ", payload=" + Arrays.toString(this.payload) + ")";
    }
}
