package unnamed;

/**
 * A node that always reports itself connected, returns itself as its connection, and never reports
 * always-false.
 */
public final class SelfReturning extends AbstractNode implements ConnectionSource {
   @Override
   public final boolean isConnected() {
      return true;
   }

   @Override
   public final SelfReturning getConnection() {
      return this;
   }

   @Override
   public final boolean isAlwaysFalse() {
      return false;
   }
}
