/*
 * Keeps a four-slot list of favorite targets and converts it to and from one comma-joined string.
 * decode splits the string and turns each trimmed token into an Empty, App or Shortcut through
 * decodeEntry and unescape. encode joins each slot's encodeTarget text, so Empty slots become
 * blank tokens and keep their positions. place and remove always build a fresh copy, while add
 * returns the given list itself when nothing changes. shortcutState turns a lock flag and an
 * optional collection of resolved shortcut ids into a SlotState.
 */
package com.evtavan.openheadunit.main;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.Diagnostics;
import unnamed.ListFactory;
import unnamed.StringUtils;

public final class FavoriteAppsPolicy {

    /** Exactly four slots, no more, no fewer. */
    public static final int SLOT_COUNT = 4;
    public static final FavoriteAppsPolicy INSTANCE = new FavoriteAppsPolicy();

    private static final String SEPARATOR = ",";
    private static final String SHORTCUT_SEPARATOR = "|";

    // Values must never contain a raw "," - it would earn its own slot
    // and shift every target placed after it. Escape "%" first, then ",",
    // so unescape() can reverse it.
    private static final String ESCAPED_PERCENT = "%25";
    private static final String ESCAPED_SEPARATOR = "%2C";

    /**
     * Only a Shortcut's id goes through escape, so its commas cannot add tokens. Any other subtype
     * reaches Diagnostics.noBranchMatched and yields null.
     */
    public static CharSequence encodeTarget(FavoriteTarget target) {
        Object obj;
        if (target instanceof FavoriteTarget.Empty) {
            obj = "";
        } else if (target instanceof FavoriteTarget.App) {
            obj = ((FavoriteTarget.App) target).getPackageName();
        } else if (target instanceof FavoriteTarget.Shortcut) {
            FavoriteTarget.Shortcut shortcut = (FavoriteTarget.Shortcut) target;
            obj = shortcut.getPackageName() + SHORTCUT_SEPARATOR + INSTANCE.escape(shortcut.getShortcutId());
        } else {
            Diagnostics.noBranchMatched();
            obj = null;
        }
        return (CharSequence) obj;
    }

    /** A blank token means the slot is free, anything else is an app package or a package|shortcut pair. */
    private FavoriteTarget decodeEntry(String entry) {
        if (entry.length() == 0) {
            return FavoriteTarget.Empty.INSTANCE;
        }
        int separatorAt = StringsKt.indexOf(entry, SHORTCUT_SEPARATOR, 0, false);
        // A "|" at position 0 or at the last character, or none found, keeps the whole entry as an
        // App, so "|x" and "a|" stay apps while "com.a|s1" splits into package "com.a" and id
        // "s1"; any later "|" stays inside the id.
        return (separatorAt <= 0 || separatorAt == entry.length() - 1)
            ? new FavoriteTarget.App(entry)
            : new FavoriteTarget.Shortcut(
                entry.substring(0, separatorAt),
                unescape(entry.substring(separatorAt + 1))
            );
    }

    private String escape(String value) {
        // Percent signs are replaced first; in the other order "a,b" would become "a%252Cb" and
        // decode back as "a%2Cb".
        return StringUtils.replace(StringUtils.replace(value, "%", "%25"), SEPARATOR, "%2C");
    }

