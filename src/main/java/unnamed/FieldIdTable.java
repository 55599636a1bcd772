/*
 * Table for the field_ids section that keeps its entries in a TreeMap, so items() lists them in
 * ascending key order.
 */
package unnamed;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Holds the entries of the "field_ids" section.
 */
public final class FieldIdTable extends DexReferenceLimit {
  public final TreeMap fieldIds = new TreeMap();

  public FieldIdTable(DexPool dexPool) {
    super("field_ids", dexPool);
  }

  @Override public final Collection items() {
    return fieldIds.values();
  }
}
