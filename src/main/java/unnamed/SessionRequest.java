/*
 * What createSessionRequest builds for an accepted GAL profile: a kind, the options pair, the UI
 * config builder for the display settings, and whether the profile is at least GAL 1.6.
 */
package unnamed;

public final class SessionRequest {
    public final int kind;
    public final kotlin.Pair options;
    public final UiConfigBuilder uiConfig;
    public final boolean atLeastGal16;

    public SessionRequest(int kind, kotlin.Pair options, UiConfigBuilder uiConfig, boolean atLeastGal16) {
        this.kind = kind;
        this.options = options;
        this.uiConfig = uiConfig;
        this.atLeastGal16 = atLeastGal16;
    }
}
