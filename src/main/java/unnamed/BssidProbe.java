/*
 * Immutable value pairing an address string with a conclusive flag, with equality, hashing and
 * text form covering both fields.
 */
package unnamed;

public final class BssidProbe {
   public final String address;
   public final boolean conclusive;

   public BssidProbe(String address, boolean conclusive) {
      this.address = address;
      this.conclusive = conclusive;
   }

   /** The address and the flag, in that order, for Kotlin's destructuring (the native preflight). */
   public String component1() {
      return this.address;
   }

   public boolean component2() {
      return this.conclusive;
   }

   @Override
   public String toString() {
      return "BssidProbe(address=" + this.address + ", conclusive=" + this.conclusive + ")";
   }

   @Override
   public int hashCode() {
      String address = this.address;
      int addressHash;
      if (address == null) {
         addressHash = 0;
      } else {
         addressHash = address.hashCode();
      }

      int conclusiveHash;
      if (this.conclusive) {
         // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The result is
         // therefore 31 times the address hash plus that value, with a null address contributing
         // 0.
         conclusiveHash = 1231;
      } else {
         conclusiveHash = 1237;
      }

      return addressHash * 31 + conclusiveHash;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof BssidProbe) {
            BssidProbe probe = (BssidProbe)other;
            // Addresses are compared through AaConnectionUtils.equalsNullSafe and flags directly;
            // any mismatch returns false. The same instance, or a full match, falls through to
            // true.
            if (!java.util.Objects.equals(this.address, probe.address) || this.conclusive != probe.conclusive) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }
}
