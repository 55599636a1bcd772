/*
 * Gathers unrelated static helpers that share no state and work only on their arguments. Some are
 * switches that turn 1-based state codes into constant names or a removal flag, and one applies
 * such a code to a view. The rest are thin wrappers over preferences, a security provider and
 * string builders, plus batch close and release calls and a compare-and-set loop that clears an
 * atomic reference.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.evtavan.openheadunit.main.HomeFragment;
import com.google.protobuf.DescriptorProtos;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.conscrypt.OpenSSLProvider;

/** Static helpers shared by fragment, settings and string-building code. */
public abstract class FragmentHelpers {

    /**
     * Maps codes 1 to 5 onto names; any other code, 0 included, yields the four-letter string
     * "null", not a null reference.
     */
    public static String cacheSourceName(int operation) {
        return switch (operation) {
            case 1 -> "LOCAL";
            case 2 -> "REMOTE";
            case 3 -> "DATA_DISK_CACHE";
            case 4 -> "RESOURCE_DISK_CACHE";
            case 5 -> "MEMORY_CACHE";
            default -> "null";
        };
    }

    /**
     * Same scheme as cacheSourceName over six codes: 6 gives "FINISHED" and 7 gives "null".
     */
    public static String stageName(int state) {
        return switch (state) {
            case 1 -> "INITIALIZE";
            case 2 -> "RESOURCE_CACHE";
            case 3 -> "DATA_CACHE";
            case 4 -> "SOURCE";
            case 5 -> "ENCODE";
            case 6 -> "FINISHED";
            default -> "null";
        };
    }

    public static String operationName(int state) {
        return switch (state) {
            case 1 -> "NONE";
            case 2 -> "ADDING";
            case 3 -> "REMOVING";
            default -> "null";
        };
    }
    public static String visibilityName(int visibility) {
        return switch (visibility) {
            case 1 -> "REMOVED";
            case 2 -> "VISIBLE";
            case 3 -> "GONE";
            case 4 -> "INVISIBLE";
            default -> "null";
        };
    }

