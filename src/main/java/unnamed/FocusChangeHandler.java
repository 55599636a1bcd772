/*
 * One focus listener serving three targets, picked by type: an s00 delegate, a
 * DpiLayoutPickerView, and a vi0 end icon delegate.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.view.DpiLayoutPickerView;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int type;

    public final Object target;

    public FocusChangeHandler(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                s00 delegate = (s00) this.target;
                // Runs on both gaining and losing focus; hasFocus is ignored.
                delegate.s(delegate.t());
                break;
            case 1:
                DpiLayoutPickerView dpiLayoutPickerView = (DpiLayoutPickerView) this.target;
                // Gaining focus only sets the flag.
                if (hasFocus) {
                    dpiLayoutPickerView.userInteracted = true;
                } else {
                    // Losing focus commits whatever was typed.
                    dpiLayoutPickerView.commitTypedValue();
                }
                break;
            default:
                vi0 endIconDelegate = (vi0) this.target;
                // hasFocus is stored before p runs. On loss, s(false) is also called and m is
                // cleared.
                endIconDelegate.l = hasFocus;
                endIconDelegate.p();
                if (!endIconDelegate.l) {
                    endIconDelegate.s(false);
                    endIconDelegate.m = false;
                }
                break;
        }
    }
}
