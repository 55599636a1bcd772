/*
 * Holds a two-part version that orders by major then minor, is equal only when both parts match,
 * and prints as major.minor, for example 2.5.
 */
package unnamed;

public final class Version implements Comparable {
   public final int major;
   public final int minor;

   public Version(int major, int minor) {
      this.major = major;
      this.minor = minor;
   }

   // Compares by major version, then by minor version
   public final int compareWith(Version other) {
      Integer result = Integer.compare(this.major, other.major);
      // A zero from the major comparison becomes null, so control falls through to the minor
      // comparison. Example: 2.5 against 2.10 ties on major and then compares 5 with 10, giving a
      // negative result.
      if(result.intValue() == 0) {
         result = null;
      }

      if(result != null) {
         return result;
      } else {
         return Integer.compare(this.minor, other.minor);
      }
   }

   public final int getMajor() {
      return this.major;
   }

   public final int getMinor() {
      return this.minor;
   }

   @Override
   public final int compareTo(Object other) {
      // Comparing with anything other than a Version throws ClassCastException because of this
      // cast.
      return this.compareWith((Version)other);
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Version)) {
         return false;
      } else {
         Version version = (Version)other;
         if(this.major != version.major) {
            return false;
         } else {
            return this.minor == version.minor;
         }
      }
   }

   @Override
   public final int hashCode() {
      return this.major * 31 + this.minor;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.major);
      builder.append('.');
      builder.append(this.minor);
      return builder.toString();
   }
}
