/*
 * Immutable value of four ints, x, y, block and gap, with field-by-field equality, a multiplier-31
 * hash and a readable text form.
 */
package unnamed;

public final class Geometry {
   public final int x;
   public final int y;
   public final int block;
   public final int gap;

   @Override
   public int hashCode() {
      // Fields are folded in declaration order with multiplier 31, so Geometry(1, 2, 3, 4) hashes
      // to ((1*31+2)*31+3)*31+4 = 31810.
      return ((this.x * 31 + this.y) * 31 + this.block) * 31 + this.gap;
   }

   @Override
   public boolean equals(Object other) {
      // The same instance returns true at once. Otherwise every field must match, and null or a
      // non-Geometry returns false.
      if (this != other) {
         if (!(other instanceof Geometry)) {
            return false;
         }

         Geometry geometry = (Geometry)other;
         if (this.x != geometry.x) {
            return false;
         }

         if (this.y != geometry.y) {
            return false;
         }

         if (this.block != geometry.block) {
            return false;
         }

         if (this.gap != geometry.gap) {
            return false;
         }
      }

      return true;
   }

   @Override
   public String toString() {
      return "Geometry(x=" + this.x + ", y=" + this.y + ", block=" + this.block + ", gap=" + this.gap + ")";
   }

   public Geometry(int x, int y, int block, int gap) {
      this.x = x;
      this.y = y;
      this.block = block;
      this.gap = gap;
   }
}
