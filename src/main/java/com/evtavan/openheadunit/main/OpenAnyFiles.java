/*
 * Builds a system file-picker intent for a given MIME type and turns the picker's result into a
 * list of content URIs. createIntent chooses the document or content picker by SDK level and
 * allows multiple selection where the platform supports it. parseResult reads multi-select results
 * from ClipData and single results from the intent data.
 */
package com.evtavan.openheadunit.main;

import kotlin.collections.CollectionsKt;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

import unnamed.CarProtocolUtils;
import java.util.List;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class OpenAnyFiles extends ActivityResultContract {
    public Intent createIntent(Context context, String input) {
        context.getClass();
        input.getClass();
        int sdk = Build.VERSION.SDK_INT;
        // OPEN_DOCUMENT exists from API 19, so older devices use GET_CONTENT. The OPENABLE
        // category limits results to content that can be opened as a stream.
        String intentAction = sdk >= 19 ? "android.intent.action.OPEN_DOCUMENT" : "android.intent.action.GET_CONTENT";
        Intent intent = new Intent(intentAction).addCategory("android.intent.category.OPENABLE").setType(input);
        if (sdk >= 18) {
            // ALLOW_MULTIPLE is only available from API 18; below that the extra is not set, so
            // the picker returns a single item.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.getClass();
        return intent;
    }

    @Override
    public List<Uri> parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. A cancelled or failed pick, or a null intent, returns the
        // empty list.
        if (resultCode == -1 && intent != null) {
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                // When ClipData has items, their list is returned even if no item carried a URI.
                // The data URI is used only when ClipData is null or has no items.
                if (clipData.getItemCount() > 0) {
                    IntRange indexRange = RangesKt.until(0, clipData.getItemCount());
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    IntIterator it = indexRange.iterator();
                    while (true) {
                        IntIterator progressionIterator = it;
                        if (!progressionIterator.hasNext()) {
                            break;
                        }
                        ClipData.Item item = clipData.getItemAt(progressionIterator.nextInt());
                        Uri uri = item.getUri();
                        if (uri != null) {
                            arrayList.add(uri);
                        }
                    }
                    return arrayList;
                }
            }
            if (intent.getData() != null) {
                return CarProtocolUtils.singletonListOf(intent.getData());
            }
        }
        return CollectionsKt.emptyList();
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String) input);
    }
}
