/*
 * Builds and refreshes a settings screen for the projection display and a second-screen output, as
 * a list of SettingItem rows handed to a SettingsAdapter. rows() assembles the list from the
 * current AppSettings and branches on the chosen aux output, so each kind of output adds its own
 * group of rows. Every row carries an action object that opens a choice, numeric or text dialog.
 * The dialog handlers write the chosen value into the AppSettings preferences, call notifyChanged
 * and then call render() again, so the list always shows what is stored. Both fields are set in
 * onViewCreated and must be set before any render or handler runs, because every read fails
 * instead of going on while they are null.
 */
package com.evtavan.openheadunit.main;

import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.main.settings.DisplaysChoices;
import com.evtavan.openheadunit.main.settings.NumericInputDialogKt;
import com.evtavan.openheadunit.main.settings.SettingItem;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AuxDisplayRole;
import kotlin.jvm.functions.Function1;
import unnamed.ChoiceRowAction;
import unnamed.DeferredAction;
import unnamed.DexFormat;
import unnamed.DialogClickHandler;
import unnamed.DialogClickListener;
import unnamed.DispatchCallback2;
import unnamed.DisplayInfo2;
import unnamed.DisplayInfo3;
import unnamed.DisplayMode;
import unnamed.DisplaySettingsDispatcher;
import unnamed.DisplayTargets;
import unnamed.DisplaysChoiceListener;
import unnamed.DisplaysRowAction;
import unnamed.DisplaysSettingsAction;
import unnamed.FragmentHelpers;
import unnamed.HeadUnitUtils3;
import unnamed.KeyLogUtils;
import unnamed.KeyboardDismissListener;
import unnamed.ListRowAction;
import unnamed.RefreshInterval;
import unnamed.Ms912xDevices;
import unnamed.Ms912xFormat;
import unnamed.PacketHeader;
import unnamed.SecondScreenManager;
import unnamed.ServiceContainer;
import unnamed.SettingsClickListener3;
import unnamed.UsbDeviceInterface;
import unnamed.UsbDeviceUtils;
import unnamed.UsbPermissionManager;
import unnamed.VideoSourceType;
import unnamed.ViewClickRouter;
import unnamed.WeltHeightAction;
import unnamed.ZbtChannelFactory;
import kotlin.jvm.functions.Function0;
import java.util.List;
import kotlin.Unit;

public final class DisplaysSettingsFragment extends Fragment {

    /**
     * Created in onViewCreated. onResume checks whether it is null to tell whether the view has
     * been set up yet.
     */
    private SettingsAdapter adapter;
    /**
     * Taken from ServiceContainer in onViewCreated. Every row builder reads it and every dialog
     * handler writes through it.
     */
    private AppSettings settings;

