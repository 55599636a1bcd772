/*
 * Routes a dialog button click to one of five actions chosen by kind, holding up to three untyped
 * arguments that each branch casts back to the types it expects. Kinds 0, 1 and 4 hand the click,
 * with the dialog and button index, to static handlers on CustomizationFragment or HomeFragment.
 * Kinds 2 and 3 read EditText fields and pass trimmed strings to stored callbacks.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavan.openheadunit.main.CustomizationFragment;
import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.HomePrimaryPolicy;

import java.util.List;

public final class DialogClickHandler3 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind to 1 and stores the CustomizationFragment as second and the connection as third,
     * matching the casts in case 1.
     */
    public DialogClickHandler3(Function1 first, HomePrimaryPolicy.Connection third, CustomizationFragment second) {
        this.kind = 1;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        int i2 = this.kind;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i2) {
            case 0:
                CustomizationFragment.w((BooleanHolder) obj3, (CustomizationFragment) obj2, (IntHolder) obj, dialog, i);
                return;
            case 1:
                CustomizationFragment.f((Function1) obj3, (HomePrimaryPolicy.Connection) obj, (CustomizationFragment) obj2, dialog, i);
                return;
            case 2:
                Function2 tmp0 = (Function2) obj3;
                EditText ipField = (EditText) obj2;
                EditText portField = (EditText) obj;
                // Passes the trimmed text of the two fields, in field order, to the stored
                // two-argument function.
                tmp0.invoke(StringUtils.trim(ipField.getText().toString()).toString(), StringUtils.trim(portField.getText().toString()).toString());
                return;
            case 3:
                EditText input = (EditText) obj3;
                Function2 onConfirm = (Function2) obj2;
                Function0 onCancel = (Function0) obj;
                // Arguments are evaluated left to right, so the field text is read before onCancel
                // is invoked, and onCancel's result becomes the second argument.
                onConfirm.invoke(StringUtils.trim(input.getText().toString()).toString(), onCancel.invoke());
                return;
            // Every kind other than 0 to 3 takes this branch.
            default:
                HomeFragment.h((HomeFragment) obj3, (List) obj2, (Integer) obj, dialog, i);
                return;
        }
    }

    public DialogClickHandler3(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }
}
