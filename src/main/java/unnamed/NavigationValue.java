/*
 * One part of the phone's navigation status as last received (next-turn detail, distance, route
 * state, current position or cluster status): the message and the time it came, compared by
 * value so an unchanged snapshot is not published twice.
 */
package unnamed;

import java.util.Objects;

public final class NavigationValue {
    public final Object value;
    public final long receivedAt;

    public NavigationValue(Object value, long receivedAt) {
        this.value = value;
        this.receivedAt = receivedAt;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NavigationValue && Objects.equals(this.value, ((NavigationValue) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "NavigationValue(value=" + this.value + ")";
    }
}
