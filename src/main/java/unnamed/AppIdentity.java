/*
 * Holds a name and an identity type, and formats the name in angle brackets for type 2. The
 * one-argument constructor fixes the type at 1 and checks the name, together with fixed
 * identification texts, before the object is usable.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public final class AppIdentity {
    public final int platformAppIdentityType;
    public final String name;

    public AppIdentity(String str) {
        this.platformAppIdentityType = 1;
        this.name = str;
        // Every identification text must be non-empty and free of NUL characters.
        for (String s : CollectionsKt.listOf(new String[]{"Open Headunit", "OpenHeadunit1,1", "Open Headunit", str,
                "4.2.0-beta2-welt.1", "1.0"})) {
            // An empty name or one that contains a NUL character fails here, so the object is
            // never returned.
            if (s.length() <= 0 || StringUtils.containsChar(s, '\0')) {
                ThrowUtils.throwIllegalArgument("identification texts are not empty and hold no NUL");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        switch (this.platformAppIdentityType) {
            case 2:
                return KeyLogUtils.appendStringChar(new StringBuilder("<"), this.name, '>');
            default:
                // Any type other than 2, including 1 from the single-argument constructor, falls
                // back to Object's default text.
                return super.toString();
        }
    }

    /**
     * This constructor skips the text checks, so any name and type are accepted as given.
     */
    public AppIdentity(String str, int i) {
        this.platformAppIdentityType = i;
        this.name = str;
    }
}
