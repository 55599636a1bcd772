/*
 * While home is shown it watches the session state; when a phone session comes up, home
 * goes back from a widget page to its first page, the connection card.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AapTransport;
import unnamed.ProjectionSession;
import unnamed.ReadyState;
import unnamed.ServiceContainer;

@RunWith(RobolectricTestRunner.class)
public class HomeSessionStateTest {
    /** The connect stage this test's session or stage change leaves is put back after it. */
    private final Runnable connectState = StartApp.connectStateKeeper();

    @After
    public void putConnectStateBack() {
        connectState.run();
    }

    @Test
    public void aSessionStartingReturnsHomeToItsFirstPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = (MainActivity) StartApp.launch(context);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        home.addWidgetPage();
        StartApp.settle();
        HomePager pager = (HomePager) activity.findViewById(R.id.main_buttons_container).getParent();
        assertEquals(0, pager.getCurrentPage());
        assertEquals(Boolean.FALSE, home.getLastSessionActive());

        // The handshake is done: the session holds its transport and reports ready.
        ProjectionSession session = ServiceContainer.from(context).session;
        session.transport = new AapTransport(context);
        session.state.setValue(ReadyState.INSTANCE);
        StartApp.settle();

        assertEquals(1, pager.getCurrentPage());
        assertEquals(Boolean.TRUE, home.getLastSessionActive());
    }
}
