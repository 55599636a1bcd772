/*
 * Receives the external automation intents (adb "am broadcast", Tasker): ActionCommands parses the
 * action and its extras against the "Allow external configuration" setting and the device-admin
 * grant, HeadUnitUtils.runAutomationCommands carries the steps out, and the JSON result goes back
 * as the broadcast's result data and into the log.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class AutomationReceiver extends BroadcastReceiver {

    public static boolean hasDeviceAdmin(Context context) {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = policy != null ? policy.getActiveAdmins() : null;
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        ExternalConfig config = new ExternalConfig(new AppSettings(context).isExternalConfigAllowed(), hasDeviceAdmin(context));
        List commands = ActionCommands.parseCommand(intent.getAction(), extras, config);
        JSONObject result = new JSONObject();
        boolean ok = HeadUnitUtils.runAutomationCommands(context, commands, result);
        try {
            result.put("ok", ok);
        } catch (JSONException e) {
        }
        AppLog.info("Automation: " + intent.getAction() + " -> " + result);
        if (isOrderedBroadcast()) {
            setResultCode(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            setResultData(result.toString());
        }
    }
}