    /**
     * Each escape is consumed as a whole three-character unit from left to right, so escape("%2C")
     * = "%252C" reads "%25" as '%' and then plain "2C", giving back "%2C" rather than ",".
     */
    private String unescape(String value) {
        if (!StringsKt.contains(value, '%', false)) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            if (StringUtils.startsWith(value, "%2C", i, true)) {
                sb.append(SEPARATOR);
                i += 3;
            } else if (StringUtils.startsWith(value, ESCAPED_PERCENT, i, false)) {
                sb.append('%');
                i += 3;
            } else {
                sb.append(value.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Adds [target] to the first free slot. An empty target or one that is already
     * present leaves the list unchanged.
     *
     * @return the new layout, or null if no slot was free.
     */
    public List<FavoriteTarget> add(List<? extends FavoriteTarget> current, FavoriteTarget target) {
        if (target.equals(FavoriteTarget.Empty.INSTANCE) || current.contains(target)) {
            return (List<FavoriteTarget>) current;
        }
        // The first Empty slot wins, e.g. [a, Empty, Empty, b] takes the target at index 1; a full
        // layout gives null, which callers must handle.
        int freeIndex = current.indexOf(FavoriteTarget.Empty.INSTANCE);
        return freeIndex < 0 ? null : place(current, freeIndex, target);
    }

    /** Clears the slot at [slotIndex]. */
    public List<FavoriteTarget> remove(List<? extends FavoriteTarget> current, int slotIndex) {
        // Only the slot at slotIndex becomes Empty; an index outside the list gives an unchanged
        // copy.
        ArrayList<FavoriteTarget> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
        int i = 0;
        for (FavoriteTarget favoriteTarget : current) {
            int indexWithinLoop = i + 1;
            if (i < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            result.add(i == slotIndex ? FavoriteTarget.Empty.INSTANCE : favoriteTarget);
            i = indexWithinLoop;
        }
        return result;
    }

    /** Puts [target] into [slotIndex] and clears any other slot that held it. */
    public List<FavoriteTarget> place(List<? extends FavoriteTarget> current, int slotIndex, FavoriteTarget target) {
        ArrayList<FavoriteTarget> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
        int i = 0;
        for (FavoriteTarget favoriteTarget : current) {
            int indexWithinLoop = i + 1;
            if (i < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            FavoriteTarget placed = favoriteTarget;
            // Blanking every other equal slot keeps a target in at most one slot: moving a to slot
            // 2 in [a, Empty, Empty, b] gives [Empty, Empty, a, b].
            if (i == slotIndex) {
                placed = target;
            } else if (java.util.Objects.equals(placed, target)) {
                placed = FavoriteTarget.Empty.INSTANCE;
            }
            result.add(placed);
            i = indexWithinLoop;
        }
        return result;
    }

    /** Always [SLOT_COUNT] long. Missing slots stay [FavoriteTarget.Empty]. */
    public List<FavoriteTarget> decode(String encoded) {
        String[] strArr = {","};
        Iterable iterable = StringsKt.split(encoded, strArr, false, 0);
        ArrayList tokens = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            tokens.add(INSTANCE.decodeEntry(StringsKt.trim((CharSequence) (String) it.next()).toString()));
        }
        // Only the first SLOT_COUNT tokens are kept and Empty entries pad the result up to
        // SLOT_COUNT, e.g. "a,,b" gives three tokens plus one Empty, while six tokens lose the
        // last two.
        List list = CollectionsKt.take(tokens, SLOT_COUNT);
        int missing = SLOT_COUNT - list.size();
        ArrayList arrayList = new ArrayList(missing);
        for (int i = 0; i < missing; i++) {
            arrayList.add(FavoriteTarget.Empty.INSTANCE);
        }
        return CollectionsKt.plus(list, arrayList);
    }

    public String encode(List<? extends FavoriteTarget> slots) {
        // Slots are joined with SEPARATOR so decode can split on the same character and get each
        // slot back at its index.
        return CollectionsKt.joinToString(slots, SEPARATOR, "", "", -1, "...", FavoriteAppsPolicy::encodeTarget);
    }

    /**
     * SHOWN if the shortcut is among the resolved ids, UNAVAILABLE if the resolved ids
     * are not known, GONE if it is not among them or the check is off.
     */
    public SlotState shortcutState(boolean unlocked, Collection<String> resolvedShortcutIds, String shortcutId) {
        // The lock check comes first, so a locked state gives GONE even when the resolved ids are
        // null.
        if (!unlocked) {
            return SlotState.GONE;
        }
        if (resolvedShortcutIds == null) {
            return SlotState.UNAVAILABLE;
        }
        return resolvedShortcutIds.contains(shortcutId) ? SlotState.SHOWN : SlotState.GONE;
    }

    private FavoriteAppsPolicy() {
    }

    private static final CharSequence encode$lambda$0(FavoriteTarget favoriteTarget) {
        return encodeTarget(favoriteTarget);
    }

    public enum SlotState {
        SHOWN,
        UNAVAILABLE,
        GONE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
