/*
 * Immutable description of one USB interface: class, subclass, protocol, optional name, whether it
 * has bulk IN and bulk OUT endpoints, and a count of extra endpoints. Equality covers all seven
 * fields and hashCode combines the same fields, so descriptors behave consistently as map keys or
 * set members. toString lists every field under the Interface label.
 */
package unnamed;

import java.util.Objects;

public final class UsbInterfaceDescriptor {
   public final int ifaceClass;
   public final int subclass;
   public final int protocol;
   public final String name;
   public final boolean hasBulkIn;
   public final boolean hasBulkOut;
   public final int extraEndpoints;

   /**
    * The argument order differs from the field order: extraEndpoints comes fourth, before name,
    * yet is stored last, so positional calls must follow the parameter list.
    */
   public UsbInterfaceDescriptor(int ifaceClass, int subclass, int protocol, int extraEndpoints, String name, boolean hasBulkIn, boolean hasBulkOut) {
      this.ifaceClass = ifaceClass;
      this.subclass = subclass;
      this.protocol = protocol;
      this.name = name;
      this.hasBulkIn = hasBulkIn;
      this.hasBulkOut = hasBulkOut;
      this.extraEndpoints = extraEndpoints;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof UsbInterfaceDescriptor)) {
         return false;
      } else {
         UsbInterfaceDescriptor descriptor = (UsbInterfaceDescriptor)other;
         if(this.ifaceClass != descriptor.ifaceClass) {
            return false;
         } else if(this.subclass != descriptor.subclass) {
            return false;
         } else if(this.protocol != descriptor.protocol) {
            return false;
         } else if(!Objects.equals(this.name, descriptor.name)) {
            return false;
         } else if(this.hasBulkIn != descriptor.hasBulkIn) {
            return false;
         } else if(this.hasBulkOut != descriptor.hasBulkOut) {
            return false;
         } else {
            return this.extraEndpoints == descriptor.extraEndpoints;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Fields are combined in declaration order with the usual multiply-by-31 step. A null name
      // adds 0, and each boolean adds 1231 for true or 1237 for false, the same values
      // Boolean.hashCode uses. The result therefore agrees with equals.
      int hash = ((this.ifaceClass * 31 + this.subclass) * 31 + this.protocol) * 31;
      String name = this.name;
      return (((hash + (name == null ? 0 : name.hashCode())) * 31 + (this.hasBulkIn ? 1231 : 1237)) * 31 + (this.hasBulkOut ? 1231 : 1237)) * 31 + this.extraEndpoints;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Interface(ifaceClass=");
      builder.append(this.ifaceClass);
      builder.append(", subclass=");
      builder.append(this.subclass);
      builder.append(", protocol=");
      builder.append(this.protocol);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(", hasBulkIn=");
      builder.append(this.hasBulkIn);
      builder.append(", hasBulkOut=");
      builder.append(this.hasBulkOut);
      builder.append(", extraEndpoints=");
      builder.append(this.extraEndpoints);
      builder.append(')');
      return builder.toString();
   }
}
