/*
 * Parcelable creator that rebuilds a MediaDescriptionCompat from a parcel. Below API 21 the compat
 * class reads the parcel itself. From API 21 on, the platform MediaDescription is unparcelled, its
 * fields are copied into a new MediaDescriptionCompat, and the platform object is kept on the
 * result. A media URI carried in the extras bundle is moved into its own field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;

public final class MediaDescriptionCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        if (Build.VERSION.SDK_INT < 21) {
            return new MediaDescriptionCompat(parcel);
        }
        Object objCreateFromParcel = MediaDescription.CREATOR.createFromParcel(parcel);
        // A null platform description yields null. The SDK test repeats the check already passed
        // above.
        if (objCreateFromParcel != null && Build.VERSION.SDK_INT >= 21) {
            MediaDescription mediaDescription = (MediaDescription) objCreateFromParcel;
            String strG = MediaDescriptionApi21.getMediaId(mediaDescription);
            CharSequence charSequenceI = MediaDescriptionApi21.getTitle(mediaDescription);
            CharSequence charSequenceH = MediaDescriptionApi21.getSubtitle(mediaDescription);
            CharSequence charSequenceC = MediaDescriptionApi21.getDescription(mediaDescription);
            Bitmap bitmapE = MediaDescriptionApi21.getIconBitmap(mediaDescription);
            Uri uriF = MediaDescriptionApi21.getIconUri(mediaDescription);
            Bundle bundleD = MediaDescriptionApi21.getExtras(mediaDescription);
            if (bundleD != null) {
                // The bundle goes through DeviceIdentity.prepareBundle before any keys are read
                // from it.
                bundleD = DeviceIdentity.prepareBundle(bundleD);
            }
            Uri uri = bundleD != null ? (Uri) bundleD.getParcelable("android.support.v4.media.description.MEDIA_URI") : null;
            if (uri != null) {
                // A bundle holding only the media URI and the null-bundle flag stood for absent
                // extras, so it becomes null again. Otherwise both helper keys are removed,
                // leaving only the caller's own extras.
                if (bundleD.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundleD.size() == 2) {
                    bundleD = null;
                } else {
                    bundleD.remove("android.support.v4.media.description.MEDIA_URI");
                    bundleD.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                }
            }
            // The URI from the extras takes priority. Without one, API 23 and later read it from
            // the platform description; older versions leave it null.
            MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat(strG, charSequenceI, charSequenceH, charSequenceC, bitmapE, uriF, bundleD, uri != null ? uri : Build.VERSION.SDK_INT >= 23 ? MediaDescriptionApi23.getMediaUri(mediaDescription) : null);
            // The platform object is cached in field j.
            mediaDescriptionCompat.j = mediaDescription;
            return mediaDescriptionCompat;
        }
        return null;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Typed array used when a Parcelable array is unmarshalled.
        return new MediaDescriptionCompat[size];
    }
}
