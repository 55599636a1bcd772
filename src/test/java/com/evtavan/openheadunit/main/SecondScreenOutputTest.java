package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.aaphone.StandInAaPhone;
import unnamed.SecondScreenManager;

/** The second screen chosen in Settings > Displays gets the phone's second video stream. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenOutputTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<AapService> service;
    private StandInAaPhone phone;
    private DatagramSocket receiver;

    @After
    public void tearDown() throws Exception {
        if (this.phone != null) this.phone.close();
        if (this.service != null) this.service.destroy();
        if (this.receiver != null) this.receiver.close();
        SecondScreenManager.INSTANCE.stop();
    }

    /** Types text into the field of the dialog that is up and presses OK. */
    private static void enterInDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rtpPushSendsTheSecondStreamToTheChosenAddressInOrder() throws Exception {
        this.receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        this.receiver.setSoTimeout(5000);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.displaysSettingsFragment)).setup();
        SettingsActivity activity = screen.get();
        ShadowLooper.idleMainLooper();
        SettingsScreensTest.row(activity, context.getString(R.string.aux_display)).performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        int rtp = 0;
        while (!context.getString(R.string.aux_output_rtp_push).contentEquals((CharSequence) choices.getListView().getItemAtPosition(rtp))) rtp++;
        choices.getListView().performItemClick(null, rtp, rtp);
        ShadowLooper.idleMainLooper();
        SettingsScreensTest.row(activity, context.getString(R.string.aux_rtp_destination)).performClick();
        enterInDialog("127.0.0.1");
        SettingsScreensTest.row(activity, context.getString(R.string.aux_rtp_port)).performClick();
        enterInDialog(String.valueOf(this.receiver.getLocalPort()));
        screen.pause().stop().destroy();

        this.service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertTrue("a second display was announced", this.phone.services.getServicesList().stream()
                .anyMatch(s -> s.getId() == 14 && s.hasMediaSinkService()));

        byte[] sps = {0x67, 0x42, 0x00, 0x1f};
        byte[] pps = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        byte[] idr = {0x65, (byte) 0x88, 1, 2, 3};
        byte[] slice = {0x41, (byte) 0x9a, 4, 5};
        this.phone.sendAuxVideoFrame(join(sps, pps, idr));
        this.phone.sendAuxVideoFrame(join(slice));

        byte[][] expected = {sps, pps, idr, slice};
        int sequence = -1;
        for (byte[] unit : expected) {
            DatagramPacket p = new DatagramPacket(new byte[2000], 2000);
            this.receiver.receive(p);
            byte[] rtpPacket = Arrays.copyOf(p.getData(), p.getLength());
            assertEquals("RTP version 2", 0x80, rtpPacket[0] & 0xc0);
            assertEquals("H.264 payload type", 96, rtpPacket[1] & 0x7f);
            int seq = ((rtpPacket[2] & 0xff) << 8) | (rtpPacket[3] & 0xff);
            if (sequence >= 0) assertEquals((sequence + 1) & 0xffff, seq);
            sequence = seq;
            // The marker closes each access unit: after the IDR slice and after the P slice.
            assertEquals(unit == idr || unit == slice, (rtpPacket[1] & 0x80) != 0);
            assertArrayEquals(unit, Arrays.copyOfRange(rtpPacket, 12, rtpPacket.length));
        }
    }

    private static byte[] join(byte[]... units) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] unit : units) {
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(1);
            out.write(unit, 0, unit.length);
        }
        return out.toByteArray();
    }
}
