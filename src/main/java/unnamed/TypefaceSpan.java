/*
 * Carries a single font family name, stored exactly as the constructor receives it.
 */
package unnamed;

/**
 * Holds a font family name.
 */
public final class TypefaceSpan extends AaConnectionUtils {
  public final String fontFamily;

  /** @param fontFamily The requested font family name. */
  public TypefaceSpan(String fontFamily) {
    this.fontFamily = fontFamily;
  }

}
