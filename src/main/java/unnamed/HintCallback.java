/*
 * Hears how the home pages hint was closed (HomePagesHintView.dismiss reports it once).
 */
package unnamed;

public interface HintCallback {
    void onResult(HintResult result);
}
