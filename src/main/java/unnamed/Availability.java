/*
 * Immutable value with five optional DisplayInfo2 entries: androidDisplay, network, ms912x,
 * usbDisplay and rtpPush. The constructor can clear any of them through a bit mask. Equality, hash
 * code and text cover all five fields and treat null as an ordinary value, so two instances are
 * equal exactly when every pair of fields matches.
 */
package unnamed;

public final class Availability {
   public final DisplayInfo2 androidDisplay;
   public final DisplayInfo2 network;
   public final DisplayInfo2 ms912x;
   public final DisplayInfo2 usbDisplay;
   public final DisplayInfo2 rtpPush;

   // Each set bit of defaultsMask leaves the matching entry null.
   public Availability(DisplayInfo2 androidDisplay, DisplayInfo2 network, DisplayInfo2 ms912x, DisplayInfo2 usbDisplay, DisplayInfo2 rtpPush, int defaultsMask) {
      // Bit values: 1 androidDisplay, 2 network, 4 ms912x, 8 usbDisplay, 16 rtpPush. For example,
      // mask 6 clears network and ms912x and keeps the other three as passed.
      if((defaultsMask & 1) != 0) {
         androidDisplay = null;
      }

      if((defaultsMask & 2) != 0) {
         network = null;
      }

      if((defaultsMask & 4) != 0) {
         ms912x = null;
      }

      if((defaultsMask & 8) != 0) {
         usbDisplay = null;
      }

      if((defaultsMask & 16) != 0) {
         rtpPush = null;
      }

      // Assigned after masking, so a cleared field is null whatever argument was passed for it.
      this.androidDisplay = androidDisplay;
      this.network = network;
      this.ms912x = ms912x;
      this.usbDisplay = usbDisplay;
      this.rtpPush = rtpPush;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Availability)) {
         return false;
      } else {
         Availability that = (Availability)other;
         // Fields are compared in declaration order with null-aware equality, and the first
         // mismatch returns false.
         if(!java.util.Objects.equals(this.androidDisplay, that.androidDisplay)) {
            return false;
         } else if(!java.util.Objects.equals(this.network, that.network)) {
            return false;
         } else if(!java.util.Objects.equals(this.ms912x, that.ms912x)) {
            return false;
         } else if(!java.util.Objects.equals(this.usbDisplay, that.usbDisplay)) {
            return false;
         } else if(!java.util.Objects.equals(this.rtpPush, that.rtpPush)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Starts at 0 so that a null rtpPush adds nothing, matching the null handling of the other
      // four fields.
      int rtpPushHash = 0;
      int androidDisplayHash;
      if(this.androidDisplay == null) {
         androidDisplayHash = 0;
      } else {
         androidDisplayHash = this.androidDisplay.hashCode();
      }

      int networkHash;
      if(this.network == null) {
         networkHash = 0;
      } else {
         networkHash = this.network.hashCode();
      }

      int ms912xHash;
      if(this.ms912x == null) {
         ms912xHash = 0;
      } else {
         ms912xHash = this.ms912x.hashCode();
      }

      int usbDisplayHash;
      if(this.usbDisplay == null) {
         usbDisplayHash = 0;
      } else {
         usbDisplayHash = this.usbDisplay.hashCode();
      }

      if(this.rtpPush != null) {
         rtpPushHash = this.rtpPush.hashCode();
      }

      // Combines the fields in order with multiplier 31, using wrapping int arithmetic. All-null
      // fields give 0, and a single non-null androidDisplay with hash h gives h*31^4.
      return (((androidDisplayHash * 31 + networkHash) * 31 + ms912xHash) * 31 + usbDisplayHash) * 31 + rtpPushHash;
   }

   @Override
   public final String toString() {
      // Prints null fields as "null", e.g. "Availability(androidDisplay=null, network=…, …)".
      StringBuilder builder = new StringBuilder("Availability(androidDisplay=");
      builder.append(this.androidDisplay);
      builder.append(", network=");
      builder.append(this.network);
      builder.append(", ms912x=");
      builder.append(this.ms912x);
      builder.append(", usbDisplay=");
      builder.append(this.usbDisplay);
      builder.append(", rtpPush=");
      builder.append(this.rtpPush);
      builder.append(')');
      return builder.toString();
   }
}
