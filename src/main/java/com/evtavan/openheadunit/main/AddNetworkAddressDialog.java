/*
 * Shows a dialog with four fields for an IPv4 address and passes the result to the parent
 * NetworkListFragment. Companion.create stores an optional starting InetAddress in the arguments
 * under "ip". onCreateDialog reads it back, fills the first three octets and focuses the fourth.
 * The Add button parses all four fields with strToByte, calls addAddress and dismisses; parse
 * errors are logged and the dialog stays open.
 */
package com.evtavan.openheadunit.main;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welt.openheadunit.R;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import unnamed.Log4;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AddNetworkAddressDialog extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireActivity(), R.style.DarkAlertDialog);
        View inflate = LayoutInflater.from(alertDialogBuilder.getContext()).inflate(R.layout.fragment_add_network_address, null, false);
        EditText first = (EditText) inflate.findViewById(R.id.first);
        EditText second = (EditText) inflate.findViewById(R.id.second);
        EditText third = (EditText) inflate.findViewById(R.id.third);
        EditText fourth = (EditText) inflate.findViewById(R.id.fourth);
        Button btn_add = (Button) inflate.findViewById(R.id.btn_add);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        InetAddress address = null;
        // The typed getSerializable(String, Class) exists only from API 33. Older versions use the
        // untyped overload and keep the value only if it is an InetAddress.
        if (Build.VERSION.SDK_INT >= 33) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                address = arguments.getSerializable("ip", InetAddress.class);
            }
        } else {
            Bundle arguments2 = getArguments();
            Serializable obj = arguments2 != null ? arguments2.getSerializable("ip") : null;
            if (obj instanceof InetAddress) {
                address = (InetAddress) obj;
            }
        }
        InetAddress inetAddress = address;
        if (inetAddress != null) {
            byte[] address2 = inetAddress.getAddress();
            // "& 255" turns the signed byte into 0..255. For example, byte -64 is shown as 192.
            first.setText(String.valueOf(address2[0] & 255));
            second.setText(String.valueOf(address2[1] & 255));
            third.setText(String.valueOf(address2[2] & 255));
        }
        fourth.requestFocus();
        // The custom layout supplies its own Add and Cancel buttons in place of the builder's.
        alertDialogBuilder.setView(inflate);
        alertDialogBuilder.setTitle(R.string.enter_ip_address);
        AlertDialog create = alertDialogBuilder.create();
        // Dismissal happens only after all four fields parse. A NumberFormatException from any
        // field skips dismiss and leaves the entered text in place.
        btn_add.setOnClickListener(v -> {
            byte[] bArr = new byte[4];
            try {
                AddNetworkAddressDialog.Companion companion = AddNetworkAddressDialog.Companion;
                bArr[0] = companion.strToByte(first.getText().toString());
                bArr[1] = companion.strToByte(second.getText().toString());
                bArr[2] = companion.strToByte(third.getText().toString());
                bArr[3] = companion.strToByte(fourth.getText().toString());
                Fragment parentFragment = AddNetworkAddressDialog.this.getParentFragment();
                // Without a NetworkListFragment parent the address is dropped, but the dialog
                // still dismisses.
                NetworkListFragment networkListFragment = parentFragment instanceof NetworkListFragment ? (NetworkListFragment) parentFragment : null;
                if (networkListFragment != null) {
                    // getByAddress with exactly four bytes builds an address without a name
                    // lookup. UnknownHostException is thrown only for an illegal array length,
                    // which this fixed array never has.
                    InetAddress byAddress = InetAddress.getByAddress(bArr);
                    networkListFragment.addAddress(byAddress);
                }
                create.dismiss();
            } catch (UnknownHostException e) {
                Log4.exception(e);
            } catch (NumberFormatException e2) {
                Log4.exception(e2);
            }
        });
        btn_cancel.setOnClickListener(v -> create.cancel());
        return create;
    }

    public static final class Companion {
        private Companion() {
        }

        public final AddNetworkAddressDialog create(InetAddress address) {
            AddNetworkAddressDialog dialog = new AddNetworkAddressDialog();
            Bundle args = new Bundle();
            // A null address leaves the bundle empty, so the dialog opens with blank fields.
            if (address != null) {
                args.putSerializable("ip", address);
            }
            dialog.setArguments(args);
            return dialog;
        }

        public final void show(InetAddress address, FragmentManager fragmentManager) {
            create(address).show(fragmentManager, "AddNetworkAddressDialog");
        }

        /**
         * Integer.valueOf throws NumberFormatException on empty or non-numeric text. The cast
         * keeps the low 8 bits, so "192" becomes -64, which getByAddress reads back as octet 192.
         */
        public final byte strToByte(String text) {
            int value = Integer.valueOf(text).intValue();
            if (value < 0 || value > 255) {
                throw new NumberFormatException(text);
            }
            return (byte) value;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker syntheticConstructorMarker) {
            this();
        }
    }
}
