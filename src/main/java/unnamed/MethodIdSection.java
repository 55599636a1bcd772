/*
 * Dex method-id entry. addContents registers the defining class, the method name and the prototype
 * with a DexPool's type, string and proto sections. writeTo later looks up their indices and emits
 * the fixed 8-byte record. addContents must therefore run before the proto section is prepared and
 * writeTo after it, which the throwIfPrepared and throwIfNotPrepared checks enforce.
 */
package unnamed;

import java.util.TreeMap;

public final class MethodIdSection extends MemberIdItem {

    /**
     * The method reference this item represents.
     */
    public final MethodRef methodRef;

    public MethodIdSection(MethodRef methodRef) {
        super(methodRef.definingClass);
        this.methodRef = methodRef;
    }

    @Override
    public final void addContents(DexPool pool) {
        DexSection typeIds = pool.typeIds;
        DexSection strings = pool.stringIds;
        DexSection protoIds = pool.protoIds;
        MethodRef methodRef = this.methodRef;

        typeIds.internType(definingClass);
        strings.internString(methodRef.nameAndType.name);
        Prototype prototype = methodRef.prototype;
        // intern the prototype unless it is already present
        synchronized (protoIds) {
            if (prototype == null) {
                throw new NullPointerException("prototype == null");
            }
            // Adding a prototype after the proto section is prepared would disturb its assigned
            // indices, so this throws.
            protoIds.throwIfPrepared();
            // Items are keyed by prototype in a TreeMap, so a prototype that is already interned
            // is reused rather than added twice.
            if ((ProtoIdItem) ((TreeMap) protoIds.items).get(prototype) == null) {
                ProtoIdItem item = new ProtoIdItem(prototype);
                ((TreeMap) protoIds.items).put(prototype, item);
            }
        }
    }

    @Override
    public final int writeSize() {
        // Two u2 fields plus one u4 field: class_idx, proto_idx and name_idx.
        return 8;
    }

    @Override
    public final ItemType itemType() {
        return ItemType.TYPE_METHOD_ID_ITEM;
    }

    @Override
    public final void writeTo(DexPool pool, AnnotatedOutput out) {

        DexSection typeIds = pool.typeIds;
        DexSection strings = pool.stringIds;
        DexSection protoIds = pool.protoIds;
        MethodRef methodRef = this.methodRef;

        NameAndType nat = methodRef.nameAndType;
        int classIdx = typeIds.indexOfType(definingClass);
        int nameIdx = strings.indexOfString(nat.name);
        Prototype prototype = methodRef.prototype;
        int protoIdx;
        if (prototype != null) {
            protoIds.throwIfNotPrepared();
            IndexedItem item = (ProtoIdItem) ((TreeMap) protoIds.items).get(prototype);
            if (item != null) {
                protoIdx = item.getIndex();
            } else {
                IllegalArgumentErrors.report("not found");
                protoIdx = 0;
            }
        } else {
            NullPointerErrors.report("prototype == null");
            protoIdx = 0;
        }

        // The annotation widths 2, 2 and 4 match the bytes written below and add up to the 8 bytes
        // of writeSize; the header line covers width 0.
        if (out.annotates()) {
            out.annotate(0, typeName() + ' ' + methodRef.toHuman());
            out.annotate(2, "  class_idx: " + DexFormat.u2(classIdx));
            out.annotate(2, String.format("  %-10s %s", "proto_idx" + ":", DexFormat.u2(protoIdx)));
            out.annotate(4, "  name_idx:  " + DexFormat.u4(nameIdx));
        }

        // The field order class, proto, name is the record layout and must stay in step with the
        // annotations above.
        out.writeShort(classIdx);
        out.writeShort(protoIdx);
        out.writeInt(nameIdx);
    }
}