    /**
     * Replaces the whole list each time, so after any change the callers rebuild every row instead
     * of updating one. A null adapter means the view was never created, and the method then fails
     * instead of skipping.
     */
    private final void render() {
        SettingsAdapter a = adapter;
        if (a == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        a.submitList(rows());
    }

    /**
     * The projection section is added only on API level 26 and above. The second-screen section is
     * always present, so on older devices the list starts with the second-screen header.
     */
    private final List<SettingItem> rows() {
        ArrayList arrayList = new ArrayList();
        if (Build.VERSION.SDK_INT >= 26) {
            arrayList.add(new SettingItem.SubHeader("displaysProjection", R.string.projection_display));
            addProjectionDisplayRow(arrayList);
        }
        arrayList.add(new SettingItem.SubHeader("displaysSecondScreen", R.string.displays_second_screen));
        addAuxDisplayRows(arrayList);
        return arrayList;
    }

    /**
     * Adds the output picker first. Only while the aux display is enabled does it go on to add the
     * rows for the chosen output, followed by either the cluster-height row or the role row (and
     * possibly the content row).
     */
    private final void addAuxDisplayRows(List<SettingItem> list) {
        DisplaysChoices displaysChoices = DisplaysChoices.INSTANCE;
        Context requireContext = requireContext();
        requireContext.getClass();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        DisplaysChoices.OutputChoices outputChoices = displaysChoices.outputChoices(requireContext, settings);
        // The selected index from OutputChoices picks the label shown as the row's value, so it
        // must be a valid index into the same labels list.
        String selectedLabel = (String) outputChoices.getLabels().get(outputChoices.getSelected());
        List<String> labels = outputChoices.getLabels();
        // All labels joined with spaces are passed next to the selected label. The same pattern
        // repeats for every choice row in this class.
        String summary = CollectionsKt.joinToString(labels, " ", "", "", -1, "...", null);
        list.add(new SettingItem.SettingEntry("auxDisplay", R.string.aux_display, selectedLabel, null, summary, true, null, Integer.valueOf(R.string.aux_display_help), new DispatchCallback2(13, this, outputChoices)));
        AppSettings settings2 = this.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // While the aux display is disabled, only the picker row is shown and no output-specific
        // rows appear.
        if (settings2.isAuxDisplayEnabled()) {
            AppSettings settings3 = this.settings;
            if (settings3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // Branches on the position of the aux output value in its enum, and each position adds
            // a different group of rows. A position above 4 adds no output rows, but the rows
            // after the switch still follow.
            switch (settings3.getVideoSourceType().ordinal()) {
                case 0:
                    addAuxAndroidDisplayRow(list);
                    break;
                case 1:
                    addAuxNetworkRows(list);
                    break;
                case 2:
                    addAuxMs912xRows(list);
                    break;
                case 3:
                    addAuxUsbDisplayRows(list);
                    break;
                case 4:
                    addAuxRtpPushRows(list);
                    break;
            }
            SecondScreenManager secondScreenManager = SecondScreenManager.INSTANCE;
            AppSettings settings4 = this.settings;
            if (settings4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // For outputs where usesAndroidDisplay is true, the height row takes the place of the
            // role and content rows, and the method returns early.
            if (SecondScreenManager.usesAndroidDisplay(settings4)) {
                addWeltClusterHeightRow(list);
                return;
            }
            Context requireContext2 = requireContext();
            requireContext2.getClass();
            String[] strArr = (String[]) displaysChoices.roleLabels(requireContext2).toArray(new String[0]);
            AppSettings settings5 = this.settings;
            if (settings5 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // The role is mapped to an index: CLUSTER becomes 1 and any other role becomes 0. The
            // role handler maps the index back the same way, so the preselected item matches the
            // stored role.
            int i = settings5.getAuxDisplayRole() != AuxDisplayRole.CLUSTER ? 0 : 1;
            String str = strArr[i];
            list.add(new SettingItem.SettingEntry("auxDisplayRole", R.string.aux_display_role, str, null, String.join(" ", strArr), true, null, Integer.valueOf(R.string.aux_display_role_help), new DisplaysSettingsAction(this, strArr, i, 0)));
            AppSettings settings6 = this.settings;
            if (settings6 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // The content picker appears only in the AUXILIARY role and is left out in the CLUSTER
            // role.
            if (settings6.getAuxDisplayRole() == AuxDisplayRole.AUXILIARY) {
                Context requireContext3 = requireContext();
                requireContext3.getClass();
                String[] strArr2 = (String[]) displaysChoices.contentLabels(requireContext3).toArray(new String[0]);
                AppSettings settings7 = this.settings;
                if (settings7 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
                // The index is 1 only when the stored content equals 65544. Any other stored
                // value, including the default 65538 used when the key is unset, shows index 0.
                // The content handler writes back only these same two values.
                int i2 = settings7.getPreferences().getInt("aux-display-content", 65538) != 65544 ? 0 : 1;
                String str2 = strArr2[i2];
                list.add(new SettingItem.SettingEntry("auxDisplayContent", R.string.aux_display_content, str2, null, String.join(" ", strArr2), true, null, Integer.valueOf(R.string.aux_display_content_help), new DisplaysSettingsAction(this, strArr2, i2, 1)));
            }
        }
    }

    /**
     * Opens a single-choice dialog over all output labels with the current one preselected. Its
     * listener is built for this fragment with the code 3.
     */
    public static final Unit buildAuxDisplayDialog(DisplaysSettingsFragment fragment, DisplaysChoices.OutputChoices outputChoices, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.change_aux_display);
        dialogBuilder.setSingleChoiceItems(outputChoices.getLabels().toArray(new String[0]), outputChoices.getSelected(), new DisplaysChoiceListener(fragment, 3));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * Index 0 of the output list turns the aux display off. Any index n above 0 turns it on and
     * picks offered output n-1. For example, choosing index 2 sets aux-display-enabled to true and
     * selects element 1 of OFFERED_OUTPUTS. For index 0 the lookup asks for position -1, and a
     * null result leaves aux-output unchanged.
     */
    public static final void onAuxOutputChosen(DisplaysSettingsFragment fragment, DialogInterface dialogInterface, int i) {
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        KeyLogUtils.putBooleanPref(settings, "aux-display-enabled", i > 0);
        VideoSourceType videoSourceType = (VideoSourceType) CollectionsKt.getOrNull(DisplaysChoices.INSTANCE.getOFFERED_OUTPUTS(), i - 1);
        if (videoSourceType != null) {
            AppSettings settings2 = fragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // Writes aux-output, as the enum name, only when the new value differs from the stored
            // one.
            if (videoSourceType != settings2.getVideoSourceType()) {
                AppSettings settings3 = fragment.settings;
                if (settings3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
                settings3.getPreferences().edit().putString("aux-output", videoSourceType.name()).apply();
            }
        }
        AppSettings settings4 = fragment.settings;
        if (settings4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // notifyChanged runs whether or not anything was written. The dialog then closes and the
        // list is rebuilt, so the rows for the new output appear at once. Every choice handler
        // below ends with the same three steps.
        settings4.notifyChanged();
        dialogInterface.dismiss();
        fragment.render();
    }

    /**
     * Uses the same dialog shape as the output picker, but over the role labels, preselecting the
     * index computed in addAuxDisplayRows.
     */
    public static final Unit buildAuxRoleDialog(DisplaysSettingsFragment fragment, String[] strArr, int i, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.change_aux_display_role);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) strArr, i, new DisplaysChoiceListener(fragment, 2));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * Only index 1 selects CLUSTER; every other index, including 0, selects AUXILIARY. This
     * matches the index mapping used when the row was built.
     */
    public static final void onAuxRoleChosen(DisplaysSettingsFragment fragment, DialogInterface dialogInterface, int i) {
        AuxDisplayRole role;
        if (i == 1) {
            role = AuxDisplayRole.CLUSTER;
        } else {
            role = AuxDisplayRole.AUXILIARY;
        }
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // Stored under aux-display-role as the enum name, and only when the role actually changed.
        if (role != settings.getAuxDisplayRole()) {
            AppSettings settings2 = fragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            settings2.getPreferences().edit().putString("aux-display-role", role.name()).apply();
        }
        AppSettings settings3 = fragment.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings3.notifyChanged();
        dialogInterface.dismiss();
        fragment.render();
    }

    /**
     * A single-choice dialog over the two content labels, preselecting the index derived from the
     * stored content value.
     */
    public static final Unit buildAuxContentDialog(DisplaysSettingsFragment fragment, String[] strArr, int i, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.change_aux_display_content);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) strArr, i, new DisplaysChoiceListener(fragment, 1));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * The reverse of the content index mapping: index 1 stores 65544 and any other index stores
     * 65538.
     */
    public static final void onAuxContentChosen(DisplaysSettingsFragment fragment, DialogInterface dialogInterface, int i) {
        int i2;
        if (i == 1) {
            i2 = 65544;
        } else {
            i2 = 65538;
        }
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The comparison uses 65538 as the default for an unset key, so choosing index 0 when
        // nothing is stored writes nothing.
        if (i2 != settings.getPreferences().getInt("aux-display-content", 65538)) {
            AppSettings settings2 = fragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            FragmentHelpers.putIntSetting(settings2, "aux-display-content", i2);
        }
        AppSettings settings3 = fragment.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings3.notifyChanged();
        dialogInterface.dismiss();
        fragment.render();
    }

    /**
     * Adds mode and format pickers for an MS912x output, plus a banner that says whether a
     * matching USB device is attached at render time.
     */
    private final void addAuxMs912xRows(List<SettingItem> list) {
        DisplaysChoices displaysChoices = DisplaysChoices.INSTANCE;
        List<DisplayMode> ms912X_MODES = displaysChoices.getMS912X_MODES();
        List<String> modeLabels = displaysChoices.ms912xModeLabels();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // Finds the stored mode in MS912X_MODES and uses its position to pick the label, so the
        // modes and the labels must be parallel lists of the same order and length.
        int indexOf = ms912X_MODES.indexOf(settings.getDisplayMode());
        String str = modeLabels.get(indexOf);
        list.add(new SettingItem.SettingEntry("auxMs912xMode", R.string.aux_ms912x_mode, str, null, CollectionsKt.joinToString(modeLabels, " ", "", "", -1, "...", null), true, null, Integer.valueOf(R.string.aux_ms912x_mode_help), new DisplaySettingsDispatcher(this, modeLabels, indexOf, ms912X_MODES)));
        List ms912X_FORMATS = displaysChoices.getMS912X_FORMATS();
        Context requireContext = requireContext();
        requireContext.getClass();
        List<String> ms912xFormatLabels = displaysChoices.ms912xFormatLabels(requireContext);
        AppSettings settings2 = this.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        DisplayMode mode = settings2.getDisplayMode();
        AppSettings settings3 = this.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // This format is used below both for the label shown and for the entry the dialog
        // preselects.
        Ms912xFormat format = settings3.getMs912xFormat();
        mode.getClass();
        format.getClass();
        // In 1920x1080 mode RGB888 is shown as YUV422
        if (mode == DisplayMode.MODE_1920x1080 && format == Ms912xFormat.RGB888) {
            format = Ms912xFormat.YUV422;
        }
        // The format, possibly swapped by the rule above, is looked up in MS912X_FORMATS, so the
        // formats and their labels must also be parallel lists.
        String str2 = ms912xFormatLabels.get(ms912X_FORMATS.indexOf(format));
        list.add(new SettingItem.SettingEntry("auxMs912xFormat", R.string.aux_ms912x_format, str2, null, CollectionsKt.joinToString(ms912xFormatLabels, " ", "", "", -1, "...", null), true, null, Integer.valueOf(R.string.aux_ms912x_format_help), new ListRowAction(this, ms912xFormatLabels, ms912X_FORMATS, format, 1)));
        // Gets the USB manager by its service name. If the service is absent or is not a
        // UsbManager, the banner stays in the not-attached state.
        Object systemService = requireContext().getSystemService("usb");
        UsbManager usbManager = null;
        if (systemService instanceof UsbManager) {
            usbManager = (UsbManager) systemService;
        }
        boolean attached = false;
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList != null) {
                Collection<UsbDevice> devices = deviceList.values();
                if (devices != null && !devices.isEmpty()) {
                    Iterator<UsbDevice> iterator = devices.iterator();
                    while (iterator.hasNext()) {
                        UsbDevice device = iterator.next();
                        // Checks each attached device's vendor and product IDs against the
                        // Ms912xDevices table. The first match ends the scan.
                        if (Ms912xDevices.find(CollectionsKt.emptyList(), device.getVendorId(), device.getProductId()) != null) {
                            attached = true;
                            break;
                        }
                    }
                }
            }
        }
        // The banner reflects the device list only at render time. It changes on the next render,
        // for example from onResume.
        list.add(new SettingItem.InfoBanner("auxMs912xHint", attached ? R.string.aux_ms912x_hint_attached : R.string.aux_ms912x_hint_missing, null));
    }

    /**
     * Opens a single-choice dialog over the mode labels with the stored mode's index preselected.
     * The listener receives the mode list so the handler can turn the chosen index back into a
     * DisplayMode.
     */
    public static final Unit buildMs912xModeDialog(DisplaysSettingsFragment fragment, List list, int i, List list2, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.aux_ms912x_mode);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) list.toArray(new String[0]), i, new SettingsClickListener3(2, fragment, list2));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * The chosen index i selects element i of the mode list, which is compared with the stored
     * mode by identity. A different mode is stored under ms912x-mode by its enum name.
     */
    public static final void onDisplayOptionChosen(List list, DisplaysSettingsFragment displaysSettingsFragment, DialogInterface dialogInterface, int i) {
        Object picked = list.get(i);
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        if (picked != settings.getDisplayMode()) {
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            DisplayMode mode = (DisplayMode) list.get(i);
            mode.getClass();
            settings2.getPreferences().edit().putString("ms912x-mode", mode.name()).apply();
        }
        AppSettings settings2 = displaysSettingsFragment.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings2.notifyChanged();
        dialogInterface.dismiss();
        displaysSettingsFragment.render();
    }

