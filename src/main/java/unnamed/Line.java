/*
 * Value object pairing an int id with a list of arguments; two Lines are equal when both the id
 * and the args match.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.List;

public final class Line {
    public final int id;
    public final List args;

    public Line(int id) {
        // Uses the shared empty-list instance, so id-only Lines compare equal to each other.
        this(id, CollectionsKt.emptyList());
    }

    public Line(int id, List args) {
        this.id = id;
        this.args = args;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Line) && this.id == ((Line) obj).id && java.util.Objects.equals(this.args, ((Line) obj).args);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, id 2 with an args hash of 5 gives 5 + 62 = 67.
        return this.args.hashCode() + (this.id * 31);
    }

    @Override
    public final String toString() {
        return "Line(id=" + this.id + ", args=" + this.args + ")";
    }
}
