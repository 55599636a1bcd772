/*
 * Keeps saved values by string key and, on performSave, asks every provider for a Bundle, checks
 * its type, stores it, and pushes it to any observer flow for the same key. It then flattens
 * values into parallel key and value lists inside one Bundle. ALLOWED_TYPES lists the classes a
 * stored value may be an instance of.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Pair;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class SavedStateRegistry {
    public static final Class[] ALLOWED_TYPES;

    static {
        Class sizeType;
        int i = Build.VERSION.SDK_INT;
        Class cls = Integer.TYPE;
        // Size and SizeF exist only from API 21; below that, Integer.TYPE fills both slots so the
        // array keeps the same length.
        if (i >= 21) {
            sizeType = Size.class;
        } else {
            sizeType = cls;
        }
        Class sizeFType = i >= 21 ? SizeF.class : cls;
        ALLOWED_TYPES = new Class[]{Boolean.TYPE, boolean[].class, Double.TYPE, double[].class, cls, int[].class, Long.TYPE, long[].class, String.class, String[].class, Binder.class, Bundle.class, Byte.TYPE, byte[].class, Character.TYPE, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class, Float.TYPE, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, Short.TYPE, short[].class, SparseArray.class, sizeType, sizeFType};
    }

    /**
     * values holds the latest state per key in insertion order, and that order becomes the order
     * of the saved keys and values lists.
     */
    public final LinkedHashMap values = new LinkedHashMap();
    public final LinkedHashMap providers = new LinkedHashMap();
    public final LinkedHashMap subjects = new LinkedHashMap();
    public final LinkedHashMap observers = new LinkedHashMap();
    public final SavedStateProvider savedStateProvider = new SavedStateCallback(this, 2);

    /**
     * Seeds values from data; on the next save, a provider with the same key replaces that entry
     * unless a MutableValue subject exists for the key.
     */
    public SavedStateRegistry(HashMap data) {
        this.values.putAll(data);
    }

    public static Bundle performSave(SavedStateRegistry registry) {
        LinkedHashMap values = registry.values;
        Iterator it = ManagerFactory.copyOf(registry.providers).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Bundle bundle = ((SavedStateProvider) entry.getValue()).saveState();
            // A null Bundle skips the type check and is still stored and published, so a key can
            // be saved with a null value.
            if (bundle != null) {
                // Only types a Bundle can hold may be saved
                boolean allowed = false;
                for (Class cls : ALLOWED_TYPES) {
                    if (cls.isInstance(bundle)) {
                        allowed = true;
                        break;
                    }
                }
                // A value of a disallowed type aborts the whole save, but entries that earlier
                // providers stored during this pass keep their new values.
                if (!allowed) {
                    ErrorThrower.throwIllegalArgumentPair(bundle.getClass(), " into saved state", "Can't put value with type ");
                    return null;
                }
            }
            Object obj = registry.subjects.get(key);
            // A subject that is a MutableValue receives the bundle instead of values; a subject of
            // any other type is ignored, and the bundle goes into values.
            MutableValue observable = obj instanceof MutableValue ? (MutableValue) obj : null;
            if (observable != null) {
                observable.setValue(bundle);
            } else {
                values.put(key, bundle);
            }
            // Observer flows are updated in addition to the subject or map above; each flow found
            // here is cast to FlowState before its state is set.
            MutableStateFlow stateFlow = (MutableStateFlow) registry.observers.get(key);
            if (stateFlow != null) {
                ((FlowState) stateFlow).setState(bundle);
            }
        }
        Set set = values.keySet();
        // Keys and values are filled in the same pass, so index i of "keys" always pairs with
        // index i of "values".
        ArrayList arrayList = new ArrayList(set.size());
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        Iterator it2 = set.iterator();
        while (it2.hasNext()) {
            String key = (String) it2.next();
            arrayList.add(key);
            arrayList2.add(values.get(key));
        }
        return UsbDeviceUtils.toBundle(new Pair("keys", arrayList), new Pair("values", arrayList2));
    }

    /**
     * The no-argument form starts with an empty values map.
     */
    public SavedStateRegistry() {
    }
}
