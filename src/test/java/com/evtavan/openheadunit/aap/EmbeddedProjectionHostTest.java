package com.evtavan.openheadunit.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Another app claims the embedded projection window; the default-display projection gives way, then the claim is answered. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class EmbeddedProjectionHostTest {
    @Test
    public void claimFinishesTheDefaultDisplayProjectionAndIsAnswered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent claim = new Intent("com.evtavan.openheadunit.ACTION_CLAIM_EMBEDDED_WINDOW").setPackage(context.getPackageName());
        // The other app finds the host by the action in the manifest.
        assertEquals(EmbeddedProjectionHostService.class.getName(),
                context.getPackageManager().resolveService(claim, 0).serviceInfo.name);
        ActivityController<AapProjectionActivity> projection = Robolectric.buildActivity(AapProjectionActivity.class).setup();

        ServiceController<EmbeddedProjectionHostService> host =
                Robolectric.buildService(EmbeddedProjectionHostService.class, claim).create().bind();
        assertTrue("the bound host is seen app-wide", EmbeddedProjectionHostService.bound);
        // The binder that the bind handed the other app: a Messenger.
        Messenger window = new Messenger(host.get().onBind(claim));
        List<Integer> replies = new ArrayList<>();
        Message request = Message.obtain(null, 1);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.what)));
        window.send(request);
        ShadowLooper.idleMainLooper();
        assertTrue(projection.get().isFinishing());
        assertTrue("no answer while the projection is still there", replies.isEmpty());

        projection.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), replies);

        host.unbind();
        assertFalse(EmbeddedProjectionHostService.bound);
    }
}
