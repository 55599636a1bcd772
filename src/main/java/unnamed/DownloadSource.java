/*
 * Enumerates two download targets: an APK file or a release page.
 */
package unnamed;

public enum DownloadSource {
    APK,
    RELEASE_PAGE;

    DownloadSource() {
    }
}
