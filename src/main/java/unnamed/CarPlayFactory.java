/*
 * Supplies one of two objects for the activity, chosen by the index fixed at construction. Index 0
 * yields a new AppSettings on every call; any other index returns the video decoder from the
 * activity's ServiceContainer.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity;

public final class CarPlayFactory implements Function0 {
    public final int index;
    public final android.app.Activity activity;

    public CarPlayFactory(android.app.Activity carPlayBoxActivity, int index) {
        this.index = index;
        this.activity = carPlayBoxActivity;
    }

    @Override
    public final Object invoke() {
        android.app.Activity carPlayBoxActivity = this.activity;
        // Any index other than 0, negatives included, falls through to the video decoder branch.
        switch (this.index) {
            case 0: {
                int interactionMode = CarPlayBoxActivity.UNUSED_FLAG;
                return new AppSettings(carPlayBoxActivity);
            }
            default: {
                int interactionMode = CarPlayBoxActivity.UNUSED_FLAG;
                App.Companion appCore = App.Companion;
                return ServiceContainer.of(carPlayBoxActivity).videoDecoder;
            }
        }
    }
}
