/*
 * Produces a one-line debug report about UDP sockets tied to the configured address and port, by
 * parsing /proc/net/udp and /proc/net/udp6. It also watches displays through a
 * SecondScreenListener added by start and removed by stop. readText turns the address and port
 * into the forms those tables use, scans every socket row, and collects matching uids plus per-uid
 * socket counts for app uids. It then joins both collections into the report text.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.Pair;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evtavan.openheadunit.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DisplayDiagnostics implements TextSource {

    public SecondScreenListener listener;

    public final byte[] address;
    public final int port;

    public final Context context;


    public final HashMap cache;

    public DisplayDiagnostics(App app, byte[] address, int port) {
        this.address = address;
        this.port = port;
        Context appContext = app.getApplicationContext();

        this.context = appContext;

        this.cache = new HashMap();
    }

    /**
     * One line for the debug report: the uids of UDP sockets bound to or talking to the
     * configured address and port, and the uids (10000 and up) holding the most UDP sockets.
     */
    @Override
    public String readText() throws IOException {
        Iterable inputs = ArraysKt.asList(new String[]{"/proc/net/udp", "/proc/net/udp6"});
        ArrayList tables =
                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inputs, 10));
        for (Object next : inputs) {
            // Both tables are read in full first. An IOException from either file leaves readText
            // without a report.
            tables.add(kotlin.io.FilesKt.readText(new File((String) next), CharsetConstants2.UTF_8));
        }

        final DisplayDiagnostics ctx = this;
        PackageManager packageManager = ctx.context.getPackageManager();
        int myUid = android.os.Process.myUid();
        DispatchLambda appUid = new DispatchLambda(packageManager, 7);
        byte[] address = this.address;
        List byteList;
        // With an empty address the ip part is empty, so the remote-address test below reduces to
        // matching ":" plus the port.
        if (address.length == 0) {
            byteList = CollectionsKt.emptyList();
        } else {
            ArrayList dst = new ArrayList<>(address.length);
            byteList = dst;
            for (byte b : address) {
                byteList.add(b);
            }
            // /proc/net/udp prints the address bytes in reverse order
            Collections.reverse(byteList);
        }
        String ip = CollectionsKt.joinToString(byteList, "", "", "", -1, "...", new NetworkPayloadCodec(27));
        // Masked to 16 bits and printed as four upper-case hex digits: port 5288 gives "14A8".
        String portHex = String.format("%04X", Arrays.copyOf(new Object[]{Integer.valueOf(ctx.port & 0xFFFF)}, 1));
        StringBuilder sb = new StringBuilder();
        StringBuilder ipSb = new StringBuilder();
        ipSb.append("");
        int index = 0;
        for (byte b2 : ctx.address) {
            index++;
            if (index > 1) {
                ipSb.append(".");
            }
            ipSb.append(b2 & 255);
        }
        ipSb.append("");
        StringBuilder routed = sb.append(ipSb.toString()).append(':').append(ctx.port);
        Integer[] excluded = new Integer[0];
        // Sorted sets and maps keep the report in ascending uid order, and each uid appears once.
        TreeSet portSet = new TreeSet<>();
        ByteArrays.addAllTo(excluded, portSet);
        Pair[] seed = new Pair[0];
        TreeMap appPorts = new TreeMap<>();
        MapsKt.putAll(appPorts, seed);

        Iterator iterator = tables.iterator();
        while (iterator.hasNext()) {
            Object next2 = iterator.next();
            String table = (String) next2;
            LineIterator lines = new LineIterator(table);
            while (lines.hasNext()) {
                String it = (String) lines.next();
                String line = StringsKt.trim((CharSequence) it).toString();
                // After trimming, a row splits on runs of whitespace. A row with no whitespace
                // becomes a single field.
                Pattern compile = Pattern.compile("\\s+");
                StringsKt.requireNonNegativeLimit(0);
                Matcher m = compile.matcher(line);
                List<String> fields;
                if (!m.find()) {
                    fields = Collections.singletonList(line.toString());
                } else {
                    ArrayList result = new ArrayList<>(10);
                    int i = 0;
                    do {
                        String substring = line.subSequence(i, m.start()).toString();
                        result.add(substring);
                        i = m.end();
                    } while (m.find());
                    String substring2 = line.subSequence(i, line.length()).toString();
                    result.add(substring2);
                    fields = result;
                }
                // Needs at least 8 fields, because index 7 is the uid column. The table's header
                // row is skipped because its first field does not end with ":".
                if (fields.size() <= 7) {
                    continue;
                }
                if (!StringUtils.endsWith(fields.get(0), false, ":")) {
                    continue;
                }
                Integer uid = StringsKt.toIntOrNull(fields.get(7));
                if (uid == null) {
                    continue;
                }
                int u = uid;
                String local = fields.get(1);
                String remote = fields.get(2);
                // A socket counts if its remote end is the configured address and port, or if its
                // local end uses the port on any address.
                boolean toPhone = StringUtils.endsWith(remote, false, ip + ":" + portHex) || StringUtils.endsWith(local, false, ":" + portHex);
                if (toPhone) {
                    portSet.add(uid);
                }
                // Counts every socket row per uid from 10000 up, across both tables. A uid seen on
                // 3 rows maps to 3.
                if (u >= 10000) {
                    Integer current = (Integer) appPorts.get(uid);
                    if (current == null) {
                        current = 0;
                    }
                    appPorts.put(uid, current + 1);
                }
            }
        }
        String conntrack = portSet.isEmpty() ? "none" : CollectionsKt.joinToString(portSet, ", ", "", "", -1, "...", new UidDescriber(myUid, appUid, 0));
        // The entries are ordered by socket count, highest first, with ties in ascending uid order,
        // and that ordered list is passed through take with 8.
        List<Map.Entry<Integer, Integer>> sortedApps = new ArrayList<>(appPorts.entrySet());
        Collections.sort(sortedApps, (a, b) -> b.getValue().compareTo(a.getValue()));
        String apps = appPorts.isEmpty() ? "none" : CollectionsKt.joinToString(CollectionsKt.take(sortedApps, 8), ", ", "", "", -1, "...", new UidDescriber(myUid, appUid, 1));
        sb = new StringBuilder();
        sb.append("to ").append(routed).append(" ").append(conntrack).append(";").append(" app uids ").append(apps);
        return sb.toString();
    }

    /** Registers a display listener on the main looper. */
    @Override
    public void start() {
        // DisplayManager display listeners need API 17. Older devices register nothing, so stop
        // has nothing to remove.
        if (Build.VERSION.SDK_INT >= 17) {
            Object service = this.context.getSystemService("display");
            DisplayManager d = null;
            if (service instanceof DisplayManager) {
                d = (DisplayManager) service;
            }
            if (d != null) {
                SecondScreenListener secondScreenListener = new SecondScreenListener(this, d);
                // The main-looper Handler delivers display callbacks on the main thread, whatever
                // thread called start.
                d.registerDisplayListener(secondScreenListener, new Handler(Looper.getMainLooper()));
                this.listener = secondScreenListener;
            }
        }
    }

    /** Unregisters the display listener, if any. */
    @Override
    public void stop() {
        SecondScreenListener current = this.listener;
        if (current != null) {
            // The field is cleared before unregistering, so a second stop does nothing.
            this.listener = null;
            if (Build.VERSION.SDK_INT >= 17) {
                Object service = this.context.getSystemService("display");
                DisplayManager d = null;
                if (service instanceof DisplayManager) {
                    d = (DisplayManager) service;
                }
                if (d != null) {
                    d.unregisterDisplayListener(current);
                }
            }
        }
    }

}
