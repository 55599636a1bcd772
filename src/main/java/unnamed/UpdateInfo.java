/*
 * Immutable result of an update check. It holds whether a newer version exists, that version's
 * name, the release page, an optional APK address and the playStore flag.
 */
package unnamed;

import java.util.Objects;

public final class UpdateInfo {
    public final boolean updateAvailable;
    public final String latestVersionName;
    public final String releaseUrl;
    public final String apkUrl;
    public final boolean playStore;

    public UpdateInfo(boolean updateAvailable, String latestVersionName, String releaseUrl, String apkUrl, boolean playStore) {
        this.updateAvailable = updateAvailable;
        this.latestVersionName = latestVersionName;
        this.releaseUrl = releaseUrl;
        this.apkUrl = apkUrl;
        this.playStore = playStore;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // latestVersionName and releaseUrl are dereferenced without null checks, so both must be
        // non-null. Only apkUrl may be null.
        return this.updateAvailable == updateInfo.updateAvailable && this.latestVersionName.equals(updateInfo.latestVersionName) && this.releaseUrl.equals(updateInfo.releaseUrl) && Objects.equals(this.apkUrl, updateInfo.apkUrl) && this.playStore == updateInfo.playStore;
    }

    public final int hashCode() {
        // Folds in updateAvailable, latestVersionName and a fixed constant, then releaseUrl, then
        // apkUrl (0 when null) and finally playStore.
        int m = ((((this.latestVersionName.hashCode() + (this.updateAvailable ? 1231 : 1237) * 31) * 31 - 580432073) * 31) + this.releaseUrl.hashCode()) * 31;
        String str = this.apkUrl;
        return ((m + (str == null ? 0 : str.hashCode())) * 31) + (this.playStore ? 1231 : 1237);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UpdateInfo(isUpdateAvailable=");
        sb.append(this.updateAvailable);
        sb.append(", latestVersionName=");
        sb.append(this.latestVersionName);
        // currentVersionName is fixed text in the output, not a field, so it plays no part in
        // equality or hashing.
        sb.append(", currentVersionName=");
        sb.append("4.2.0-beta2-welt.1");
        sb.append(", releaseUrl=");
        sb.append(this.releaseUrl);
        sb.append(", apkUrl=");
        sb.append(this.apkUrl);
        sb.append(", isPlayStore=");
        return sb.append(this.playStore).append(')').toString();
    }
}
