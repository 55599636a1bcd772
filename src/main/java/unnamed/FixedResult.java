/*
 * A ConnectionSource that always reports not connected, yet still returns the value it was built
 * with.
 */
package unnamed;

public final class FixedResult implements ConnectionSource {
  public final SelfReturning value;

  public FixedResult(SelfReturning value) {
    this.value = value;
  }

  @Override
  public final boolean isConnected() {
    return false;
  }

  @Override
  public final SelfReturning getConnection() {
    return this.value;
  }
}
