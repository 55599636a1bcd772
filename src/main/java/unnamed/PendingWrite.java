/*
 * One queued write: target UUID, write type, payload and completion callback. It compares and
 * prints by value, and the payload is shown by its contents.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.util.Arrays;
import java.util.UUID;

/**
 * One buffered outgoing write with its target, write type, payload and completion callback.
 */
public final class PendingWrite {
    public final UUID uuid;
    public final int writeType;
    public final byte[] bytes;
    public final Function1 onRecorded;

    public PendingWrite(UUID uuid, int writeType, byte[] bytes, Function1 onRecorded) {
        this.uuid = uuid;
        this.writeType = writeType;
        this.bytes = bytes;
        this.onRecorded = onRecorded;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingWrite)) return false;
        PendingWrite other = (PendingWrite) o;
        // Fields are compared through AaConnectionUtils.equalsNullSafe, so a null uuid compares
        // without throwing here.
        return java.util.Objects.equals(this.uuid, other.uuid)
                && this.writeType == other.writeType
                && Arrays.equals(this.bytes, other.bytes)
                && java.util.Objects.equals(this.onRecorded, other.onRecorded);
    }

    @Override public int hashCode() {
        // uuid must be non-null, since hashing dereferences it. The payload is hashed by its
        // contents through Arrays.hashCode.
        int result = uuid.hashCode();
        result = 31 * result + writeType;
        result = 31 * result + Arrays.hashCode(bytes);
        result = 31 * result + (onRecorded == null ? 0 : onRecorded.hashCode());
        return result;
    }

    @Override public String toString() {
        return "PendingWrite(uuid=" + uuid
                + ", writeType=" + writeType
                + ", bytes=" + Arrays.toString(bytes)
                + ", onRecorded=" + onRecorded
                + ")";
    }
}
