/*
 * Builds an UpdateUiConfigRequest around the given UiConfig and hands it to AapMessage2 with 0x2
 * and 32777.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

/** Message carrying an UpdateUiConfigRequest with the given UI config. */
public final class UiConfigRequest extends AapMessage2 {
    public UiConfigRequest(Media.UiConfig uiConfig) {
        // buildRequest is static so that it can run inside the super call, before the instance
        // exists.
        super(0x2, 32777, buildRequest(uiConfig));
    }

    private static Media.UpdateUiConfigRequest buildRequest(Media.UiConfig uiConfig) {
        Media.UpdateUiConfigRequest request = Media.UpdateUiConfigRequest.newBuilder()
                .setUiConfig(uiConfig)
                .build();
        return request;
    }
}
