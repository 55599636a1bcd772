/*
 * Wraps an Appendable and writes two spaces before output that begins a line. The atLineStart flag
 * carries state across calls, so text for one line split over several appends is indented only
 * once. Example: append("ab") then append("c\n") writes "  abc\n" and leaves the flag set for the
 * next append.
 */
package unnamed;

import java.io.IOException;

/** Appendable that indents every line written to the delegate by two spaces. */
public final class IndentingAppendable implements Appendable {
   public final Appendable delegate;
   public boolean atLineStart = true;

   public IndentingAppendable(Appendable delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Appendable append(CharSequence csq, int start, int end) throws IOException {
      if(csq == null) {
         csq = "";
      }

      // The indent is written before the text, even for an empty range.
      if(this.atLineStart) {
         this.atLineStart = false;
         this.delegate.append("  ");
      }

      // Only the last character of the range decides the flag, and the length check avoids
      // reading a character outside an empty range.
      this.atLineStart = end > start && csq.charAt(end - 1) == 10;
      this.delegate.append(csq, start, end);
      return this;
   }

   @Override
   public final Appendable append(CharSequence csq) throws IOException {
      // A null sequence is appended as an empty string over its full range.
      if(csq == null) {
         csq = "";
      }

      return this.append(csq, 0, csq.length());
   }

   @Override
   public final Appendable append(char c) throws IOException {
      if(this.atLineStart) {
         this.atLineStart = false;
         this.delegate.append("  ");
      }

      // Character 10 is '\n', which makes the next append start with an indent.
      if(c == 10) {
         this.atLineStart = true;
      } else {
         this.atLineStart = false;
      }

      this.delegate.append(c);
      return this;
   }
}
