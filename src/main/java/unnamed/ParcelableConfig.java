/*
 * Parcelable configuration record with a name, type, enabled flag, count and two nested parcelable
 * parts, offering value equality and a numbered-field parcel form. equals and hashCode cover the
 * same six fields, so equal records hash alike.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableConfig extends AbstractSafeParcelable {
    public final String name;
    public final ConfigType type;
    public final boolean enabled;
    public final int count;
    public final ConnectionInfo settings;
    public final TokenResult extra;
   public static final Parcelable.Creator<ParcelableConfig> CREATOR = new CreatorFactory(19);
   public ParcelableConfig(String name, ConfigType type, boolean enabled, int count, ConnectionInfo settings, TokenResult extra) {
      this.name = name;
      this.type = type;
      this.enabled = enabled;
      this.count = count;
      this.settings = settings;
      this.extra = extra;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof ParcelableConfig) {
            ParcelableConfig config = (ParcelableConfig) other;
            // Primitives are boxed for ServiceContainer.areEqual, so every field goes through the
            // same comparison, and any mismatch returns false.
            if (!java.util.Objects.equals(this.name, config.name) || !java.util.Objects.equals(this.type, config.type) || !java.util.Objects.equals(this.enabled, config.enabled) || !java.util.Objects.equals(this.count, config.count) || !java.util.Objects.equals(this.settings, config.settings) || !java.util.Objects.equals(this.extra, config.extra)) {
               return false;
            }
         } else {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      Boolean enabledValue = this.enabled;
      Integer countValue = this.count;
      // Arrays.hashCode over the fields in declaration order, with nulls allowed.
      return Arrays.hashCode(new Object[]{this.name, this.type, enabledValue, countValue, this.settings, this.extra});
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The header position is kept so finishSizedField can write the total length after all six
      // fields.
      int header = UiCompat.writeFieldHeader(dest, 20293);

      UiCompat.writeStringField(dest, 1, name);
      UiCompat.writeParcelableField(dest, 2, type, flags);

      // The boolean is sent as a four-byte int, 1 for true and 0 for false.
      UiCompat.writeFieldHeaderWithSize(dest, 3, 4);
      dest.writeInt(enabled ? 1 : 0);

      UiCompat.writeFieldHeaderWithSize(dest, 4, 4);
      dest.writeInt(count);

      // Field ids 1 to 6 must stay in step with what CREATOR reads back.
      UiCompat.writeParcelableField(dest, 5, settings, flags);
      UiCompat.writeParcelableField(dest, 6, extra, flags);

      UiCompat.finishSizedField(dest, header);
   }
}
