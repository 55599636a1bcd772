/*
 * FragmentException with four constructors, each building a message about a misuse of a fragment.
 * The cases are reusing it under a previous ID, nesting it in a parent's view, setting its user
 * visible hint, or adding it to a container.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class FragmentStateException2 extends FragmentException {
  public FragmentStateException2(Fragment fragment, String previousWho) {
      super(fragment, 
        "Attempting to reuse fragment " + fragment + " with previous ID " + previousWho);
  }
  
  public FragmentStateException2(Fragment fragment, Fragment fragmentStateContainer, int becauseFragmentTagFormat) {
    super(fragment, 
            "Attempting to nest fragment " + fragment + " within the view of parent fragment " + fragmentStateContainer + " via container with ID " + becauseFragmentTagFormat + " without using parent's childFragmentManager");
  }
  
  public FragmentStateException2(Fragment fragment, boolean becauseDuplicateHierarchy) {
       super(fragment, 
            "Attempting to set user visible hint to " + becauseDuplicateHierarchy + " for fragment " + fragment);
  }
  
  public FragmentStateException2(Fragment fragment, ViewGroup fragmentStateContainer, int becauseFragmentTagFormat) {
   // Kind 3 selects the message saying the container is not a FragmentContainerView and also
   // requires a non-null fragment. Any other value gives the <fragment> tag message.
   super(becauseFragmentTagFormat != 3 ? fragment : Objects.requireNonNull(fragment), becauseFragmentTagFormat != 3 ? "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + fragmentStateContainer : "Attempting to add fragment " + fragment + " to container " + fragmentStateContainer + " which is not a FragmentContainerView");
  }

}
