/*
 * Flushes a RecordFile's journal as a Callable while holding the file's monitor, and compacts the
 * file when needsCompaction asks for it; always returns null.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FlushCallable implements Callable {
   public final RecordFile file;

   public FlushCallable(RecordFile file) {
      this.file = file;
   }

   @Override
   public final Object call() throws IOException {
      RecordFile target = this.file;
      synchronized(target) {
         // With no journal nothing is written.
         if(this.file.journal != null) {
            this.file.flushJournal();
            if(this.file.needsCompaction()) {
               this.file.compact();
               // The counter resets only after a compaction.
               this.file.writesSinceFlush = 0;
            }
         }

         return null;
      }
   }
}
