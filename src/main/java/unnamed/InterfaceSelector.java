/*
 * Picks one network interface from a list of InterfaceInfo records, preferring names that start
 * with hotspot-style prefixes. filterInterfaces keeps interfaces that are up, not loopback, have
 * an address, are not on the ignored-prefix list and do not carry the excluded address. pickBest
 * ranks those by priority, where the lowest index wins. Only when none survive does it run a
 * second pass over interfaces that are down but whose name matches a hotspot prefix. The two
 * static prefix lists are the only shared state and are only read here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class InterfaceSelector {
    /**
     * Order is the ranking: priority returns the index of the first prefix that matches, so "ap0"
     * gets 0, "softap0" gets 2 and "wlan0" gets 3.
     */
    public static final List<String> hotspotPrefixes = ListFactory.fromArray(new String[]{"ap", "swlan", "softap", "wlan"});
    public static final List<String> ignoredPrefixes = ListFactory.fromArray(new String[]{"p2p-", "tun", "dummy", "apcli", "sta", "seth_lte", "rmnet"});

    /**
     * The address in str is excluded, and null excludes nothing; the result is a new list and the
     * input is left unchanged.
     */
    public static ArrayList filterInterfaces(String str, ArrayList arrayList) {
        ArrayList result = new ArrayList();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object item = arrayList.get(i);
            i++;
            InterfaceInfo info = (InterfaceInfo) item;
            boolean up = info.up;
            String addr = info.address;
            if (up && !info.loopback && addr != null && !isIgnored(info.name) && (str == null || !addr.equals(str))) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean isIgnored(String str) {
        // Lowercasing with Locale.ROOT keeps matching independent of the device locale.
        String lower = str.toLowerCase(Locale.ROOT);
        List list = ignoredPrefixes;
        // An empty ignore list ignores nothing.
        if (list != null && list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (StringUtils.startsWith(lower, false, (String) it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when neither the up pass nor the down-hotspot fallback finds a candidate.
     */
    public static InterfaceInfo pickBest(String str, ArrayList arrayList) {
        InterfaceInfo best = null;
        Iterator iterator = filterInterfaces(str, arrayList).iterator();
        Object candidate;
        if (!iterator.hasNext()) {
            candidate = null;
        } else {
            candidate = iterator.next();
            if (iterator.hasNext()) {
                int minPrio = priority(((InterfaceInfo) candidate).name);
                do {
                    Object current = iterator.next();
                    int currentPrio = priority(((InterfaceInfo) current).name);
                    // Only a strictly lower priority replaces the candidate, so ties keep the
                    // earlier entry; for example "wlan0" (3) followed by "ap0" (0) yields "ap0".
                    if (minPrio > currentPrio) {
                        candidate = current;
                        minPrio = currentPrio;
                    }
                } while (iterator.hasNext());
            }
        }
        if (candidate != null) {
            best = (InterfaceInfo) candidate;
        }

        if (best != null) {
            return best;
        }
        // Fall back to hotspot-like interfaces that are not up yet
        ArrayList downHotspots = new ArrayList();
        int index = 0;
        int count = arrayList.size();
        while (index < count) {
            Object item = arrayList.get(index);
            int nextIndex = index + 1;
            InterfaceInfo info = (InterfaceInfo) item;
            boolean up = info.up;
            String name = info.name;
            String address = info.address;
            // priority below the list size means a hotspot prefix matched, so a down "eth0"
            // (priority 4) never qualifies here.
            if (!up && !info.loopback && address != null && !isIgnored(name) && priority(name) < hotspotPrefixes.size()) {
                // The excluded address is skipped in this pass too.
                if (str != null && address.equals(str)) {
                    index = nextIndex;
                    continue;
                }
                downHotspots.add(item);
            }
            index = nextIndex;
        }
        Iterator it2 = downHotspots.iterator();
        Object result = null;
        if (it2.hasNext()) {
            result = it2.next();
            if (it2.hasNext()) {
                InterfaceInfo first = (InterfaceInfo) result;
                int min = priority(first.name);
                do {
                    Object obj = it2.next();
                    int p = priority(((InterfaceInfo) obj).name);
                    if (min > p) {
                        result = obj;
                        min = p;
                    }
                } while (it2.hasNext());
            }
        }
        return (InterfaceInfo) result;
    }

    /**
     * Names matching no prefix get the list size, 4, so they sort after every hotspot name.
     */
    public static int priority(String str) {
        String lower = str.toLowerCase(Locale.ROOT);
        List list = hotspotPrefixes;
        int index = 0;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            String prefix = (String) it.next();
            if (StringUtils.startsWith(lower, false, prefix)) {
                break;
            }
            index++;
        }
        if (index >= 0) {
            return index;
        }
        return list.size();
    }
}
