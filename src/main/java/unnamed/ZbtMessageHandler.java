/*
 * Implements a two-argument callback whose behaviour depends on the constructor that built it.
 * Kind 0 keeps views, a context, a fragment and a host, and passes them with both arguments to
 * SettingsFragment.showDeviceList. Kind 1 handles each received message: it counts it, counts it
 * again while the stage holder reads "hello", logs it, and parses its fields into the status,
 * active flag, device name and confirmed value holders. The caller passes these holders in and
 * reads the results from them, because they are changed in place.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;

import com.evtavan.openheadunit.main.SettingsFragment;

import java.util.List;

// Shared by two handlers: kind selects which one runs and how the captured values are read.
public final class ZbtMessageHandler implements Function2 {
    public final int kind;
    /**
     * The field names fit kind 1. For kind 0 they hold unrelated objects; for example, rxCount
     * holds the first TextView.
     */
    public final Object rxCount;
    public final Object helloCount;
    public final Object confirmedValue;
    public final Object statusValue;
    public final Object stage;
    public final Object statusActive;
    public final Object deviceName;

    /**
     * Kind 1 constructor: every argument is a mutable holder shared with the caller.
     */
    public ZbtMessageHandler(IntHolder rxCount, ValueHolder4 stage, IntHolder helloCount,
                             ValueHolder4 confirmedValue, ValueHolder4 statusValue,
                             BooleanHolder statusActive, ValueHolder4 deviceName) {
        this.kind = 1;
        this.rxCount = rxCount;
        this.stage = stage;
        this.helloCount = helloCount;
        this.confirmedValue = confirmedValue;
        this.statusValue = statusValue;
        this.statusActive = statusActive;
        this.deviceName = deviceName;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // The order differs from the field order: stage holds the second label and is
                // passed fifth.
                return SettingsFragment.showDeviceList((TextView) rxCount, (Context) helloCount,
                        (LinearLayout) confirmedValue, (SettingsFragment) statusValue, (TextView) stage,
                        (ProgressBar) statusActive, (LifecycleOwner) deviceName, (List) first, (AdbMode) second);
            default: {
                // first must be a boxed Integer id and second the raw bytes, or the casts throw.
                int messageId = (Integer) first;
                byte[] data = (byte[]) second;
                IntHolder rxCounter = (IntHolder) this.rxCount;
                // Counting happens before parsing, so messages that fail to parse are still
                // counted.
                rxCounter.value = rxCounter.value + 1;
                ValueHolder4 stageHolder = (ValueHolder4) this.stage;
                if (java.util.Objects.equals(stageHolder.value, "hello")) {
                    ((IntHolder) this.helloCount).value++;
                }

                Log4.info("ZbtProbe: [RX] " + (String) stageHolder.value + " id=0x" + Integer.toHexString(messageId)
                        + " " + HeadUnitUtils.describeSafely(messageId, data));
                // A null parse leaves every holder unchanged.
                ParsedMessage message = HeadUnitUtils.parseFields(data);
                if (message != null) {
                    // Ids 260 and 268 set the status from field 3 and set active only when it
                    // equals 1. For example, 1 gives active true, while 2 or a missing field gives
                    // false.
                    if (messageId == 260) {
                        ((ValueHolder4) this.statusValue).value = message.readLongAsInteger(3);
                        Integer status = message.readLongAsInteger(3);
                        ((BooleanHolder) this.statusActive).value = status != null && status.intValue() == 1;
                    } else if (messageId == 268) {
                        ((ValueHolder4) this.statusValue).value = message.readLongAsInteger(3);
                        Integer status = message.readLongAsInteger(3);
                        ((BooleanHolder) this.statusActive).value = status != null && status.intValue() == 1;
                        // An empty or missing entry 8 keeps the earlier device name.
                        String name = message.readStringEntry(8);
                        if (name != null && name.length() > 0) {
                            ((ValueHolder4) this.deviceName).value = name;
                        }
                    } else if (messageId == 287) {
                        Integer flag = message.readLongAsInteger(2);
                        // Field 3 is copied only when field 2 is 1; otherwise the earlier
                        // confirmed value stays.
                        if (flag != null && flag.intValue() == 1) {
                            ((ValueHolder4) this.confirmedValue).value = message.readLongAsInteger(3);
                        }
                    }
                }

                // Kind 1 always returns Unit.INSTANCE.
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind 0 constructor: the view and context arguments fill the holder-named fields.
     */
    public ZbtMessageHandler(TextView firstLabel, Context context, LinearLayout layout, SettingsFragment fragment,
                             TextView secondLabel, ProgressBar progressBar, LifecycleOwner host) {
        this.kind = 0;
        this.rxCount = firstLabel;
        this.helloCount = context;
        this.confirmedValue = layout;
        this.statusValue = fragment;
        this.stage = secondLabel;
        this.statusActive = progressBar;
        this.deviceName = host;
    }
}
