/*
 * Value describing an installable app version with its name, page link and download link, compared
 * field by field.
 */
package unnamed;

public final class Installable {
    public final AppVersion version;
    public final String versionName;
    public final String pageUrl;
    public final String apkUrl;

    public Installable(AppVersion version, String str, String str2, String str3) {
        // A null version or versionName throws here; pageUrl and apkUrl are dereferenced by equals
        // and hashCode, so they are expected to be non-null too.
        version.getClass();
        str.getClass();
        this.version = version;
        this.versionName = str;
        this.pageUrl = str2;
        this.apkUrl = str3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Installable) && java.util.Objects.equals(version, ((Installable) other).version) && java.util.Objects.equals(versionName, ((Installable) other).versionName) && pageUrl.equals(((Installable) other).pageUrl) && apkUrl.equals(((Installable) other).apkUrl);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains version, versionName and pageUrl through hash3 with multiplier 31, then adds the
        // hash of apkUrl.
        return apkUrl.hashCode() + KeyLogUtils.hash3(KeyLogUtils.hash3(version.hashCode() * 31, 31, versionName), 31, pageUrl);
    }

    @Override
    public final String toString() {
        return "Installable(version=" + version + ", versionName=" + versionName + ", pageUrl=" + pageUrl + ", apkUrl=" + apkUrl + ')';
    }
}
