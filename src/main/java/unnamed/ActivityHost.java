/*
 * Supplies an Activity and launches Intents for a result by request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public abstract interface ActivityHost {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
