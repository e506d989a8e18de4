/*
 * Robolectric tests for the usage alert. A 10-minute plan is saved, an outgoing call of the given
 * length is logged and Primera is opened, which saves the used seconds. A boot broadcast to
 * AutoArranque then starts MyPorcientoConsumo, and the test waits on its check before reading the
 * posted notifications.
 */
package com.fl.frank.controldplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ConsumoAlertTest {

    @Before
    public void install() {
        HostProvider.install();
        // The second argument is the minute allowance, so 600 seconds counts as 100%.
        HostProvider.plan(1, 10, 5, "Todo");
    }

    /** Primera saves the used seconds; a boot broadcast then runs the check. */
    private NotificationManager bootAfterCalls(int seconds) throws Exception {
        HostProvider.call("04141234567", CallLog.Calls.OUTGOING_TYPE, seconds, System.currentTimeMillis() - 1000, null);
        Robolectric.setupActivity(Primera.class);

        new AutoArranque().onReceive(HostProvider.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(HostProvider.app()).getNextStartedService();
        assertEquals(MyPorcientoConsumo.class.getName(), started.getComponent().getClassName());
        // Waiting on comprobador with get ensures the check has finished before anything is
        // asserted.
        ServiceController<MyPorcientoConsumo> service = Robolectric.buildService(MyPorcientoConsumo.class, started).create().startCommand(0, 1);
        service.get().comprobador.get();
        // A second start command on the same service runs the check again.
        service.startCommand(0, 2).get().comprobador.get();
        return (NotificationManager) HostProvider.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void usageAbove85PercentPostsNotificationThatOpensPrimeraAndStopsTheService() throws Exception {
        // 560 of 600 seconds is 93.3%, which the title shows as 93%.
        NotificationManager notifications = bootAfterCalls(560);

        assertEquals(1, shadowOf(notifications).size());
        // The alert is posted with id 1.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("93% consumido", shadowOf(posted).getContentTitle().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Primera.class.getName(), opens.getComponent().getClassName());
        // After posting, the service stops itself.
        assertTrue(shadowOf(HostProvider.app()).getNextStoppedService() != null);
    }

    @Test
    public void usageAt85PercentPostsNothing() throws Exception {
        // 510 of 600 seconds is exactly 85%, which is not above the limit, so no notification
        // appears.
        NotificationManager notifications = bootAfterCalls(510);

        assertEquals(0, shadowOf(notifications).size());
    }
}
