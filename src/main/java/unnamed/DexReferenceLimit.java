/*
 * Checks a reference section against the dex limit before indices are handed out. Past the limit,
 * it counts references per package of the declaring type and throws a MessageException whose text
 * lists those counts. Otherwise it gives each item an index from 0 upward in getItems order.
 */
package unnamed;

import java.util.Collection;
import java.util.Formatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DexReferenceLimit extends DexSection {
    @Override
    public final void checkLimit() {
        // Up to 65536 items pass, since indices 0 to 65535 fit in 16 bits; 65537 or more fail.
        if (this.getItems().size() > 65536) {
            TreeMap<String, AtomicInteger> stats = new TreeMap<String, AtomicInteger>();
            for (MethodIdSection methodId : (Collection<MethodIdSection>) this.getItems()) {
                int bytestart;
                int packageEnd;
                String type = methodId.reference.declaringType().descriptor;
                // 47 is '/' and 91 is '['. For "Lcom/foo/Bar;" the package is taken from index 1
                // up to the last slash, giving "com.foo"; an array descriptor "[Lcom/foo/Bar;"
                // starts 2 past the '['; a type with no slash counts as "default".
                if ((packageEnd = type.lastIndexOf(47)) == -1) {
                    type = "default";
                } else {
                    int packageStart = (bytestart = type.lastIndexOf(91)) == -1 ? 1 : bytestart + 2;
                    type = type.substring(packageStart, packageEnd).replace('/', '.');
                }
                // A TreeMap keeps the packages in the report sorted by name.
                AtomicInteger counter = (AtomicInteger) stats.get(type);
                if (counter == null) {
                    counter = new AtomicInteger();
                    stats.put(type, counter);
                }
                counter.incrementAndGet();
            }
            Formatter formatter = new Formatter();
            try {
                // The label is "method" for MethodReferenceSection and "field" for any other
                // subclass; the finally block closes the formatter even though the try always
                // throws.
                formatter.format("Too many %1$s references to fit in one dex file: %2$d; max is %3$d.%n" + "You may try using multi-dex. If multi-dex is enabled then the list of classes for the main " + "dex list is too large.%n" + "References by package:", new Object[]{this instanceof MethodReferenceSection ? "method" : "field", this.getItems().size(), 65536});
                for (Map.Entry entry : stats.entrySet()) {
                    formatter.format("%n%6d %s", new Object[]{((AtomicInteger) entry.getValue()).get(), entry.getKey()});
                }
                String result = formatter.toString();
                throw new MessageException(result);
            } finally {
                formatter.close();
            }
        }
        // Indices follow getItems order, so that order must stay the same until the indices are
        // used.
        int index = 0;
        for (MethodIdSection methodId : (Collection<MethodIdSection>) this.getItems()) {
            methodId.setIndex(index);
            ++index;
        }
    }

    public DexReferenceLimit(String typeName, DexPool evidenceType) {
        super(typeName, evidenceType, 4);
    }
}
