/*
 * Builds a CarPlayNativeOptions snapshot from the settings held in a ServiceContainer. Whether
 * dark styling applies is resolved from the settings' app theme and the device's current night
 * mode. Both kind branches run identical steps, so kind does not change the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.content.Context;

public final class StateFactory implements Function0 {

    public final Context context;
    public final ServiceContainer store;
    public final int kind;

    public StateFactory(Context context, ServiceContainer audioConfig, int i) {
        this.kind = i;
        this.context = context;
        this.store = audioConfig;
    }

    @Override // unnamed.Supplier
    public final Object invoke() {
        int i = this.kind;
        ServiceContainer connectionStore = this.store;
        Context context = this.context;
        switch (i) {
            case 0:
                // Starts from the system setting: uiMode masked with 48 equal to 32 means night
                // mode is on.
                boolean z = (context.getResources().getConfiguration().uiMode & 48) == 32;
                AppSettings audioSession = connectionStore.settings;
                // Throws if the store holds no settings, before any options are built.
                audioSession.getClass();
                int ordinal = audioSession.getAppTheme().ordinal();
                // Theme ordinal 1 forces false and ordinal 2 forces true; any other ordinal, such
                // as 0, keeps the system value, so a device in night mode with ordinal 0 yields
                // true.
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        z = true;
                    }
                } else {
                    z = false;
                }
                // disableAudioOutput is set when the audio sink is switched off.
                return new CarPlayNativeOptions(audioSession.isRightHandDrive(), z, !audioSession.isAudioEnabled(), audioSession.getFpsLimit(), audioSession.getDpi());
            default:
                boolean z2 = (context.getResources().getConfiguration().uiMode & 48) == 32;
                AppSettings audioSession2 = connectionStore.settings;
                audioSession2.getClass();
                int ordinal2 = audioSession2.getAppTheme().ordinal();
                if (ordinal2 != 1) {
                    if (ordinal2 == 2) {
                        z2 = true;
                    }
                } else {
                    z2 = false;
                }
                return new CarPlayNativeOptions(audioSession2.isRightHandDrive(), z2, !audioSession2.isAudioEnabled(), audioSession2.getFpsLimit(), audioSession2.getDpi());
        }
    }
}
