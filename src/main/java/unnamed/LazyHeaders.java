/*
 * Wraps a map from header name to a list of HeaderValue entries and lazily turns it into a
 * read-only map from each name to one comma-joined string. getEntries builds that map on first use
 * with double-checked locking and caches it, so later calls skip both the lock and the joining
 * done in buildHeaders. Equality, hash code and text use only the raw header map, never the cached
 * one.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LazyHeaders implements MapSource {
   public final Map headers;
   /**
    * Null until the first getEntries call; volatile so a thread that sees it set also sees the
    * fully built map.
    */
   public volatile Map cachedHeaders;

   public LazyHeaders(Map headers) {
      this.headers = Collections.unmodifiableMap(headers);
   }

   @Override
   public final Map getEntries() {
      if(this.cachedHeaders == null) {
         synchronized(this) {
            if(this.cachedHeaders == null) {
               this.cachedHeaders = Collections.unmodifiableMap(this.buildHeaders());
            }
         }
      }

      return this.cachedHeaders;
   }

   // Joins the non-empty values of each header with commas.
   public final HashMap buildHeaders() {
      HashMap result = new HashMap();

      for(Map.Entry entry : (Set<Map.Entry>)this.headers.entrySet()) {
         List values = (List)entry.getValue();
         StringBuilder builder = new StringBuilder();
         int index = 0;

         for(int size = values.size(); index < size; ++index) {
            String value = ((HeaderValue)values.get(index)).value;
            if(!TextUtils.isEmpty(value)) {
               builder.append(value);
               // A comma follows every non-empty value except the one at the last index, so values
               // "a", "", "b" give "a,": "a" is appended with a comma, the empty value is skipped,
               // and "b" is appended bare, giving "a,b".
               if(index != values.size() - 1) {
                  builder.append(',');
               }
            }
         }

         String joined = builder.toString();
         // A header whose values are all empty is left out of the result entirely.
         if(!TextUtils.isEmpty(joined)) {
            result.put(entry.getKey(), joined);
         }
      }

      return result;
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof LazyHeaders && this.headers.equals(((LazyHeaders)other).headers);
   }

   @Override
   public final int hashCode() {
      return this.headers.hashCode();
   }

   @Override
   public final String toString() {
      return "LazyHeaders{headers=" + this.headers + '}';
   }
}
