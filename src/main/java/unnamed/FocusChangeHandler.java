/*
 * One focus listener serving three targets, picked by type: Material's clear-text and dropdown
 * end icons (handled by the served library) and a DpiLayoutPickerView.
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
                // Material's own end-icon focus changes (clear text, dropdown): their delegates
                // repeat the served TextInputLayout ones and stay out of the build, so the served
                // library handles these itself.
                break;
        }
    }
}
