/*
 * Base for saved view state that wraps the parent's state, using emptyState as a non-null marker
 * for "no parent state". A parcel without parent state reads back as emptyState, and passing
 * emptyState to the constructor stores null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
  public static final EmptyState emptyState = new EmptyState();
  public static final Parcelable.Creator<SavedStateBase> CREATOR =
      new KindParcelCreator(0);
  public final Parcelable superState;

  public SavedStateBase(Parcelable superState) {
    if (superState == null) {
      // The throw null after throwNull guarantees the constructor never goes on with a null
      // superState, even if throwNull returns.
      ArgumentChecks.throwNull("superState must not be null");
      throw null;
    }
    if (superState == emptyState) {
      superState = null;
    }
    this.superState = superState;
  }

  public SavedStateBase() {
    this.superState = null;
  }

  public SavedStateBase(Parcel in, ClassLoader loader) {
    Parcelable superState = in.readParcelable(loader);
    this.superState = superState != null ? superState : emptyState;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(superState, flags);
  }
}
