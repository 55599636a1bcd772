/*
 * Handles drops by requesting drag-and-drop permissions for the event and passing its ClipData,
 * built into content, to ViewContentHelper.setOnReceiveContent. The text variant first moves the
 * cursor to the drop point so that the content lands there. Both methods always return true.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DragDropHelper {
    public static boolean handleDropOnTextView(DragEvent event, TextView targetView, Activity activity) {
        activity.requestDragAndDropPermissions(event);
        // This is the character offset under the drop coordinates.
        int index = targetView.getOffsetForPosition(event.getX(), event.getY());
        targetView.beginBatchEdit();
        // endBatchEdit in finally keeps the batch balanced even if setting the selection or the
        // content throws.
        try {
            Selection.setSelection((Spannable) targetView.getText(), index);
            ClipData clip = event.getClipData();
            ViewContentHelper.setOnReceiveContent(targetView,
                    (Build.VERSION.SDK_INT >= 31 ? new ClipContentBuilderApi31(clip, 3) : new ClipContentBuilder(clip, 3)).build());
        } finally {
            targetView.endBatchEdit();
        }
        return true;
    }

    public static boolean handleDropOnView(DragEvent event, View targetView, Activity activity) {
        activity.requestDragAndDropPermissions(event);
        ClipData clip = event.getClipData();
        ViewContentHelper.setOnReceiveContent(targetView,
                (Build.VERSION.SDK_INT >= 31 ? new ClipContentBuilderApi31(clip, 3) : new ClipContentBuilder(clip, 3)).build());
        return true;
    }
}
