/*
 * Looks up five standard charsets once, when the class is first loaded, and exposes them as shared
 * constants.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class CharsetConstants2 {
    public static final Charset UTF_8;

    public static final Charset UTF_16BE;

    public static final Charset UTF_16LE;

    public static final Charset US_ASCII;

    public static final Charset ISO_8859_1;

    static {
        // Each lookup is null-checked via getClass. An unsupported name makes Charset.forName
        // throw, which fails class initialization and every later use of these fields.
        Charset charset = Charset.forName("UTF-8");
        charset.getClass();
        UTF_8 = charset;
        Charset.forName("UTF-16").getClass();
        Charset charset2 = Charset.forName("UTF-16BE");
        charset2.getClass();
        UTF_16BE = charset2;
        Charset charset3 = Charset.forName("UTF-16LE");
        charset3.getClass();
        UTF_16LE = charset3;
        Charset charset4 = Charset.forName("US-ASCII");
        charset4.getClass();
        US_ASCII = charset4;
        Charset charset5 = Charset.forName("ISO-8859-1");
        charset5.getClass();
        ISO_8859_1 = charset5;
    }
}
