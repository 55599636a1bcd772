/*
 * Converts gesture actions to and from prefixed strings: "ignore", "key:" with a code, "local:"
 * with a source id, "app:" with an encoded target, and "none". parseFavorite returns
 * GestureActions.NONE for null, an unknown prefix or a payload it cannot resolve. encodeFavorite
 * writes "none" for NONE and for an empty app target.
 */
package unnamed;

import kotlin.text.StringsKt;
import com.evtavan.openheadunit.main.FavoriteAppsPolicy;
import com.evtavan.openheadunit.main.FavoriteTarget;

public abstract class FavoriteTargetCodec {
    public static GestureAction parseFavorite(String str) {
        GestureAction q = GestureActions.NONE;
        if (str == null) {
            return q;
        }
        if (str.equals("ignore")) {
            return GestureActions.IGNORE;
        }
        // For example, "key:12" gives KeyCodeKey(12), while "key:x" gives NONE because the base-10
        // parse returns null.
        if (StringUtils.startsWith(str, false, "key:")) {
            Number intOrNull = StringsKt.toIntOrNull(StringUtils2.removePrefix(str, "key:"), 10);
            return intOrNull != null ? new KeyCodeKey(intOrNull.intValue()) : q;
        }
        if (!StringUtils.startsWith(str, false, "local:")) {
            if (StringUtils.startsWith(str, false, "app:")) {
                // Only the first decoded target is used, and an empty target maps to NONE.
                FavoriteTarget appFavoriteTarget = (FavoriteTarget) ListUtils.first(FavoriteAppsPolicy.INSTANCE.decode(StringUtils2.removePrefix(str, "app:")));
                return !AaConnectionUtils.equalsNullSafe(appFavoriteTarget, FavoriteTarget.Empty.INSTANCE) ? new LaunchAppAction(appFavoriteTarget) : q;
            }
            return q;
        }
        String localId = StringUtils2.removePrefix(str, "local:");
        LocalSource.INSTANCE.getClass();
        LocalSource[] values = LocalSource.values();
        int i = 0;
        int length = values.length;
        LocalSource localSource;
        // Linear search of the LocalSource values by id; with no match, localSource stays null and
        // the result is NONE.
        while (true) {
            if (i >= length) {
                localSource = null;
                break;
            }
            localSource = values[i];
            if (localSource.id.equals(localId)) {
                break;
            }
            i++;
        }
        return localSource != null ? new LocalSourceAction(localSource) : q;
    }

    public static String encodeFavorite(GestureAction q) {
        // Dereferencing q makes a null action fail here instead of being encoded.
        q.getClass();
        if (!q.equals(GestureActions.NONE)) {
            if (q.equals(GestureActions.IGNORE)) {
                return "ignore";
            }
            if (q instanceof KeyCodeKey) {
                return "key:" + ((KeyCodeKey) q).keyCode;
            }
            if (q instanceof LocalSourceAction) {
                return "local:".concat(((LocalSourceAction) q).source.id);
            }
            if (q instanceof LaunchAppAction) {
                FavoriteTarget appFavoriteTarget = ((LaunchAppAction) q).target;
                if (!AaConnectionUtils.equalsNullSafe(appFavoriteTarget, FavoriteTarget.Empty.INSTANCE)) {
                    // The single target is wrapped in a one-element list, which matches parsing,
                    // since parsing reads the first decoded element.
                    return "app:" + FavoriteAppsPolicy.INSTANCE.encode(CarProtocolUtils.singletonListOf(appFavoriteTarget));
                }
            } else {
                // An action of an unknown type is reported and encoded as null, unlike NONE, which
                // encodes as "none".
                Diagnostics.report();
                return null;
            }
        }
        return "none";
    }
}
