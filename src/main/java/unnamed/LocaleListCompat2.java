/*
 * Immutable, ordered list of distinct locales with a precomputed comma-separated language-tag
 * string. The constructor does all the work: it rejects null entries, drops repeats, copies each
 * locale and builds the tag string. The query methods only read the array, and getPlatformList
 * always returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class LocaleListCompat2 implements LocaleListSource {
   public final Locale[] locales;
   public final String languageTags;
   public static final Locale[] EMPTY;
   @Override
   public String toLanguageTags() {
      return languageTags;
   }

   @Override
   public Object getPlatformList() {
      return null;
   }

   @Override
   public boolean equals(Object other) {
      // Equality is element by element and order-sensitive, so [en, fr] and [fr, en] differ.
      if (other == this) {
         return true;
      } else if (!(other instanceof LocaleListCompat2)) {
         return false;
      } else {
         Locale[] otherLocales = ((LocaleListCompat2) other).locales;
         if (locales.length != otherLocales.length) {
            return false;
         } else {
            for (int idx = 0; idx < locales.length; ++idx) {
               if (!locales[idx].equals(otherLocales[idx])) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public Locale get(int index) {
      // Out-of-range indexes, including negative ones, yield null instead of throwing.
      return index >= 0 && index < locales.length ? locales[index] : null;
   }

   @Override
   public int hashCode() {
      // Gives the same result as Arrays.hashCode on the array, so equal lists hash alike.
      int result = 1;

      for (Locale locale : locales) {
         result = 31 * result + locale.hashCode();
      }

      return result;
   }

   @Override
   public boolean isEmpty() {
      return locales.length == 0;
   }

   @Override
   public int size() {
      return locales.length;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("[");

      // Each locale prints in Locale.toString form, for example [en_US,fr].
      for (int i = 0; i < locales.length; ++i) {
         sb.append(locales[i]);
         if (i < locales.length - 1) {
            sb.append(',');
         }
      }

      sb.append("]");
      return sb.toString();
   }

   public LocaleListCompat2(Locale... list) {

      // An empty argument shares the single EMPTY array and an empty tag string.
      if (list.length == 0) {
         locales = EMPTY;
         languageTags = "";
      } else {
         final ArrayList<Locale> localeList = new ArrayList<>();
         final HashSet<Locale> seen = new HashSet<>();
         final StringBuilder sb = new StringBuilder();

         for (int i = 0; i < list.length; ++i) {
            Locale l = list[i];
            if (l == null) {
               // A null entry throws, with a message naming its index, such as "list[2] is null".
               ApiHelper.throwNullPointer(FragmentHelpers.concatInt("list[", i, "] is null"));
               throw null;
            }
            // Only the first occurrence of a locale is kept.
            if (!seen.contains(l)) {
               Locale copy = (Locale) l.clone();
               localeList.add(copy);
               // Each tag is the language, plus "-" and the country when one is present: (en_US,
               // fr) gives "en-US,fr".
               sb.append(copy.getLanguage());
               String country = copy.getCountry();
               if (country != null && !country.isEmpty()) {
                  sb.append('-');
                  sb.append(copy.getCountry());
               }
               // The separator test uses the position in the argument list, not in the kept list.
               if (i < list.length - 1) {
                  sb.append(',');
               }

               seen.add(copy);
            }
         }

         // A trailing separator is left when the last arguments were repeats; drop it.
         if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
         }

         locales = localeList.toArray(new Locale[0]);
         languageTags = sb.toString();
      }
   }

   static {
      new Locale("en", "XA");
      new Locale("ar", "XB");
      LocaleTagParser.forLanguageTag("en-Latn");
   }

   static {
      EMPTY = new Locale[0];
   }
}
