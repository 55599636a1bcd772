/*
 * Static helpers that forward break strategy, hyphenation frequency, and compound-drawable tint
 * getters and setters straight to the TextView, with no version checks or fallbacks.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.TextView;

/**
 * Each forwarded TextView method exists only from API 23, so callers must run on that level or
 * newer. A null view throws NullPointerException in every helper.
 */
public abstract class TextViewCompat {
   public static int getBreakStrategy(TextView view) {
      return view.getBreakStrategy();
   }

   public static ColorStateList getCompoundDrawableTintList(TextView view) {
      return view.getCompoundDrawableTintList();
   }

   public static PorterDuff.Mode getCompoundDrawableTintMode(TextView view) {
      return view.getCompoundDrawableTintMode();
   }

   public static int getHyphenationFrequency(TextView view) {
      return view.getHyphenationFrequency();
   }

   public static void setBreakStrategy(TextView view, int breakStrategy) {
      view.setBreakStrategy(breakStrategy);
   }

   public static void setCompoundDrawableTintList(TextView view, ColorStateList tint) {
      view.setCompoundDrawableTintList(tint);
   }

   public static void setCompoundDrawableTintMode(TextView view, PorterDuff.Mode mode) {
      view.setCompoundDrawableTintMode(mode);
   }

   public static void setHyphenationFrequency(TextView view, int frequency) {
      view.setHyphenationFrequency(frequency);
   }
}
