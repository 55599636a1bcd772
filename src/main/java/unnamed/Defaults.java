/*
 * Holds one shared DefaultBuilder and one DefaultConverter built with argument 2.
 */
package unnamed;

public abstract class Defaults {
  public static final DefaultBuilder DEFAULT_BUILDER = new DefaultBuilder();
  public static final DefaultConverter DEFAULT_CONVERTER = new DefaultConverter(2);
}
