/*
 * One ActivityResultContract whose behaviour contractType selects: 0 creates a JSON document, 1
 * gets openable content of one MIME type, 2 opens a document from several MIME types, 3 and 4
 * request several permissions or one, 5 passes an Intent through, 6 wraps an IntentSenderRequest,
 * 7 picks an image, and any other value picks image or video. createIntent builds the launch
 * Intent, getSynchronousResult may answer without launching, and parseResult turns the result code
 * and Intent into the value. All three methods must branch on the same type value.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ActivityResultContractSwitch extends ActivityResultContract {
    public final int contractType;

    public ActivityResultContractSwitch(int contractType) {
        this.contractType = contractType;
    }

    @Override
    public final Intent createIntent(Context context, Object obj) {
        switch (this.contractType) {
            case 0:
                String title = (String) obj;
                // getClass acts as a null check: a null input throws NullPointerException before
                // any Intent is built, a pattern used throughout this class.
                title.getClass();
                Intent documentIntent = new Intent("android.intent.action.CREATE_DOCUMENT").setType("application/json").putExtra("android.intent.extra.TITLE", title);
                documentIntent.getClass();
                return documentIntent;
            case 1:
                String mimeType = (String) obj;
                mimeType.getClass();
                Intent contentIntent = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType(mimeType);
                contentIntent.getClass();
                return contentIntent;
            case 2:
                String[] mimeTypes = (String[]) obj;
                mimeTypes.getClass();
                Intent openIntent = new Intent("android.intent.action.OPEN_DOCUMENT").putExtra("android.intent.extra.MIME_TYPES", mimeTypes).setType("*/*");
                openIntent.getClass();
                return openIntent;
            case 3:
                String[] permissions = (String[]) obj;
                permissions.getClass();
                Intent permissionsIntent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
                permissionsIntent.getClass();
                return permissionsIntent;
            case 4:
                String permission = (String) obj;
                permission.getClass();
                // The single permission is wrapped in a one-element array so it uses the same
                // action and extra as case 3.
                String[] permissionArray = {permission};
                Intent permissionIntent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissionArray);
                permissionIntent.getClass();
                return permissionIntent;
            case 5:
                Intent inputIntent = (Intent) obj;
                inputIntent.getClass();
                // The caller's Intent is returned unchanged.
                return inputIntent;
            case 6:
                IntentSenderRequest request = (IntentSenderRequest) obj;
                Intent senderIntent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                Intent fillInIntent = request.fillInIntent;
                // If the fill-in Intent carries an activity options bundle, that bundle moves to
                // the outer Intent and is removed from the fill-in Intent. When the fill-in Intent
                // also has the fragment flag set, the request is rebuilt without a fill-in Intent
                // and replaces the extra.
                if (fillInIntent != null) {
                    Bundle bundleExtra = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (bundleExtra != null) {
                        senderIntent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundleExtra);
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            request = new IntentSenderRequest(request.intentSender, null, request.flagsValues, request.flagsMask);
                            senderIntent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                        }
                    }
                }
                // The built Intent is logged only when FragmentManager logging is enabled for the
                // level passed.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: " + senderIntent);
                }
                return senderIntent;
            case 7:
                iLoopController loopController = (iLoopController) obj;
                loopController.getClass();
                Intent imageIntent = new Intent("android.intent.action.GET_CONTENT");
                imageIntent.setType("image/*");
                // The image type is set both as the Intent type and in the MIME_TYPES list.
                imageIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*"});
                imageIntent.addCategory("android.intent.category.OPENABLE");
                return imageIntent;
            default:
                iLoopController mediaController = (iLoopController) obj;
                mediaController.getClass();
                Intent mediaIntent = new Intent("android.intent.action.GET_CONTENT");
                mediaIntent.setType("*/*");
                // The broad type is set, and the MIME_TYPES list narrows it to images and videos.
                mediaIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
                mediaIntent.addCategory("android.intent.category.OPENABLE");
                return mediaIntent;
        }
    }

    @Override
    public SynchronousResult getSynchronousResult(Context context, Object obj) {
        switch (this.contractType) {
            // Types 0 to 2 only check their arguments for null and return null, so the activity is
            // always launched.
            case 0:
                String title = (String) obj;
                context.getClass();
                title.getClass();
                return null;
            case 1:
                String mimeType = (String) obj;
                context.getClass();
                mimeType.getClass();
                return null;
            case 2:
                String[] mimeTypes = (String[]) obj;
                context.getClass();
                mimeTypes.getClass();
                return null;
            case 3:
                String[] permissions = (String[]) obj;
                context.getClass();
                permissions.getClass();
                // An empty permission array resolves at once to an empty map without launching.
                if (permissions.length == 0) {
                    return new SynchronousResult(MapsKt.emptyMap());
                }
                for (String permission : permissions) {
                    // Any permission whose check returns something other than 0 forces a launch,
                    // so null is returned.
                    if (PermissionHelper.checkSelfPermission(context, permission) != 0) {
                        return null;
                    }
                }
                // The map capacity comes from MapFactory.mapCapacity and is raised to at least 16.
                int orDefault = MapsKt.mapCapacity(permissions.length);
                if (orDefault < 16) {
                    orDefault = 16;
                }
                // The LinkedHashMap keeps request order; every permission maps to true, and
                // duplicate names collapse to one entry.
                LinkedHashMap linkedHashMap = new LinkedHashMap(orDefault);
                for (String str : permissions) {
                    linkedHashMap.put(str, Boolean.TRUE);
                }
                return new SynchronousResult(linkedHashMap);
            case 4:
                String permission = (String) obj;
                context.getClass();
                permission.getClass();
                // One permission resolves to true at once only when its check returns 0; otherwise
                // null forces a launch.
                if (PermissionHelper.checkSelfPermission(context, permission) == 0) {
                    return new SynchronousResult(Boolean.TRUE);
                }
                return null;
            default:
                // All other types, 5 and up included, defer to the base contract.
                return super.getSynchronousResult(context, obj);
        }
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        switch (this.contractType) {
            case 0:
                // Only result code -1 with a non-null Intent yields the returned data Uri;
                // anything else gives null.
                return (resultCode != -1 || intent == null) ? null : intent.getData();
            case 1:
                return (resultCode != -1 || intent == null) ? null : intent.getData();
            case 2:
                return (resultCode != -1 || intent == null) ? null : intent.getData();
            case 3:
                // A different result code or a missing Intent yields an empty map, never null.
                if (resultCode != -1 || intent == null) {
                    return MapsKt.emptyMap();
                }
                String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                // A missing name or result array also yields an empty map.
                if (intArrayExtra == null || stringArrayExtra == null) {
                    return MapsKt.emptyMap();
                }
                ArrayList grantResults = new ArrayList(intArrayExtra.length);
                for (int result : intArrayExtra) {
                    // Each code of 0 becomes true, and any other code false.
                    grantResults.add(Boolean.valueOf(result == 0));
                }
                ArrayList permissionList = ByteArrays.asList(stringArrayExtra);
                Iterator permissionIterator = permissionList.iterator();
                Iterator resultIterator = grantResults.iterator();
                // Names and results are paired up to the shorter list; e.g. 3 names and 2 results
                // give 2 entries, and the third name is dropped.
                ArrayList pairs = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(permissionList, 10), CollectionsKt.collectionSizeOrDefault(grantResults, 10)));
                while (permissionIterator.hasNext() && resultIterator.hasNext()) {
                    pairs.add(new Pair(permissionIterator.next(), resultIterator.next()));
                }
                return MapsKt.toMap(pairs);
            case 4:
                // For a single permission, a different result code or a missing Intent counts as
                // not granted.
                if (intent == null || resultCode != -1) {
                    return Boolean.FALSE;
                }
                int[] resultCodes = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                boolean granted = false;
                if (resultCodes != null) {
                    // Any 0 among the result codes counts as granted; an empty or missing array
                    // gives false.
                    for (int code : resultCodes) {
                        if (code == 0) {
                            granted = true;
                            break;
                        }
                    }
                }
                return Boolean.valueOf(granted);
            case 5:
                // Types 5 and 6 return the raw code and Intent without inspecting them.
                return new ActivityResult(resultCode, intent);
            case 6:
                return new ActivityResult(resultCode, intent);
            case 7:
                // Same rule as types 0 to 2: data Uri only for -1 with an Intent, otherwise null.
                return (resultCode == -1 && intent != null) ? intent.getData() : null;
            default:
                return (resultCode == -1 && intent != null) ? intent.getData() : null;
        }
    }
}
