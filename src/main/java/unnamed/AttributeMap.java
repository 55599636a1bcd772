/*
 * Mutable copy of a CreationExtras: the constructor copies the source map, and get reads from that
 * copy.
 */
package unnamed;

public final class AttributeMap extends CreationExtras {
  /**
   * Creates a new map by copying initial values from [initialExtras]
   */
  public AttributeMap(CreationExtras initialExtras) {
    super();
    // Fails with NullPointerException when initialExtras is null.
    initialExtras.getClass();
    map.putAll(initialExtras.map);

  }

  public AttributeMap() {
    this(EmptyExtras.INSTANCE);
  }

  @Override
  public final Object get(CreationKey key) {
    return map.get(key);
  }

}
