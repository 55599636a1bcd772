/*
 * One Parcelable creator serves eleven saved-state types, chosen by the kind given to the
 * constructor. Kind 0 reads a super state that must be null and returns the shared empty state.
 * Kinds 1 through 9 each build their own type from the parcel. Any other kind, including
 * negatives, builds an OverlaySavedState. newArray follows the same mapping, and the one-argument
 * createFromParcel repeats the class-loader variant with a null loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class KindParcelCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Set once and never changed, so every call on this instance reads or allocates the same type.
     */
    public final int kind;

    public KindParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                Parcelable readParcelable = parcel.readParcelable(classLoader);
                // The empty state carries no parent state, so a non-null superState is refused
                // through throwIllegalState.
                if (readParcelable != null) {
                    ErrorThrower.throwIllegalState("superState must be null");
                    return null;
                }
                // Every kind-0 read returns this one shared instance, not a new object.
                DefaultSessionHandler defaultSessionHandler = SavedStateBase.emptyState;
                return defaultSessionHandler;
            case 1:
                return new BottomSheetSavedState(parcel, classLoader);
            case 2:
                return new BooleanSavedState(parcel, classLoader);
            case 3:
                return new SparseParcelable(parcel, classLoader);
            case 4:
                return new ChildSavedState(parcel, classLoader);
            case 5:
                return new NestedSavedState(parcel, classLoader);
            case 6:
                return new ParcelableSavedState(parcel, classLoader);
            case 7:
                return new StackSavedState(parcel, classLoader);
            case 8:
                return new ContainerSavedState(parcel, classLoader);
            case 9:
                return new TargetsSavedState(parcel, classLoader);
            // Kind 10 and every other value land here; for example, kind 42 still builds an
            // OverlaySavedState.
            default:
                return new OverlaySavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // The size comes straight from the caller; each kind allocates the array type tied to that
        // same kind.
        switch (this.kind) {
            case 0:
                return new SavedStateBase[i];
            case 1:
                return new BottomSheetSavedState[i];
            case 2:
                return new BooleanSavedState[i];
            case 3:
                return new SparseParcelable[i];
            case 4:
                return new ChildSavedState[i];
            case 5:
                return new NestedSavedState[i];
            case 6:
                return new ParcelableSavedState[i];
            case 7:
                return new StackSavedState[i];
            case 8:
                return new ContainerSavedState[i];
            case 9:
                return new TargetsSavedState[i];
            default:
                return new OverlaySavedState[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        // Starts as null, so if throwIllegalState returns, kind 0 yields null instead of the empty
        // state.
        DefaultSessionHandler defaultSessionHandler = null;
        switch (kind) {
            case 0:
                // A null class loader makes the parcel use its default loader for the nested
                // Parcelable.
                if (parcel.readParcelable(null) == null) {
                    defaultSessionHandler = SavedStateBase.emptyState;
                } else {
                    ErrorThrower.throwIllegalState("superState must be null");
                }
                return defaultSessionHandler;
            case 1:
                return new BottomSheetSavedState(parcel, null);
            case 2:
                return new BooleanSavedState(parcel, null);
            case 3:
                return new SparseParcelable(parcel, null);
            case 4:
                return new ChildSavedState(parcel, null);
            case 5:
                return new NestedSavedState(parcel, null);
            case 6:
                return new ParcelableSavedState(parcel, null);
            case 7:
                return new StackSavedState(parcel, null);
            case 8:
                return new ContainerSavedState(parcel, null);
            case 9:
                return new TargetsSavedState(parcel, null);
            default:
                return new OverlaySavedState(parcel, null);
        }
    }
}
