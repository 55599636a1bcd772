/*
 * Carries a Bundle, a Feature array, an int code and a ConnectionTelemetryConfiguration through a Parcel as
 * numbered fields 1 to 4 inside one object header. CREATOR comes from MultiTypeParcelCreator with
 * 4.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcel extends AbstractSafeParcelable {
   public static final Parcelable.Creator<BundleParcel> CREATOR = new MultiTypeParcelCreator(4);
   public final Bundle extras;
   public final Feature[] features;
   public final int code;
   public final ConnectionTelemetryConfiguration resolutionInfo;


   public BundleParcel(Bundle extras, Feature[] features, int code, ConnectionTelemetryConfiguration resolutionInfo) {
      this.extras = extras;
      this.features = features;
      this.code = code;
      this.resolutionInfo = resolutionInfo;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The object header is opened first and finished last, so its recorded size covers every
      // field.
      int objectHeader = UiCompat.writeFieldHeader(parcel, 20293);
      Bundle bundle = this.extras;
      // A null bundle leaves out field 1 entirely, with no header.
      if(bundle != null) {
         int bundleHeader = UiCompat.writeFieldHeader(parcel, 1);
         parcel.writeBundle(bundle);
         UiCompat.finishSizedField(parcel, bundleHeader);
      }

      Feature[] entries = this.features;
      UiCompat.writeParcelableArrayField(parcel, 2, entries, flags);
      // The code is always written as field 3 with a fixed size of 4 bytes.
      UiCompat.writeFieldHeaderWithSize(parcel, 3, 4);
      parcel.writeInt(this.code);
      UiCompat.writeParcelableField(parcel, 4, this.resolutionInfo, flags);
      UiCompat.finishSizedField(parcel, objectHeader);
   }

}