    /**
     * The preselection is worked out again from the format passed in. In 1920x1080 mode that is
     * the swapped format, so the dialog highlights YUV422 even when RGB888 is stored.
     */
    public static final Unit buildMs912xFormatDialog(DisplaysSettingsFragment fragment, List list, List list2, Ms912xFormat format, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.aux_ms912x_format);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) list.toArray(new String[0]), list2.indexOf(format), new SettingsClickListener3(1, fragment, list2));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * Works like the mode handler but stores the chosen Ms912xFormat under ms912x-format. In
     * 1920x1080 mode, choosing the highlighted YUV422 differs from a stored RGB888, so YUV422 is
     * written.
     */
    public static final void onAuxAndroidDisplayChosen(List list, DisplaysSettingsFragment displaysSettingsFragment, DialogInterface dialogInterface, int i) {
        Object picked = list.get(i);
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        if (picked != settings.getMs912xFormat()) {
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            Ms912xFormat format = (Ms912xFormat) list.get(i);
            format.getClass();
            settings2.getPreferences().edit().putString("ms912x-format", format.name()).apply();
        }
        AppSettings settings2 = displaysSettingsFragment.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings2.notifyChanged();
        dialogInterface.dismiss();
        displaysSettingsFragment.render();
    }

    /**
     * Looks for a USB interface that passes PacketHeader.isHeaderStart. It then shows a status
     * banner and, only when such an interface is found, a button to check it.
     */
    private final void addAuxUsbDisplayRows(List<SettingItem> list) {
        Object systemService = requireContext().getSystemService("usb");
        UsbManager usbManager = null;
        if (systemService instanceof UsbManager) {
            usbManager = (UsbManager) systemService;
        }
        UsbDeviceInterface usbDisplay = null;
        // The labeled block lets the inner loop leave both loops at the first matching interface,
        // so only the first such device and interface are kept.
        search:
        {
            if (usbManager != null) {
                for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
                    int interfaceCount = usbDevice.getInterfaceCount();
                    for (int i = 0; i < interfaceCount; i++) {
                        UsbInterface iface = usbDevice.getInterface(i);
                        iface.getClass();
                        byte[] magic = PacketHeader.OHUD_MAGIC;
                        // A match depends only on the interface's class, subclass and protocol, so
                        // no permission or open connection is needed at this step.
                        if (PacketHeader.isHeaderStart(iface.getInterfaceClass(), iface.getInterfaceSubclass(), iface.getInterfaceProtocol())) {
                            usbDisplay = new UsbDeviceInterface(usbDevice, iface);
                            break search;
                        }
                    }
                }
            }
        }
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        DisplayInfo2 displayInfo = settings.getUsbDisplaySize();
        // Three states. With no matching interface, the not-found text is shown. With a match but
        // no stored display info, the unread text is shown. Otherwise the stored width, height and
        // refresh rate fill the ready text, in that order; for example 800, 480 and 60.
        String string = usbDisplay == null ? getString(R.string.aux_usb_display_missing) : displayInfo == null ? getString(R.string.aux_usb_display_unread) : getString(R.string.aux_usb_display_ready, new Object[]{Integer.valueOf(displayInfo.width), Integer.valueOf(displayInfo.height), Integer.valueOf(displayInfo.refreshRate)});
        string.getClass();
        list.add(new SettingItem.InfoBanner("auxUsbDisplayStatus", R.string.aux_usb_display_unread, string));
        // The check button needs both a device and a manager to act on, so it is left out when
        // either is null.
        if (usbDisplay != null && usbManager != null) {
            list.add(new SettingItem.ActionButton("auxUsbDisplayCheck", R.string.aux_usb_display_check, true, new DeferredAction(usbManager, usbDisplay, this, 5)));
        }
    }

    /**
     * Without USB permission, a click only sends a permission request with a new request ID and
     * does not re-render. With permission, it calls setupUsbDisplay and then rebuilds the list,
     * which can move the banner from unread to ready once display info is stored.
     */
    public static final Unit handleUsbDevice(UsbManager usbManager, UsbDeviceInterface usbDeviceInterface, DisplaysSettingsFragment fragment) {
        if (!usbManager.hasPermission(usbDeviceInterface.device)) {
            UsbDevice usbDevice = usbDeviceInterface.device;
            Context requireContext = fragment.requireContext();
            requireContext.getClass();
            usbManager.requestPermission(usbDevice, HeadUnitUtils3.createUsbPermissionIntent(requireContext, UsbPermissionManager.newRequestId()));
        } else {
            SecondScreenManager secondScreenManager = SecondScreenManager.INSTANCE;
            Context requireContext2 = fragment.requireContext();
            requireContext2.getClass();
            AppSettings settings = fragment.settings;
            if (settings == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            SecondScreenManager.setupUsbDisplay(requireContext2, settings);
            fragment.render();
        }
        return Unit.INSTANCE;
    }

    /**
     * Adds the stream-size picker, the TCP port entry, and a banner holding a ready-made ffplay
     * command for this device's address.
     */
    private final void addAuxNetworkRows(List<SettingItem> list) {
        addAuxStreamSizeRow(list);
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        list.add(new SettingItem.SettingEntry("auxNetworkPort", R.string.aux_network_port, String.valueOf(settings.getAuxNetworkPort()), null, null, true, null, Integer.valueOf(R.string.aux_network_port_help), new DisplaysRowAction(this, 1)));
        Context requireContext = requireContext();
        requireContext.getClass();
        String localIpAddress = UsbDeviceUtils.getLocalIpAddress(requireContext);
        // When no local address is found, the command uses the loopback address instead, which
        // reaches the stream only from the device itself.
        if (localIpAddress == null) {
            localIpAddress = "127.0.0.1";
        }
        StringBuilder sb = new StringBuilder("ffplay -f h264 -fflags nobuffer -flags low_delay -framedrop tcp://");
        sb.append(localIpAddress);
        sb.append(':');
        AppSettings settings2 = this.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        sb.append(settings2.getAuxNetworkPort());
        String command = sb.toString();
        AppSettings settings3 = this.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The hint resource is filled with the full command as its first argument and the port as
        // its second.
        list.add(new SettingItem.InfoBanner("auxNetworkHint", R.string.aux_network_hint, getString(R.string.aux_network_hint, new Object[]{command, Integer.valueOf(settings3.getAuxNetworkPort())})));
    }

    /**
     * Opens the numeric dialog titled with the port label and starting from the stored port. The
     * entered number goes to the port handler below.
     */
    public static final Unit editAuxNetworkPort(DisplaysSettingsFragment fragment, String str) {
        str.getClass();
        Context requireContext = fragment.requireContext();
        requireContext.getClass();
        String string = fragment.getString(R.string.aux_network_port);
        string.getClass();
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        NumericInputDialogKt.showNumericInputDialog(requireContext, string, null, settings.getAuxNetworkPort(), new DisplaysRowAction(fragment, 3));
        return Unit.INSTANCE;
    }

    /**
     * Ports outside 1024 to 65535 are replaced with 5000 instead of being rejected. For example,
     * entering 80 stores 5000, while entering 8080 stores 8080 if it differs from the current
     * port.
     */
    public static final Unit onAuxNetworkPortEntered(DisplaysSettingsFragment displaysSettingsFragment, int i) {
        if (!(1024 <= i && i < 65536)) {
            i = 5000;
        }
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        } else if (i != settings.getAuxNetworkPort()) {
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 != null) {
                FragmentHelpers.putIntSetting(settings2, "aux-network-port", i);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        }
        // Unlike the choice handlers, this one has no dialog to dismiss. Settings are notified and
        // the list is rebuilt in every case, even when nothing changed.
        AppSettings settings3 = displaysSettingsFragment.settings;
        if (settings3 != null) {
            settings3.notifyChanged();
            displaysSettingsFragment.render();
            return Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
        throw null;
    }

    /**
     * Adds the stream-size, RTP destination, RTP port and refresh-interval rows, then a banner
     * holding an SDP description built from the stored values.
     */
    private final void addAuxRtpPushRows(List<SettingItem> list) {
        addAuxStreamSizeRow(list);
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        String destination = settings.getAuxRtpDestination();
        // An empty destination shows a placeholder label, but the stored value stays empty.
        if (destination.length() == 0) {
            destination = getString(R.string.aux_rtp_destination_unset);
            destination.getClass();
        }
        list.add(new SettingItem.SettingEntry("auxRtpDestination", R.string.aux_rtp_destination, destination, null, null, true, null, Integer.valueOf(R.string.aux_rtp_destination_help), new DisplaysRowAction(this, 5)));
        AppSettings settings2 = this.settings;
        if (settings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        list.add(new SettingItem.SettingEntry("auxRtpPort", R.string.aux_rtp_port, String.valueOf(settings2.getAuxRtpPort()), null, null, true, null, Integer.valueOf(R.string.aux_rtp_port_help), new DisplaysRowAction(this, 0)));
        int[] refreshSeconds = RefreshInterval.backoffSeconds;
        DisplaysChoices displaysChoices = DisplaysChoices.INSTANCE;
        Context requireContext = requireContext();
        requireContext.getClass();
        List<String> rtpRefreshLabels = displaysChoices.rtpRefreshLabels(requireContext);
        AppSettings settings3 = this.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // Looks up the stored refresh seconds in RefreshInterval.backoffSeconds. A value that is not
        // found gives a negative index, which is set to 0 so the first label is shown. The labels
        // must be parallel to that array.
        int refreshIndex = kotlin.collections.ArraysKt.indexOf(refreshSeconds, settings3.getAuxRtpRefreshSeconds());
        if (refreshIndex < 0) {
            refreshIndex = 0;
        }
        String str = rtpRefreshLabels.get(refreshIndex);
        list.add(new SettingItem.SettingEntry("auxRtpRefresh", R.string.aux_rtp_refresh, str, null, CollectionsKt.joinToString(rtpRefreshLabels, " ", "", "", -1, "...", null), true, null, Integer.valueOf(R.string.aux_rtp_refresh_help), new ChoiceRowAction(this, rtpRefreshLabels, refreshIndex, refreshSeconds)));
        AppSettings settings4 = this.settings;
        if (settings4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        String destination2 = settings4.getAuxRtpDestination();
        AppSettings settings5 = this.settings;
        if (settings5 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        int port = settings5.getAuxRtpPort();
        AppSettings settings6 = this.settings;
        if (settings6 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // Extra fmtp parameters come from aux-rtp-stream-parameters, and a null string is treated
        // the same as an empty one.
        String string = settings6.getPreferences().getString("aux-rtp-stream-parameters", "");
        if (string == null) {
            string = "";
        }
        String obj = kotlin.text.StringsKt.trim((CharSequence) destination2).toString();
        if (obj.length() == 0) {
            obj = "0.0.0.0";
        }
        // SDP description for receiving the RTP stream
        List sdpLines = CollectionsKt.listOf(new String[]{"v=0", "o=- 0 0 IN IP4 ".concat(obj), "s=Open Headunit second screen", "c=IN IP4 ".concat(obj), "t=0 0", "m=video " + port + " RTP/AVP 96", "a=rtpmap:96 H264/90000", "a=fmtp:96 packetization-mode=1" + (string.length() == 0 ? "" : ";".concat(string))});
        // The SDP lines are joined with newlines and passed together with a fixed ffplay command
        // that reads stream.sdp. For example, with the parameters profile-level-id=42e01f the last
        // line becomes a=fmtp:96 packetization-mode=1;profile-level-id=42e01f; with none it ends
        // at packetization-mode=1.
        list.add(new SettingItem.InfoBanner("auxRtpHint", R.string.aux_rtp_hint, getString(R.string.aux_rtp_hint, new Object[]{CollectionsKt.joinToString(sdpLines, "\n", "", "", -1, "...", null), "ffplay -protocol_whitelist file,udp,rtp -i stream.sdp"})));
    }

    /**
     * Opens the text dialog with the stored destination already filled in. The entered text goes
     * to the destination handler below.
     */
    public static final Unit editAuxRtpDestination(DisplaysSettingsFragment fragment, String str) {
        str.getClass();
        Context requireContext = fragment.requireContext();
        requireContext.getClass();
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        fragment.showTextInputDialog(requireContext, R.string.aux_rtp_destination, settings.getAuxRtpDestination(), new DisplaysRowAction(fragment, 2));
        return Unit.INSTANCE;
    }

    /**
     * The entered text is first trimmed. A non-empty value that
     * DexFormat.parseAddress rejects shows a toast and returns without saving or re-rendering. An
     * empty value is accepted and clears the destination.
     */
    public static final Unit onAuxRtpDestinationEntered(DisplaysSettingsFragment fragment, String str) {
        str.getClass();
        String obj = kotlin.text.StringsKt.trim((CharSequence) str).toString();
        if (obj.length() > 0 && DexFormat.parseAddress(obj) == null) {
            DexFormat.showToast(R.string.aux_rtp_destination_invalid, 1, fragment.requireContext(), true);
        } else {
            AppSettings settings = fragment.settings;
            if (settings == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            if (!obj.equals(settings.getAuxRtpDestination())) {
                AppSettings settings2 = fragment.settings;
                if (settings2 != null) {
                    KeyLogUtils.putStringPref(settings2, "aux-rtp-destination", obj);
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
            }
            AppSettings settings3 = fragment.settings;
            if (settings3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            settings3.notifyChanged();
            fragment.render();
        }
        return Unit.INSTANCE;
    }

    /**
     * Opens the numeric dialog titled with the RTP port label, starting from the stored RTP port.
     */
    public static final Unit editAuxRtpPort(DisplaysSettingsFragment fragment, String str) {
        str.getClass();
        Context requireContext = fragment.requireContext();
        requireContext.getClass();
        String string = fragment.getString(R.string.aux_rtp_port);
        string.getClass();
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        NumericInputDialogKt.showNumericInputDialog(requireContext, string, null, settings.getAuxRtpPort(), new DisplaysRowAction(fragment, 4));
        return Unit.INSTANCE;
    }

    /**
     * Unlike the TCP port, any port from 1 to 65535 is accepted here. 0, negative values and
     * values above 65535 become 5004.
     */
    public static final Unit onAuxRtpPortEntered(DisplaysSettingsFragment displaysSettingsFragment, int i) {
        if (!(1 <= i && i < 65536)) {
            i = 5004;
        }
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        } else if (i != settings.getAuxRtpPort()) {
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 != null) {
                FragmentHelpers.putIntSetting(settings2, "aux-rtp-port", i);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        }
        AppSettings settings3 = displaysSettingsFragment.settings;
        if (settings3 != null) {
            settings3.notifyChanged();
            displaysSettingsFragment.render();
            return Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
        throw null;
    }

    /**
     * Opens a single-choice dialog over the refresh labels. The listener receives the seconds
     * array so the handler can turn the chosen index into a value.
     */
    public static final Unit buildRtpRefreshDialog(DisplaysSettingsFragment fragment, List list, int i, int[] iArr, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.aux_rtp_refresh);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) list.toArray(new String[0]), i, new DialogClickHandler(10, iArr, fragment));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * The chosen index reads the seconds value straight from the array, so index i stores iArr[i].
     * This array and the labels shown must have the same length.
     */
    public static final void onRtpRefreshChosen(int[] iArr, DisplaysSettingsFragment displaysSettingsFragment, DialogInterface dialogInterface, int i) {
        int i2 = iArr[i];
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        } else if (i2 != settings.getAuxRtpRefreshSeconds()) {
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 != null) {
                FragmentHelpers.putIntSetting(settings2, "aux-rtp-refresh-seconds", iArr[i]);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        }
        AppSettings settings3 = displaysSettingsFragment.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings3.notifyChanged();
        dialogInterface.dismiss();
        displaysSettingsFragment.render();
    }

    /**
     * Shared by the network and RTP outputs, so both read and write the same aux-network-size key.
     */
    private final void addAuxStreamSizeRow(List<SettingItem> list) {
        List<String> streamSizeLabels = DisplaysChoices.INSTANCE.streamSizeLabels();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The stored index goes through RangesKt.coerceIn, with 0 and the last label index as its other
        // arguments, before it is used to pick a label.
        int sizeIndex = RangesKt.coerceIn(settings.getPreferences().getInt("aux-network-size", 0), 0, streamSizeLabels.size() - 1);
        list.add(new SettingItem.SettingEntry("auxNetworkSize", R.string.aux_network_size, streamSizeLabels.get(sizeIndex), null, CollectionsKt.joinToString(streamSizeLabels, " ", "", "", -1, "...", null), true, null, Integer.valueOf(R.string.aux_network_size_help), new ChoiceRowAction(sizeIndex, this, streamSizeLabels)));
    }

    /**
     * Opens a single-choice dialog over the size labels with the computed index preselected.
     */
    public static final Unit buildStreamSizeDialog(DisplaysSettingsFragment fragment, List list, int i, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.aux_network_size);
        dialogBuilder.setSingleChoiceItems((CharSequence[]) list.toArray(new String[0]), i, new DisplaysChoiceListener(fragment, 0));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * The chosen position is stored as it is under aux-network-size. It is compared with the raw
     * stored value, not with the index computed for display.
     */
    public static final void onStreamSizeChosen(DisplaysSettingsFragment fragment, DialogInterface dialogInterface, int i) {
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        } else if (i != settings.getPreferences().getInt("aux-network-size", 0)) {
            AppSettings settings2 = fragment.settings;
            if (settings2 != null) {
                FragmentHelpers.putIntSetting(settings2, "aux-network-size", i);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        }
        AppSettings settings3 = fragment.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings3.notifyChanged();
        dialogInterface.dismiss();
        fragment.render();
    }


    /**
     * Builds the projection display picker from ProjectionChoices. It is called only from rows(),
     * and so only on API level 26 and above.
     */
    private final void addProjectionDisplayRow(List<SettingItem> list) {
        DisplaysChoices displaysChoices = DisplaysChoices.INSTANCE;
        Context requireContext = requireContext();
        requireContext.getClass();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        DisplaysChoices.ProjectionChoices projectionChoices = displaysChoices.projectionChoices(requireContext, settings);
        String selectedLabel = (String) projectionChoices.getLabels().get(projectionChoices.getSelected());
        List<String> labels = projectionChoices.getLabels();
        list.add(new SettingItem.SettingEntry("projectionDisplay", R.string.projection_display, selectedLabel, null, CollectionsKt.joinToString(labels, " ", "", "", -1, "...", null), true, null, Integer.valueOf(R.string.projection_display_help), new DispatchCallback2(14, this, projectionChoices)));
    }

    /**
     * Opens a single-choice dialog over the projection labels with the current one preselected.
     * The listener receives the choices so the handler can reach their pick actions.
     */
    public static final Unit buildProjectionDialog(DisplaysSettingsFragment fragment, DisplaysChoices.ProjectionChoices projectionChoices, String str) {
        str.getClass();
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
        dialogBuilder.setTitle(R.string.change_projection_display);
        dialogBuilder.setSingleChoiceItems(projectionChoices.getLabels().toArray(new String[0]), projectionChoices.getSelected(), new DialogClickHandler(9, projectionChoices, fragment));
        dialogBuilder.show();
        return Unit.INSTANCE;
    }

    /**
     * Each label position has a matching pick action in getPicks. The chosen action runs and does
     * its own storing, and a null result for that position runs nothing. The handler itself only
     * notifies, closes and re-renders.
     */
    public static final void onProjectionChosen(DisplaysChoices.ProjectionChoices projectionChoices, DisplaysSettingsFragment displaysSettingsFragment, DialogInterface dialogInterface, int i) {
        Function0 pick = (Function0) CollectionsKt.getOrNull(projectionChoices.getPicks(), i);
        if (pick != null) {
            pick.invoke();
        }
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings.notifyChanged();
        dialogInterface.dismiss();
        displaysSettingsFragment.render();
    }

    /**
     * Lists the external displays other than the one resolveTarget picks for projection, so the
     * same display is never offered for both uses.
     */
    private final void addAuxAndroidDisplayRow(List<SettingItem> list) {
        Context requireContext = requireContext();
        requireContext.getClass();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        int targetId = DisplayTargets.resolveTarget(requireContext, settings).displayId;
        Context requireContext2 = requireContext();
        requireContext2.getClass();
        Iterable externalDisplays = DisplayTargets.getExternalDisplays(requireContext2);
        ArrayList arrayList = new ArrayList();
        for (Object obj : externalDisplays) {
            if (((DisplayInfo3) obj).displayId != targetId) {
                arrayList.add(obj);
            }
        }
        // The labels are parallel to the filtered display list. A display for which
        // hdmiScreenBounds returns non-null gets the cluster label; the others get their own
        // display label.
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object obj2 : arrayList) {
            DisplayInfo3 displayInfo = (DisplayInfo3) obj2;
            arrayList3.add(ZbtChannelFactory.hdmiScreenBounds(displayInfo, 0, 30) != null ? getString(R.string.aux_welt_cluster_display) : DisplaysChoices.INSTANCE.displayLabel(displayInfo));
        }
        // Finds the position of the stored aux display ID among the filtered displays. If the ID
        // is not there, including when it is the projection target, i becomes -1.
        Iterator it = arrayList.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            int displayId = ((DisplayInfo3) it.next()).displayId;
            AppSettings appSettings2 = this.settings;
            if (appSettings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            } else if (displayId == appSettings2.getAuxDisplayId()) {
                break;
            } else {
                i++;
            }
        }
        SecondScreenManager secondScreenManager = SecondScreenManager.INSTANCE;
        AppSettings appSettings3 = this.settings;
        if (appSettings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The help text changes with usesAndroidDisplay, while the row itself stays the same.
        int helpRes = SecondScreenManager.usesAndroidDisplay(appSettings3) ? R.string.aux_welt_cluster_display_help : R.string.aux_android_display_help;
        // When i is -1, the lookup can give null, and the row then shows the none label instead.
        String string = (String) CollectionsKt.getOrNull(arrayList3, i);
        if (string == null) {
            string = getString(R.string.aux_android_display_none);
            string.getClass();
        }
        list.add(new SettingItem.SettingEntry("auxAndroidDisplay", R.string.aux_android_display, string, null, CollectionsKt.joinToString(arrayList3, " ", "", "", -1, "...", null), true, null, Integer.valueOf(helpRes), new DisplaySettingsDispatcher(arrayList3, this, i, arrayList)));
    }

    /**
     * With no candidate displays, this action does nothing, so an empty choice dialog never opens.
     */
    public static final Unit buildAndroidDisplayDialog(List list, DisplaysSettingsFragment fragment, int i, List list2, String str) {
        str.getClass();
        if (!list.isEmpty()) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog);
            dialogBuilder.setTitle(R.string.aux_android_display);
            dialogBuilder.setSingleChoiceItems((CharSequence[]) list.toArray(new String[0]), i, new SettingsClickListener3(0, fragment, list2));
            dialogBuilder.show();
        }
        return Unit.INSTANCE;
    }

    /**
     * Choosing a display both enables the aux display and stores that display's ID. A null lookup
     * leaves the settings untouched, but the handler still notifies and re-renders.
     */
    public static final void onDisplayChosen(List list, DisplaysSettingsFragment displaysSettingsFragment, DialogInterface dialogInterface, int i) {
        DisplayInfo3 displayInfo = (DisplayInfo3) CollectionsKt.getOrNull(list, i);
        if (displayInfo != null) {
            AppSettings settings = displaysSettingsFragment.settings;
            if (settings == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            KeyLogUtils.putBooleanPref(settings, "aux-display-enabled", true);
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            FragmentHelpers.putIntSetting(settings2, "aux-display-id", displayInfo.displayId);
        }
        AppSettings settings3 = displaysSettingsFragment.settings;
        if (settings3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        settings3.notifyChanged();
        dialogInterface.dismiss();
        displaysSettingsFragment.render();
    }

    /**
     * Adds a numeric row for the cluster map height. It is shown only for outputs where
     * usesAndroidDisplay is true.
     */
    private final void addWeltClusterHeightRow(List<SettingItem> list) {
        // heightRange is built from 300 and 480. The range text shows 300 and the range's c field,
        // and the height handler checks the b and c fields.
        kotlin.ranges.IntRange heightRange = new kotlin.ranges.IntRange(300, 480);
        String string = getString(R.string.aux_welt_cluster_height_range, new Object[]{Integer.valueOf(300), Integer.valueOf(heightRange.getLast())});
        string.getClass();
        AppSettings settings = this.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The value shown is the stored height (default 480) passed through RangesKt.coerceIn with 300 and
        // 480.
        String value = getString(R.string.aux_welt_cluster_height_value, new Object[]{Integer.valueOf(RangesKt.coerceIn(settings.getPreferences().getInt("welt-cluster-map-height", 480), 300, 480))});
        value.getClass();
        list.add(new SettingItem.SettingEntry("weltClusterMapHeight", R.string.aux_welt_cluster_height, value, null, null, true, null, Integer.valueOf(R.string.aux_welt_cluster_height_help), new WeltHeightAction(this, string, heightRange)));
    }

    /**
     * The dialog starts from the same stored height, passed through RangesKt.coerceIn with 300 and 480, and
     * gets the range text as its third argument. The range text is also handed on to the handler
     * for its error toast.
     */
    public static final Unit editWeltClusterHeight(DisplaysSettingsFragment fragment, String str, kotlin.ranges.IntRange heightRange, String str2) {
        str2.getClass();
        Context requireContext = fragment.requireContext();
        requireContext.getClass();
        String string = fragment.getString(R.string.aux_welt_cluster_height);
        string.getClass();
        AppSettings settings = fragment.settings;
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        NumericInputDialogKt.showNumericInputDialog(requireContext, string, str, RangesKt.coerceIn(settings.getPreferences().getInt("welt-cluster-map-height", 480), 300, 480), new WeltHeightAction(heightRange, fragment, str));
        return Unit.INSTANCE;
    }

    public static final Unit onWeltClusterHeightEntered(kotlin.ranges.IntRange heightRange, DisplaysSettingsFragment displaysSettingsFragment, String str, int i) {
        // A value above c or below b shows the range text as a toast and saves nothing. For
        // example, 500 or 250 gives the toast, while 400 is stored and the list is rebuilt.
        if (i > heightRange.getLast() || heightRange.getFirst() > i) {
            DexFormat.showTextToast(displaysSettingsFragment.requireContext(), str, 1, true);
            return Unit.INSTANCE;
        }
        AppSettings settings = displaysSettingsFragment.settings;
        if (settings != null) {
            FragmentHelpers.putIntSetting(settings, "welt-cluster-map-height", RangesKt.coerceIn(i, 300, 480));
            AppSettings settings2 = displaysSettingsFragment.settings;
            if (settings2 != null) {
                settings2.notifyChanged();
                displaysSettingsFragment.render();
                return Unit.INSTANCE;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflates fragment_displays without attaching it to the container; the fragment framework
        // attaches the returned view.
        return KeyLogUtils.inflateView(inflater, R.layout.fragment_displays, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders only after onViewCreated has run, so values that changed while the screen was
        // away, such as USB permission results or attached devices, show up on return.
        if (adapter != null) {
            render();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getClass();
        super.onViewCreated(view, savedInstanceState);
        App.Companion companion = App.Companion;
        Context requireContext = requireContext();
        requireContext.getClass();
        // settings must be set before the first render() below, because every row builder reads
        // it.
        this.settings = ServiceContainer.from(requireContext).settings;
        this.adapter = new SettingsAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        SettingsAdapter a = adapter;
        if (a != null) {
            recyclerView.setAdapter(a);
            ((MaterialToolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(new ViewClickRouter(this, 8));
            OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            viewLifecycleOwner.getClass();
            onBackPressedDispatcher.addCallback(viewLifecycleOwner, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    DisplaysSettingsFragment.this.leave();
                }
            });
            // The first render happens only after the adapter is attached to the RecyclerView, so
            // the submitted list is shown right away.
            render();
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    public static final void onNavigationClicked(DisplaysSettingsFragment displaysSettingsFragment, View view) {
        displaysSettingsFragment.leave();
    }

    /**
     * Navigates up when the navigation controller can. If navigateUp returns false or throws, the
     * whole activity finishes instead.
     */
    private final void leave() {
        try {
            if (!FragmentKt.findNavController(this).navigateUp()) {
                requireActivity().finish();
            }
        } catch (Exception unused) {
            requireActivity().finish();
        }
    }

    /**
     * Builds a single text-field dialog. The field sits in a FrameLayout with side margins, OK
     * hands its text to the callback, and Cancel just closes the dialog.
     */
    private final void showTextInputDialog(Context context, int titleRes, String value, Function1 callback) {
        EditText text = new EditText(context);
        text.setInputType(1);
        text.setText(value);
        ViewGroup group = new FrameLayout(context);
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        // The 24 dp side margins are converted to pixels; at density 2.0 that gives 48 px. The top
        // and bottom margins use 8 raw pixels.
        int margin = (int) (24.0F * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 8, margin, 8);
        group.addView(text, params);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog);
        dialogBuilder.setTitle(titleRes);
        dialogBuilder.setView(group);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(callback, text));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setOnDismissListener(new KeyboardDismissListener(context, text, 3));
        Dialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Let the soft keyboard show for the text field
            window.clearFlags(131080);
        }
        dialog.show();
        // Focus is requested after show(), once the dialog window exists, so the field is ready
        // for typing.
        text.requestFocus();
    }

    public static final void onInputDialogClick(Function1 callback, EditText text, DialogInterface dialogInterface, int i) {
        // Passes the raw text without trimming; each caller does its own checks, as the
        // destination handler does.
        callback.invoke(text.getText().toString());
        dialogInterface.dismiss();
    }

    public static final void onTextDialogDismissed(Context context, EditText text, DialogInterface dialogInterface) {
        // Hides the keyboard using the text field's window token. If the input method service is
        // not an InputMethodManager, nothing happens.
        Object systemService = context.getSystemService("input_method");
        InputMethodManager manager;
        if (systemService instanceof InputMethodManager) {
            manager = (InputMethodManager) systemService;
        } else {
            manager = null;
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }
}
