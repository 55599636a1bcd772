/*
 * Finds the script subtag of a Locale through three paths chosen by API level. Level 24 and up
 * uses ULocaleCompat, 21 to 23 uses a reflected libcore.icu.ICU addLikelySubtags that takes a
 * Locale, and older levels use reflected string-based addLikelySubtags and getScript. The static
 * block resolves the reflected methods once, when the class is initialised, for the running level.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class IcuLocaleCompat {
    private static final String TAG = "ICUCompat";
    public static Method sAddLikelySubtagsMethod;
    public static Method sGetScriptMethod;

    static {
        Method method;
        // On 21 to 23 a failed lookup throws IllegalStateException from class initialisation.
        // Below 21 it is only logged and both fields stay null.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            if (sdk >= 24) {
                method = null;
            } else {
                try {
                    method = Class.forName("libcore.icu.ICU").getMethod("addLikelySubtags", Locale.class);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            sAddLikelySubtagsMethod = method;
        } else {
            try {
                Class<?> cls = Class.forName("libcore.icu.ICU");
                sGetScriptMethod = cls.getMethod("getScript", String.class);
                sAddLikelySubtagsMethod = cls.getMethod("addLikelySubtags", String.class);
            } catch (Exception e) {
                sGetScriptMethod = null;
                sAddLikelySubtagsMethod = null;
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Returns null only below API 21, when getScript is missing, fails, or returns null.
     */
    public static String getLocaleScript(Locale locale) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 24) {
            return ULocaleCompat.getScript(ULocaleCompat.addLikelySubtags(ULocaleCompat.fromLocale(locale)));
        }
        if (sdk >= 21) {
            Method method = sAddLikelySubtagsMethod;
            try {
                // On 21 to 23, if the reflective call fails, the code falls back to the script of
                // the locale without likely subtags added.
                return LocaleScripts.scriptOf((Locale) method.invoke(null, locale));
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            }
            return LocaleScripts.scriptOf(locale);
        }
        String string = locale.toString();
        Method method2 = sAddLikelySubtagsMethod;
        if (method2 != null) {
            try {
                // If adding subtags fails, the plain toString form is still passed on to
                // getScript.
                string = (String) method2.invoke(null, string);
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);
            }
        }
        String str = null;
        if (string != null) {
            try {
                Method method3 = sGetScriptMethod;
                if (method3 != null) {
                    str = (String) method3.invoke(null, string);
                }
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);
            }
        }
        return str;
    }
}
