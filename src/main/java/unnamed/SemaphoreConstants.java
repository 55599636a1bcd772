/*
 * Constants for a segment-based semaphore. The segment size and spin-cycle limit are read through
 * HeadUnitUtils2.getSystemInt with defaults 16 and 100, and four marker symbols label cell states.
 */
package unnamed;

public abstract class SemaphoreConstants {
   public static final int segmentSize;
   public static final SymbolMarker permitSymbol;
   public static final SymbolMarker takenSymbol;
   public static final SymbolMarker brokenSymbol;
   public static final SymbolMarker cancelledSymbol;
   public static final int maxSpinCycles;

   static {
      // Read once when the class is initialised; later changes to the property have no effect.
      segmentSize = HeadUnitUtils2.getSystemInt(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
      permitSymbol = new SymbolMarker("PERMIT", 2);
      takenSymbol = new SymbolMarker("TAKEN", 2);
      brokenSymbol = new SymbolMarker("BROKEN", 2);
      cancelledSymbol = new SymbolMarker("CANCELLED", 2);
      maxSpinCycles = HeadUnitUtils2.getSystemInt(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
   }
}
