/*
 * An immutable value holding a release tag, a page URL and a list of assets. equals and hashCode
 * both cover all three fields, so instances can be compared or used as keys.
 */
package unnamed;

import java.util.List;

public final class ReleaseInfo {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReleaseInfo)) {
            return false;
        }
        ReleaseInfo releaseInfo = (ReleaseInfo) obj;
        return this.tag.equals(releaseInfo.tag) && this.pageUrl.equals(releaseInfo.pageUrl) && this.assets.equals(releaseInfo.assets);
    }

    @Override
    public final int hashCode() {
        // Must stay consistent with equals. Every field it reads is also compared there, and a
        // null tag, pageUrl or assets throws in either method.
        return this.assets.hashCode() + (this.tag.hashCode() * 31 + this.pageUrl.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Release(tag=");
        sb.append(this.tag);
        sb.append(", pageUrl=");
        sb.append(this.pageUrl);
        sb.append(", assets=");
        sb.append(this.assets);
        sb.append(")");
        return sb.toString();
    }

    public final String tag;

    public ReleaseInfo(String str, String str2, List list) {
        this.tag = str;
        this.pageUrl = str2;
        // The list reference is stored without copying. Changing that list later changes this
        // object's equality and hash.
        this.assets = list;
    }

    public final String pageUrl;

    public final List assets;
}