    /**
     * Codes 4 and 5 count as removal and 1 to 3 do not; any other code runs throw null, which
     * raises a NullPointerException.
     */
    public static boolean isRemovalState(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
                return false;
            case 4:
            case 5:
                return true;
            default:
                throw null;
        }
    }

    /**
     * Applies a visibility state to a view: removes it from its parent container or sets it
     * VISIBLE, GONE or INVISIBLE. Other states leave the view unchanged.
     */
    public static void applyVisibility(int i, View view) {
        ViewParent parent;
        // Switches on Ordinals.ordinalOf(i), not on i itself, and any result outside 0 to 3 leaves
        // the view untouched.
        switch (Ordinals.ordinalOf(i)) {
            case 0: // REMOVED
                parent = view.getParent();
                // A view whose parent is missing or is not a ViewGroup stays attached, and nothing
                // is logged.
                ViewGroup removeFrom = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (removeFrom != null) {
                    // Level 2 is Log.VERBOSE, so these messages appear only when FragmentManager
                    // verbose logging is on; the view change happens either way.
                    if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                        Log.v("FragmentManager",
                                "SpecialEffectsController: Removing view " + view
                                + " from container " + removeFrom);
                    }
                    removeFrom.removeView(view);
                }
                return;
            case 1: // VISIBLE
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view
                            + " to VISIBLE");
                }
                view.setVisibility(View.VISIBLE);
                return;
            case 2: // GONE
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view
                            + " to GONE");
                }
                view.setVisibility(View.GONE);
                return;
            case 3: // INVISIBLE
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view
                            + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    public static ServiceContainer connectionOf(final HomeFragment homeFragment) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        Context requireContext = homeFragment.requireContext();
        return ServiceContainer.from(requireContext);
    }

    /**
     * Reading the next element makes an empty iterator throw NoSuchElementException and a null
     * element throw NullPointerException. Otherwise the method returns, rather than throws, a bare
     * ClassCastException for the caller to throw.
     */
    public static ClassCastException castFailure(Iterator iterator) {
        iterator.next().getClass();
        return new ClassCastException();
    }

    public static Object getMessageType(int index) {
        // Indexes the message types declared in descriptor.proto; an index outside that list
        // throws IndexOutOfBoundsException.
        return DescriptorProtos.getDescriptor().getMessageTypes().get(index);
    }

    public static String concatInt(String prefix, int num, String suffix) {
        return new StringBuilder(prefix).append(num).append(suffix).toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    /**
     * Appends to the caller's builder and returns its whole contents, not only the two appended
     * parts.
     */
    public static String appendInt(StringBuilder builder, int number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendBoolAndChar(StringBuilder builder, boolean value, char letter) {
        // A builder holding "x=" given true and ';' ends as "x=true;", and the returned string is
        // that whole text.
        builder.append(value);
        builder.append(letter);
        return builder.toString();
    }

    /**
     * Returns the builder, not a string, so callers can keep appending.
     */
    public static StringBuilder newBuilderWithInt(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String appendAndBuild(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    /**
     * Both pairs go into the provider's own property table; the returned builder is new, empty and
     * unrelated to the pairs.
     */
    public static StringBuilder putPairsAndReset(final OpenSSLProvider openSSLProvider, String key1, String value1, String key2, String value2) {
        openSSLProvider.put(key1, value1);
        openSSLProvider.put(key2, value2);
        return new StringBuilder();
    }

    /**
     * Closes in argument order; if one close call throws, the later resources are not closed.
     */
    public static void closeAll(final CloseableResource first, final CloseableResource second, final CloseableResource third, final CloseableResource fourth, final CloseableResource fifth) {
        CloseHelper.close(first);
        CloseHelper.close(second);
        CloseHelper.close(third);
        CloseHelper.close(fourth);
        CloseHelper.close(fifth);
    }

    /**
     * Same ordering as closeAll: a throw from one release skips the rest.
     */
    public static void releaseAll(ReleasableHandle first, ReleasableHandle second, ReleasableHandle third, final ReleasableHandle fourth, final ReleasableHandle fifth) {
        ReleaseHelper.release(first);
        ReleaseHelper.release(second);
        ReleaseHelper.release(third);
        ReleaseHelper.release(fourth);
        ReleaseHelper.release(fifth);
    }

    public static void putIntSetting(final AppSettings appSettings, final String key, final int value) {
        // Each call opens its own editor and applies one key, so several settings written this way
        // are applied separately.
        appSettings.preferences().edit().putInt(key, value).apply();
    }

    public static void logBuilder(StringBuilder builder, int num, String suffix) {
        // Logs the builder's entire contents, including whatever it held before, and leaves the
        // appended text in the caller's builder.
        builder.append(num).append(suffix);
        Log4.info(builder.toString());
    }

    public static String getStringSetting(final AppSettings appSettings, final String key, final String defaultValue) {
        // defaultValue comes back when the key has no stored value.
        String string = appSettings.preferences().getString(key, defaultValue);
        return string;
    }


    public static void putBuilderToProvider(StringBuilder builder, String first, String second, final OpenSSLProvider openSSLProvider, final String key) {
        // The stored value is the builder's full text, so anything appended before this call
        // becomes part of it.
        builder.append(first).append(second);
        openSSLProvider.put(key, builder.toString());
    }
    public static void addSuppressed(final Throwable target, final Throwable suppressed) {
        try {
            // Looked up by reflection. A missing method, a null argument, or a target equal to
            // suppressed all end in an exception that is swallowed, leaving target unchanged.
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(target, suppressed);
        } catch (Exception ex) {}
    }

    public static void releaseToken(final AtomicReference atomicReference, final RecoveryObservation recoveryObservation) {
        // Clears the reference only while it still holds this observation. A successful
        // compareAndSet stops the loop, and if another thread has put a different value there, the
        // loop ends without touching it.
        do {
            if (atomicReference.compareAndSet(recoveryObservation, null)) {
                break;
            }
        } while (atomicReference.get() == recoveryObservation);
    }

    public static void releaseTokenSafe(final AtomicReference atomicReference, final RecoveryObservation recoveryObservation) {
        // Same steps as releaseToken.
        do {
            if (atomicReference.compareAndSet(recoveryObservation, null)) {
                break;
            }
        } while (atomicReference.get() == recoveryObservation);
    }
}
