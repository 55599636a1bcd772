/*
 * Holds the network name, passphrase and BSSID of a peer-to-peer network as a value object
 * compared on all three fields.
 */
package unnamed;

public final class P2pCredentials {
   public final String networkName;
   public final String passphrase;
   public final String bssid;

   public P2pCredentials(String networkName, String passphrase, String bssid) {
      this.networkName = networkName;
      this.passphrase = passphrase;
      this.bssid = bssid;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof P2pCredentials) {
            P2pCredentials credentials = (P2pCredentials)other;
            // networkName and passphrase are dereferenced directly, so they must be non-null;
            // bssid is compared with the null-tolerant areEqual.
            if(this.networkName.equals(credentials.networkName) && this.passphrase.equals(credentials.passphrase) && java.util.Objects.equals(this.bssid, credentials.bssid)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // hashWith folds the passphrase into the name's hash times 31, and the bssid's hash is added
      // afterwards.
      int hash = StringSupport.hashWith(this.networkName.hashCode() * 31, 31, this.passphrase);
      return java.util.Objects.hashCode(this.bssid) + hash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The output includes the passphrase itself, so it appears wherever this string is logged.
      builder.append("ObservedP2pCredentials(networkName=");
      builder.append(this.networkName);
      builder.append(", passphrase=");
      builder.append(this.passphrase);
      builder.append(", bssid=");
      builder.append(this.bssid);
      builder.append(')');
      return builder.toString();
   }
}
