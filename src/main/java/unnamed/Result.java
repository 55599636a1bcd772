/*
 * An immutable outcome for a key: whether to forward it, whether to release first, an optional
 * drop reason, and the resulting KeyState. Equality and the hash cover all four fields.
 */
package unnamed;

public final class Result {

  public final boolean forward;

  public final boolean releaseFirst;

  public final String dropReason;

  public final KeyState state;

  // Bits of defaults: 2 clears releaseFirst, 4 drops the reason.
  public Result(boolean forward, String drop, KeyState state, int defaults) {
    // For example, defaults 6 gives releaseFirst false and a null dropReason, while defaults 0
    // keeps releaseFirst true and keeps the given reason.
    boolean releaseFirst = (defaults & 2) == 0;
    drop = (defaults & 4) != 0 ? null : drop;

    this.forward = forward;
    this.releaseFirst = releaseFirst;
    this.dropReason = drop;
    this.state = state;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Result)) return false;
    Result that = (Result) o;
    if (forward != that.forward) return false;
    if (releaseFirst != that.releaseFirst) return false;
    // The drop reason may be null, so it is compared with the null-safe helper.
    if (!java.util.Objects.equals(dropReason, that.dropReason)) return false;
    if (!state.equals(that.state)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, and a null drop
    // reason adds 0.
    int result = (forward ? 1231 : 1237);
    result = result * 31 + (releaseFirst ? 1231 : 1237);
    result = result * 31 + (dropReason != null ? dropReason.hashCode() : 0);
    result = result * 31 + state.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "Result(forward=" + forward + ", releaseFirst=" + releaseFirst + ", dropReason=" + dropReason + ", state=" + state + ")";
  }

}
