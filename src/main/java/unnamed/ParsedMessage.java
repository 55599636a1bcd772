/*
 * A message in protobuf wire format as HeadUnitUtils.parseFields reads it: varint fields by number
 * (primary) and length-delimited fields by number (secondary). The readers give null for a field
 * the message lacks; describe prints one field for the log.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ParsedMessage {
    public final Map<Integer, Long> primary;
    public final Map<Integer, byte[]> secondary;

    public ParsedMessage(Map<Integer, Long> primary, Map<Integer, byte[]> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Integer readLongAsInteger(int field) {
        Long value = primary.get(field);
        return value != null ? (int) value.longValue() : null;
    }

    public String readStringEntry(int field) {
        byte[] bytes = secondary.get(field);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    /** "3=1" for a varint field, "4=12b" for a length-delimited one. */
    public CharSequence describe(Object field) {
        Long value = primary.get(field);
        return value != null ? field + "=" + value : field + "=" + secondary.get(field).length + "b";
    }
}
