/*
 * Converts gesture actions to and from prefixed strings: "ignore", "key:" with a code, "local:"
 * with a source id, "app:" with an encoded target, and "none". parseFavorite returns
 * SpecialAction.DISABLED for null, an unknown prefix or a payload it cannot resolve. encodeFavorite
 * writes "none" for NONE and for an empty app target.
 */
package unnamed;

import com.evtavan.openheadunit.main.FavoriteAppsPolicy;
import com.evtavan.openheadunit.main.FavoriteTarget;

public abstract class FavoriteTargetCodec {
    public static GestureAction parseFavorite(String str) {
        GestureAction q = SpecialAction.DISABLED;
        if (str == null) {
            return q;
        }
        if (str.equals("ignore")) {
            return SpecialAction.IGNORE;
        }
        // For example, "key:12" gives KeyCodeKey(12), while "key:x" gives NONE because the base-10
        // parse returns null.
        if (str.startsWith("key:")) {
            try {
                return new KeyCodeKey(Integer.parseInt(str.substring(4)));
            } catch (NumberFormatException e) {
                return q;
            }
        }
        if (!str.startsWith("local:")) {
            if (str.startsWith("app:")) {
                // Only the first decoded target is used, and an empty target maps to NONE.
                FavoriteTarget appFavoriteTarget = (FavoriteTarget) FavoriteAppsPolicy.INSTANCE.decode(str.substring(4)).get(0);
                return !java.util.Objects.equals(appFavoriteTarget, FavoriteTarget.Empty.INSTANCE) ? new LaunchAppAction(appFavoriteTarget) : q;
            }
            return q;
        }
        String localId = str.substring(6);
        LocalActionType[] values = LocalActionType.values();
        int i = 0;
        int length = values.length;
        LocalActionType localSource;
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
        return localSource != null ? new LocalAction(localSource) : q;
    }

    public static String encodeFavorite(GestureAction q) {
        // Dereferencing q makes a null action fail here instead of being encoded.
        q.getClass();
        if (!q.equals(SpecialAction.DISABLED)) {
            if (q.equals(SpecialAction.IGNORE)) {
                return "ignore";
            }
            if (q instanceof KeyCodeKey) {
                return "key:" + ((KeyCodeKey) q).keyCode;
            }
            if (q instanceof LocalAction) {
                return "local:".concat(((LocalAction) q).type.id);
            }
            if (q instanceof LaunchAppAction) {
                FavoriteTarget appFavoriteTarget = ((LaunchAppAction) q).target;
                if (!java.util.Objects.equals(appFavoriteTarget, FavoriteTarget.Empty.INSTANCE)) {
                    // The single target is wrapped in a one-element list, which matches parsing,
                    // since parsing reads the first decoded element.
                    return "app:" + FavoriteAppsPolicy.INSTANCE.encode(java.util.Collections.singletonList(appFavoriteTarget));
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
