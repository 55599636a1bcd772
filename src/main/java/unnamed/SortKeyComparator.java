/*
 * Compares two objects by a rule that kind selects, casting both arguments to the type that rule
 * expects, so pairing a kind with the wrong element type throws ClassCastException. Any kind
 * outside 0 to 13 falls to the default branch, which orders Pair entries by their Long second
 * value, largest first.
 */
package unnamed;

import kotlin.Pair;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Comparator whose ordering is selected by {@code kind}.
 */
public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Entries whose source is CacheKind.ANDROID sort first; all other entries tie with
                // each other.
                ScanResult2 one = (ScanResult2) obj;
                ScanResult2 two = (ScanResult2) obj2;
                return Integer.valueOf(one.source == CacheKind.ANDROID ? 0 : 1).compareTo(two.source == CacheKind.ANDROID ? 0 : 1);
            case 2:
                View a = (View) obj;
                View b = (View) obj2;
                // Below SDK 21 both elevations stay 0 and every pair ties; from SDK 21 on, the
                // higher elevation sorts first.
                float ea = 0;
                if (Build.VERSION.SDK_INT >= 21) {
                    ea = androidx.core.view.ViewCompat.getElevation(a);
                }
                float eb = 0;
                if (Build.VERSION.SDK_INT >= 21) {
                    eb = androidx.core.view.ViewCompat.getElevation(b);
                }
                if (ea > eb) return -1;
                return ea < eb ? 1 : 0;
            case 3:
                OrderedItem one_item = (OrderedItem) obj;
                OrderedItem two_item = (OrderedItem) obj2;
                return one_item.order - two_item.order;
            case 6:
                LayoutSpec spec1 = (LayoutSpec) obj;
                LayoutSpec spec2 = (LayoutSpec) obj2;
                // Specs with a non-null list sort ahead of those whose list is null, then pinned
                // ahead of unpinned, then higher rank first, then lower position; for example, two
                // unpinned specs with lists and ranks 3 and 5 put rank 5 first.
                boolean aFull = spec1.list == null;
                boolean bFull = spec2.list == null;
                if (aFull != bFull) return aFull ? 1 : -1;
                if (spec1.pinned != spec2.pinned) {
                    return spec1.pinned ? -1 : 1;
                }
                int rankComparison = spec2.rank - spec1.rank;
                if (rankComparison != 0) return rankComparison;
                int positionComparison = spec1.position - spec2.position;
                if (positionComparison != 0) return positionComparison;
                return 0;
            case 1:
                // The newest timestamp sorts first, because obj2 is compared against obj.
                return Long.valueOf(((TimedEntry) obj2).timestamp).compareTo(((TimedEntry) obj).timestamp);
            case 4:
                return Integer.valueOf(((DpiOption) obj).dpi).compareTo(((DpiOption) obj2).dpi);
            case 5:
                // Active entries sort first: true compares above false, and the operands are
                // swapped.
                return Boolean.valueOf(((DisplayInfo3) obj2).active).compareTo(((DisplayInfo3) obj).active);
            case 7:
                return ProfileInstallUtils.compareNullable((Integer) ((Map.Entry<?, ?>) obj).getKey(), (Integer) ((Map.Entry<?, ?>) obj2).getKey());
            case 8:
                Locale one_locale = (Locale) obj;
                // Each locale is named in its own language and lowercased with Locale.ROOT, so the
                // order follows those names and not the language tags.
                Comparable name1 = one_locale.getDisplayName(one_locale).toLowerCase(Locale.ROOT);
                Locale other_locale = (Locale) obj2;
                String name2 = other_locale.getDisplayName(other_locale).toLowerCase(Locale.ROOT);
                return name1.compareTo(name2);
            case 9:
                // The oldest modification time sorts first.
                return Long.valueOf(((File) obj).lastModified()).compareTo(((File) obj2).lastModified());
            case 10:
                DexItem dex_item = (DexItem) obj;
                DexItem dex_item2 = (DexItem) obj2;
                return dex_item.name().compareTo(dex_item2.name());
            case 11:
                // File names in descending order, because the arguments are reversed.
                return ProfileInstallUtils.compareNullable(((File) obj2).getName(), ((File) obj).getName());
            case 12:
                View one_view = (View) obj;
                View two_view = (View) obj2;
                return one_view.getTop() - two_view.getTop();
            case 13:
                // Ascending by second; the default branch below is the same rule reversed.
                return ProfileInstallUtils.compareNullable((Long) ((Pair) obj).getSecond(), (Long) ((Pair) obj2).getSecond());
            default:
                return ProfileInstallUtils.compareNullable((Long) ((Pair) obj2).getSecond(), (Long) ((Pair) obj).getSecond());
        }
    }
}
