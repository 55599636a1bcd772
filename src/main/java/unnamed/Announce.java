/*
 * Value object pairing an AnnounceMode, a nullable car address and a skip flag, with
 * field-by-field equality.
 */
package unnamed;

public final class Announce {
  public final AnnounceMode mode;
  public final String carAddress;
  public final boolean skipNotApplied;

  public Announce(
      AnnounceMode announceMode,
      String string2,
      boolean bl) {
    this.mode = announceMode;
    this.carAddress = string2;
    this.skipNotApplied = bl;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Announce) {
        Announce other = (Announce) o;
        if (this.mode == other.mode
            && java.util.Objects.equals(this.carAddress, other.carAddress)
            && this.skipNotApplied == other.skipNotApplied) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int n = 31 * this.mode.hashCode();
    String string = this.carAddress;
    return (n + (string == null ? 0 : string.hashCode())) * 31 + (this.skipNotApplied ? 1231 : 1237);
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder("Announce(mode=").append(this.mode).append(", carAddress=").append(this.carAddress).append(", skipNotApplied=");
    boolean bl = this.skipNotApplied;
    return FragmentHelpers.appendBoolAndChar(stringBuilder, bl, ')');
  }
}
