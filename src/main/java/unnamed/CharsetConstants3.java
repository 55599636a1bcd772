/*
 * Resolves charsets once at class load: the platform default and Shift_JIS, with SHIFT_JIS_CHARSET
 * left null when the runtime lacks it. GB2312 and EUC_JP are also looked up, and an unsupported
 * name is caught instead of failing class initialization.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class CharsetConstants3 {
    public static final Charset DEFAULT_CHARSET;
    public static final Charset SHIFT_JIS_CHARSET;

    static {
        Charset defaultCharset = Charset.defaultCharset();
        DEFAULT_CHARSET = defaultCharset;
        Charset eucJpCharset = null;
        Charset shiftJisCharset = null;
        try {
            // forName throws UnsupportedCharsetException for a charset the runtime lacks; catching
            // it leaves the local null.
            shiftJisCharset = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException e) {
        }
        SHIFT_JIS_CHARSET = shiftJisCharset;
        try {
            Charset.forName("GB2312");
        } catch (UnsupportedCharsetException e2) {
        }
        try {
            eucJpCharset = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException e3) {
        }
        Charset sjis = SHIFT_JIS_CHARSET;
        if ((sjis == null || !sjis.equals(defaultCharset)) && eucJpCharset != null) {
            eucJpCharset.equals(defaultCharset);
        }
    }
}
