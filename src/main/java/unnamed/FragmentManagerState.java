/*
 * Parcelable snapshot of fragment manager state. It holds string lists of active, added and
 * retained ids, a back stack array, a back stack index, a primary id, typed lists of back stack
 * entries and saved states, and a parcel creator. Reading and writing go field by field in one
 * fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FragmentManagerState implements Parcelable {
   public static final Parcelable.Creator<FragmentManagerState> CREATOR = new CreatorFactory(9);
   public String primaryNavActiveWho = null;
   /**
    * Null when built with the no-arg constructor. writeStringList writes a null list as null, and
    * createStringArrayList reads it back as null.
    */
   public ArrayList activeWhos;
   public ArrayList addedWhos;
   /**
    * This default empty list only survives the no-arg constructor. The Parcel constructor replaces
    * it with whatever the parcel holds, including null.
    */
   public ArrayList retainedWhos = new ArrayList<>();
   public androidx.fragment.app.b[] backStack;
   public int backStackIndex;
   public ArrayList backStackEntries = new ArrayList<>();
   public ArrayList savedStateList;

   /**
    * Fields are read in exactly the order writeToParcel writes them. Changing either side alone
    * shifts and misreads every later field.
    */
   public FragmentManagerState(Parcel parcel) {
      this.activeWhos = parcel.createStringArrayList();
      this.addedWhos = parcel.createStringArrayList();
      this.backStack = parcel.createTypedArray(androidx.fragment.app.b.CREATOR);
      this.backStackIndex = parcel.readInt();
      this.primaryNavActiveWho = parcel.readString();
      this.retainedWhos = parcel.createStringArrayList();
      this.backStackEntries = parcel.createTypedArrayList(BackStackEntryState.CREATOR);
      this.savedStateList = parcel.createTypedArrayList(SavedFragmentState.CREATOR);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeStringList(this.activeWhos);
      parcel.writeStringList(this.addedWhos);
      parcel.writeTypedArray(this.backStack, flags);
      parcel.writeInt(this.backStackIndex);
      parcel.writeString(this.primaryNavActiveWho);
      parcel.writeStringList(this.retainedWhos);
      parcel.writeTypedList(this.backStackEntries);
      parcel.writeTypedList(this.savedStateList);
   }

   public FragmentManagerState() {
   }
}
