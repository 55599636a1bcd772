/*
 * Turns a set of chosen overlay metrics into text: short filter summaries, a display label and one
 * formatted line per metric. Chosen metrics always come out in the order of the reference list
 * passed in, not the set's order. toSources maps the chosen metrics onto system metric sources.
 * computeRates derives throughput from two counter snapshots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SensorSelection {
    /**
     * Every OverlayMetric constant as a list, in declaration order.
     */
    public static final List allTypes = ByteArrays.toList(OverlayMetric.values());

    /**
     * Builds "fields=... sources=... side=...", with "none" for an empty group; z true gives right
     * and false gives left. With an empty set the result is "fields=none sources=none side=left"
     * when z is false.
     */
    public static String describeFilter(Set<? extends OverlayMetric> set, boolean z, List<? extends OverlayMetric> list) {
        List list2 = list;
        Set<? extends OverlayMetric> set2 = set;
        ArrayList selectedFields = new ArrayList();
        for (Object next : list2) {
            if (set2.contains((OverlayMetric) next)) {
                selectedFields.add(next);
            }
        }
        // Field names follow the order of the list argument, and list entries missing from the set
        // are dropped.
        String fields = ListUtils.joinToString(selectedFields, ",", new NetworkPayloadCodec7(22), 30);
        SystemMetric[] values = SystemMetric.values();
        ArrayList arrayList = new ArrayList();
        for (SystemMetric systemMetric : values) {
            // Sources follow SystemMetric declaration order, whatever the order of the set.
            if (toSources(set2).contains(systemMetric)) {
                arrayList.add(systemMetric);
            }
        }
        String sources = ListUtils.joinToString(arrayList, ",", new NetworkPayloadCodec7(23), 30);
        StringBuilder sb = new StringBuilder();
        sb.append("fields=");
        sb.append(fields.length() == 0 ? "none" : fields);
        sb.append(" sources=");
        sb.append(sources.length() == 0 ? "none" : sources);
        sb.append(" side=");
        sb.append(z ? "right" : "left");
        return sb.toString();
    }

    /**
     * Returns str unchanged when z is false. Otherwise it joins the chosen metrics, rendered
     * through the map, and adds str3 in brackets.
     */
    public static String describeSelection(boolean z, Set<? extends OverlayMetric> set, Map<OverlayMetric, String> map, String str, String str2, String str3, ArrayList<? extends OverlayMetric> list) {
        Set<? extends OverlayMetric> set2 = set;
        Map<OverlayMetric, String> map2 = map;
        ArrayList<? extends OverlayMetric> list2 = list;
        if (!z) {
            return str;
        }
        ArrayList arrayList = new ArrayList();
        for (Object next : list2) {
            if (set2.contains((OverlayMetric) next)) {
                arrayList.add(next);
            }
        }
        String joined = ListUtils.joinToString(arrayList, ", ", new DispatchLambda(map2, 26), 30);
        StringBuilder sb = new StringBuilder();
        // When no metric is chosen, str2 stands in for the list, giving "str2 (str3)".
        sb.append(joined.length() != 0 ? joined : str2);
        sb.append(" (");
        sb.append(str3);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Each chosen metric becomes one line, rendered by SummaryTransform from the readings given;
     * lines are joined with newlines.
     */
    public static String formatLines(Set<? extends OverlayMetric> set, Integer num, Integer num2, Integer num3, Double d, Integer num4, Long l, ProbeSettings probeSettings, LinkRate linkRate, List<? extends OverlayMetric> list) {
        List list2 = list;
        Set<? extends OverlayMetric> set2 = set;
        ArrayList arrayList = new ArrayList();
        for (Object next : list2) {
            if (set2.contains((OverlayMetric) next)) {
                arrayList.add(next);
            }
        }
        return ListUtils.joinToString(arrayList, "\n", new SummaryTransform(num, num2, num3, d, num4, l, probeSettings, linkRate), 30);
    }

    /**
     * Returns null unless both snapshots exist, share the same e and j is positive. Example:
     * deltas a=1000, b=500, c=0, d=0 and j=2 give total (1500*8)/2000=6.0, a-rate 8000/2000=4.0
     * and b-rate 4000/2000=2.0.
     */
    public static LinkRate computeRates(ProjectionResult projectionResult, ProjectionResult projectionResult2, long j) {
        if (projectionResult != null && projectionResult2 != null && projectionResult.e == projectionResult2.e && j > 0) {
            long j2 = projectionResult2.a - projectionResult.a;
            long j3 = projectionResult2.b - projectionResult.b;
            long j4 = projectionResult2.c - projectionResult.c;
            long j5 = projectionResult2.d - projectionResult.d;
            // If any counter went backwards between the snapshots, no rate is reported.
            if (j2 < 0 || j3 < 0 || j4 < 0 || j5 < 0) {
                return null;
            }
            // Bytes become bits here, and the divisor is j scaled by 1000.
            double d = (double) ((j2 + j3 + j4 + j5) * 8);
            double d2 = (double) j;
            Double.isNaN(d2);
            double d3 = d2 * 1000.0d;
            Double.isNaN(d);
            double d4 = (double) (j2 * 8);
            Double.isNaN(d4);
            double d5 = (double) (j3 * 8);
            Double.isNaN(d5);
            return new LinkRate(d / d3, d4 / d3, d5 / d3);
        }
        return null;
    }

    /**
     * Keeps list elements that are in the set, in list order; duplicates in the list stay
     * duplicated.
     */
    public static ArrayList filterBy(List list, Set set) {
        List list2 = list;
        Set<Object> set2 = set;
        ArrayList arrayList = new ArrayList();
        for (Object next : list2) {
            if (set2.contains(next)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Only CPU, TEMP, BATTERY, MEMORY and WIFI have sources; other metrics add nothing. Insertion
     * order is fixed in that order.
     */
    public static LinkedHashSet toSources(Set set) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (set.contains(OverlayMetric.CPU)) {
            linkedHashSet.add(SystemMetric.CPU);
        }
        if (set.contains(OverlayMetric.TEMP)) {
            linkedHashSet.add(SystemMetric.TEMP);
        }
        if (set.contains(OverlayMetric.BATTERY)) {
            linkedHashSet.add(SystemMetric.BATTERY);
        }
        if (set.contains(OverlayMetric.MEMORY)) {
            linkedHashSet.add(SystemMetric.MEMORY);
        }
        if (set.contains(OverlayMetric.WIFI)) {
            linkedHashSet.add(SystemMetric.WIFI);
        }
        return linkedHashSet;
    }
}
