/*
 * Describes USB match criteria as five optional Integer fields, where null marks a field as unset.
 * The constructor's mask nulls out selected arguments. equals, hashCode and toString treat null as
 * an ordinary value, so two filters with the same unset fields compare equal.
 */
package unnamed;

import java.util.Objects;

public final class UsbDeviceFilter {
   public final Integer vendorId;
   public final Integer productId;
   public final Integer deviceClass;
   public final Integer subclass;
   public final Integer protocol;

   // Each set bit of the mask leaves the matching field unset (null)
   public UsbDeviceFilter(Integer vendorId, Integer productId, Integer deviceClass, Integer subclass, Integer protocol, int mask) {
      // The bits map to fields as 1 vendorId, 2 productId, 4 deviceClass, 8 subclass and 16
      // protocol. Example: mask 6 (2 | 4) drops productId and deviceClass and keeps the other
      // three as passed.
      if((mask & 1) != 0) {
         vendorId = null;
      }

      if((mask & 2) != 0) {
         productId = null;
      }

      if((mask & 4) != 0) {
         deviceClass = null;
      }

      if((mask & 8) != 0) {
         subclass = null;
      }

      if((mask & 16) != 0) {
         protocol = null;
      }

      this.vendorId = vendorId;
      this.productId = productId;
      this.deviceClass = deviceClass;
      this.subclass = subclass;
      this.protocol = protocol;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof UsbDeviceFilter)) {
         return false;
      } else {
         UsbDeviceFilter filter = (UsbDeviceFilter)other;
         // Each field is compared with the null-tolerant areEqual, so null matches only null.
         if(!Objects.equals(this.vendorId, filter.vendorId)) {
            return false;
         } else if(!Objects.equals(this.productId, filter.productId)) {
            return false;
         } else if(!Objects.equals(this.deviceClass, filter.deviceClass)) {
            return false;
         } else if(!Objects.equals(this.subclass, filter.subclass)) {
            return false;
         } else {
            return Objects.equals(this.protocol, filter.protocol);
         }
      }
   }

   @Override
   public final int hashCode() {
      Integer vendorId = this.vendorId;
      // The hash follows the multiply-by-31 pattern with 0 for null fields; for example, a filter
      // with all fields null hashes to 0.
      int hash = (vendorId == null ? 0 : vendorId.hashCode()) * 31;
      Integer productId = this.productId;
      hash = (hash + (productId == null ? 0 : productId.hashCode())) * 31;
      Integer deviceClass = this.deviceClass;
      hash = (hash + (deviceClass == null ? 0 : deviceClass.hashCode())) * 31;
      Integer subclass = this.subclass;
      hash = (hash + (subclass == null ? 0 : subclass.hashCode())) * 31;
      Integer protocol = this.protocol;
      return hash + (protocol != null ? protocol.hashCode() : 0);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // Unset fields print as null under the Entry label.
      builder.append("Entry(vendorId=");
      builder.append(this.vendorId);
      builder.append(", productId=");
      builder.append(this.productId);
      builder.append(", deviceClass=");
      builder.append(this.deviceClass);
      builder.append(", subclass=");
      builder.append(this.subclass);
      builder.append(", protocol=");
      builder.append(this.protocol);
      builder.append(')');
      return builder.toString();
   }
}
