/*
 * Builds the ordered list of named codec option sets to try, from the SDK level, a vendor string,
 * two flags and an operating rate. A realtime map (priority, plus operating-rate when maxOp is
 * positive) is built first. Then either the standard low-latency key or one vendor-specific key
 * set is chosen, and the realtime keys are appended after it.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LowLatencyConfig {
    public static final CodecOptionSet NONE_OPTION = new CodecOptionSet("none", MapsKt.emptyMap());

    /** Returns the codec option sets to try, most preferred first, always ending with the plain fallback. */
    public static List buildOptions(String vendor, int sdkInt, boolean enableLL, boolean addVendor, int maxOp) {
        Map map;
        Map map2;
        // With addVendor false no keys are offered at all, even on SDK 30 with enableLL set.
        if (!addVendor) {
            return CollectionsKt.listOf(NONE_OPTION);
        }
        // Below SDK 23 the realtime map stays empty; for example, maxOp 60 gives priority 0 and
        // operating-rate 60, while 0 or less gives priority alone.
        if (sdkInt >= 23) {
            if (maxOp <= 0) {
                map2 = Collections.singletonMap("priority", 0);
            } else {
                map2 = MapsKt.mapOf(new Pair("priority", 0), new Pair("operating-rate", Integer.valueOf(maxOp)));
            }
        } else {
            map2 = MapsKt.emptyMap();
        }
        // On SDK 30 or later with enableLL, the standard key wins and the vendor string is never
        // examined, giving low-latency then none.
        if (sdkInt >= 30 && enableLL) {
            Map x0 = Collections.singletonMap("low-latency", 1);
            Map linkedHashMap = new LinkedHashMap(x0);
            linkedHashMap.putAll(map2);
            return ListFactory.listOf(new CodecOptionSet[]{new CodecOptionSet("low-latency", linkedHashMap), NONE_OPTION});
        }
        String lowerCase = vendor.toLowerCase(Locale.ROOT);
        // Substring checks run in a fixed order (mtk/mediatek, amlogic, qcom/qti, exynos,
        // hisi/hisilicon), and the first match decides.
        if (!StringsKt.contains(lowerCase, ".mtk.", false) && !StringsKt.contains(lowerCase, "mediatek", false)) {
            if (StringsKt.contains(lowerCase, "amlogic", false)) {
                map = Collections.singletonMap("vendor.low-latency.enable", 1);
            } else if (!StringsKt.contains(lowerCase, ".qcom.", false) && !StringsKt.contains(lowerCase, ".qti.", false)) {
                if (StringsKt.contains(lowerCase, "exynos", false)) {
                    map = Collections.singletonMap("vendor.rtc-ext-dec-low-latency.enable", 1);
                } else if (StringsKt.contains(lowerCase, ".hisi.", false) || StringsKt.contains(lowerCase, "hisilicon", false)) {
                    map = MapsKt.mapOf(new Pair("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1), new Pair("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1));
                } else {
                    map = MapsKt.emptyMap();
                }
            } else {
                map = Collections.singletonMap("vendor.qti-ext-dec-low-latency.enable", 1);
            }
        } else {
            map = Collections.singletonMap("vdec-lowlatency", 1);
        }
        // An unmatched vendor falls back to a realtime set if one exists; SDK 22 with an unmatched
        // vendor yields only none.
        if (map.isEmpty()) {
            if (map2.isEmpty()) {
                return CollectionsKt.listOf(NONE_OPTION);
            }
            return ListFactory.listOf(new CodecOptionSet[]{new CodecOptionSet("realtime", map2), NONE_OPTION});
        }
        String lowerCase2 = vendor.toLowerCase(Locale.ROOT);
        // For mtk/mediatek two vendor sets are offered: first one with vdec-no-record 1 and
        // use-clearmotion-mode 0 added, then one without them.
        if (StringsKt.contains(lowerCase2, ".mtk.", false) || StringsKt.contains(lowerCase2, "mediatek", false)) {
            Map linkedHashMap2 = new LinkedHashMap(map);
            linkedHashMap2.putAll(MapsKt.mapOf(new Pair("vdec-no-record", 1), new Pair("use-clearmotion-mode", 0)));
            Map linkedHashMap3 = new LinkedHashMap(linkedHashMap2);
            linkedHashMap3.putAll(map2);
            CodecOptionSet reorderOption = new CodecOptionSet("vendor+reorder", linkedHashMap3);
            Map linkedHashMap4 = new LinkedHashMap(map);
            linkedHashMap4.putAll(map2);
            return ListFactory.listOf(new CodecOptionSet[]{reorderOption, new CodecOptionSet("vendor", linkedHashMap4), NONE_OPTION});
        }
        // Example: a vendor containing .qcom. on SDK 29 with maxOp 0 gives vendor
        // {vendor.qti-ext-dec-low-latency.enable 1, priority 0} then none, and LinkedHashMap keeps
        // the vendor keys ahead of the realtime keys.
        Map linkedHashMap5 = new LinkedHashMap(map);
        linkedHashMap5.putAll(map2);
        return ListFactory.listOf(new CodecOptionSet[]{new CodecOptionSet("vendor", linkedHashMap5), NONE_OPTION});
    }
}
