package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import java.util.List;
import java.util.stream.Collectors;
import standin.multidisplay.StandInMultiDisplayService;

/** While a phone projects and gives turns, the car's multi-display service is asked about the cluster's map page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class ClusterMapPageTest extends PhoneSessionFixture {
    /** The stand-in car's multi-display service answers the bind; the stand-in phone dials the wireless server and projects. */
    private AapService project(StandInMultiDisplayService car) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(MultiDisplayController.SERVICE_COMPONENT), MultiDisplayController.SERVICE_COMPONENT, car);
        AapService service = dialWireless();
        return service;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void projectingPhoneGetsTheClusterMapPageAskedForAndItsEndDismissesIt() throws Exception {
        StandInMultiDisplayService car = new StandInMultiDisplayService();
        project(car);
        this.phone.sendNextTurn("Main Street", NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);

        await(() -> !car.requests.isEmpty());
        assertFalse("the multi-display service was asked about a page", car.requests.isEmpty());
        StandInMultiDisplayService.Request asked = car.requests.get(0);
        assertEquals("the page the cluster shows (the map page is 2)", "major_tab_type", asked.infoType);
        assertTrue(asked.pageId.startsWith("com.welt.openheadunit.cluster.page."));
        assertTrue("the page was registered with its observer first", car.observers.containsKey(asked.pageId));

        // The phone leaves: the page is dismissed.
        this.phone.byeBye();
        await(() -> car.dismissed.contains(asked.pageId));
        assertTrue("the page was dismissed at link-down", car.dismissed.contains(asked.pageId));
    }

    /** The map page counts as shown only once the car reports both its page (the map, 2) and its theme, and no longer once it shows another page. */
    @Test
    public void mapPageIsConfirmedOnlyWhileTheCarShowsItWithItsTheme() throws Exception {
        StandInMultiDisplayService car = new StandInMultiDisplayService();
        car.shown.put("major_tab_type", 2);
        car.shown.put("theme_changed", 0);
        AapService service = project(car);
        await(() -> service.presentationController != null);
        MultiDisplayController monitor = service.presentationController.monitor;
        answerNext(car, monitor, 1, "major_tab_type", 0);
        assertEquals(List.of(), clusterLines());
        answerNext(car, monitor, 2, "theme_changed", 150);
        assertEquals(List.of("WeltClusterPage: map page confirmed"), clusterLines());
        // The cluster is turned to another page.
        car.shown.put("major_tab_type", 1);
        answerNext(car, monitor, 3, "major_tab_type", 150);
        assertEquals(List.of("WeltClusterPage: map page confirmed", "WeltClusterPage: map page no longer confirmed"), clusterLines());
    }

    /** After waitMs of the main clock, the service is asked its question number asked, about infoType, and answers what the cluster shows (the first may come before the wait). */
    private static void answerNext(StandInMultiDisplayService car, MultiDisplayController monitor, int asked, String infoType, long waitMs) throws Exception {
        ShadowLooper.idleMainLooper(waitMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> car.requests.size() == asked && monitor.activeRequest != null && !monitor.activeRequest.attached);
        assertEquals(infoType, car.requests.get(asked - 1).infoType);
        car.answer();
        await(() -> monitor.activeRequest.revision == 0);
    }

    private static List<String> clusterLines() {
        return ShadowLog.getLogsForTag(AppLog.TAG).stream().map(item -> item.msg)
                .filter(m -> m.startsWith("WeltClusterPage: ")).collect(Collectors.toList());
    }
}
