/*
 * Play services' base of the Nearby binder parcelables (the served safeparcel class): the app's
 * parcel classes extend it under this name and write their numbered fields in writeToParcel.
 */
package unnamed;

public abstract class AbstractSafeParcelable extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
