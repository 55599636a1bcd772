/*
 * A CandidateState that carries one path string; equality and hashing depend only on that path,
 * and toString renders it as Candidate(path=...).
 */
package unnamed;

import java.util.Objects;

public final class CandidatePath extends CandidateState {
    public final String path;

    public CandidatePath(String path) {
        this.path = path;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CandidatePath)) {
            return false;
        }
        CandidatePath other = (CandidatePath) o;
        return Objects.equals(path, other.path);
    }

    @Override
    public final int hashCode() {
        // This dereferences path, so a null path makes hashCode throw NullPointerException.
        return path.hashCode();
    }

    @Override
    public final String toString() {
        return "Candidate(path=" + path + ')';
    }
}
