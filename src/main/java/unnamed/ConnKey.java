/*
 * Identifies a connection by peer IP, peer port and local port, with value equality so it can key
 * a map of connections.
 */
package unnamed;

public final class ConnKey implements ConnectionKey {
   public final PeerIp peerIp;
   public final int peerPort;
   public final int localPort;

   public ConnKey(PeerIp peerIp, int peerPort, int localPort) {
      this.peerIp = peerIp;
      this.peerPort = peerPort;
      this.localPort = localPort;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof ConnKey) {
            ConnKey key = (ConnKey)other;
            if(this.peerIp.equals(key.peerIp) && this.peerPort == key.peerPort && this.localPort == key.localPort) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Uses the peer's address int in place of peerIp.hashCode and mixes in both ports with the
      // multiply-by-31 step. Example: address 1 with ports 2 and 3 gives (31+2)*31+3 = 1026.
      return (this.peerIp.address * 31 + this.peerPort) * 31 + this.localPort;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ConnKey(peerIp=");
      builder.append(this.peerIp);
      builder.append(", peerPort=");
      builder.append(this.peerPort);
      builder.append(", localPort=");
      builder.append(this.localPort);
      builder.append(')');
      return builder.toString();
   }
}
