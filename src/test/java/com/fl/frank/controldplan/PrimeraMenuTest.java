/*
 * Checks Primera's toolbar menu, its saved-plan dialog, the summary boxes and the interstitial
 * under Robolectric. Before each test, open installs HostProvider and saves a plan of billing day
 * 12, 300 minutes, 40 SMS and SIM s1, then starts the activity. menu clicks an item and returns
 * the next started intent, or null when the item only shows a dialog.
 */
package com.fl.frank.controldplan;

import static com.fl.frank.controldplan.PrimeraCallsTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimeraMenuTest {

    private Primera activity;

    @Before
    public void open() {
        HostProvider.install();
        HostProvider.plan(12, 300, 40, "s1");
        activity = Robolectric.setupActivity(Primera.class);
    }

    private Intent menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Null when the click only showed a dialog; the dialog checks then read latestMessage
        // instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void menuItemsOpenTheirScreensDialogsAndChoosers() {
        Menu shown = ((Toolbar) activity.findViewById(R.id.toolbarprimera)).getMenu();
        assertEquals(7, shown.size());
        assertEquals(activity.getString(R.string.miconfiguracion), shown.findItem(R.id.miconfiguracion).getTitle().toString());

        assertEquals(ConfigTab.class.getName(), menu(R.id.action_settings).getComponent().getClassName());

        // Help and about show dialogs, and their message text is checked.
        menu(R.id.ayuda);
        assertEquals(activity.getString(R.string.ayudamensaje), latestMessage());
        menu(R.id.sobreapp);
        assertEquals(activity.getString(R.string.sobreapp), latestMessage());

        // Contact and share both start choosers; the wrapped intent's type tells them apart.
        Intent contact = menu(R.id.contacto);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals("message/rfc822", ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent share = menu(R.id.compartir);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Rating opens a market: URI directly, with no chooser.
        Intent rate = menu(R.id.evalua);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
    }

    @Test
    public void myConfigurationDialogShowsTheSavedPlan() {
        menu(R.id.miconfiguracion);
        Dialog shown = fragment(activity, "SimpleDialogConfiguracion").getDialog();
        // Day, allowances and SIM come back as HostProvider.plan saved them.
        assertEquals("12", ((TextView) shown.findViewById(R.id.txtdiaconfiguracion)).getText().toString());
        // Minutes are shown as 300.0 although the plan saved the int 300.
        assertEquals("300.0", ((TextView) shown.findViewById(R.id.txtminutosconfiguracion)).getText().toString());
        assertEquals("40", ((TextView) shown.findViewById(R.id.txtsmsconfiguracion)).getText().toString());
        assertEquals("s1", ((TextView) shown.findViewById(R.id.tvsimserial)).getText().toString());
        assertEquals(activity.getString(R.string.segundo), ((TextView) shown.findViewById(R.id.tvfacturacion)).getText().toString());
    }

    @Test
    public void summaryBoxesSwitchTabs() {
        // Tapping the SMS summary box switches to tab 2, and the calls box to tab 1.
        activity.findViewById(R.id.llresumensms).performClick();
        assertEquals(2, activity.tabHost.getCurrentTab());
        activity.findViewById(R.id.llresumenllamadas).performClick();
        assertEquals(1, activity.tabHost.getCurrentTab());
    }

    @Test
    public void interstitialLoadedOnStartIsShownOnceAndIndexingRunsWithTheLifecycle() {
        // A second Primera is built through a controller, so its lifecycle can be driven to the
        // end below.
        ActivityController<Primera> controller = Robolectric.buildActivity(Primera.class).setup();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ViewGroup content = ad.findViewById(android.R.id.content);
        // The first view in the shown dialog's content carries the ad unit id from resources.
        assertEquals("Anuncio " + activity.getString(R.string.interstitial_ad_unit_id),
                ((TextView) content.getChildAt(0)).getText().toString());

        // Showing again after the ad was used is expected to toast instead of opening a dialog.
        controller.get().showInterstitial();
        assertEquals("El anuncio no cargó", ShadowToast.getTextOfLatestToast());
        // Pause, stop and destroy must run without error after the ad has been used.
        controller.pause().stop().destroy();
    }
}
