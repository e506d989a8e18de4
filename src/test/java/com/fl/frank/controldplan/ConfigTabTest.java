/*
 * Robolectric tests for ConfigTab that tap SIM chips and prefix rows, fill the plan fields and use
 * the toolbar menu. They then check toasts, the values saved in the PreferenciasUsuario
 * preferences and the activity started next. Each test builds its own activity after @Before has
 * registered the shared calls through HostProvider, so any call or preference a test adds must
 * come before setupActivity.
 */
package com.fl.frank.controldplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CallLog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTabTest {

    /**
     * One timestamp shared by every registered call.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Three outgoing calls and one incoming call on s1, plus one outgoing call on s2; the tests
     * expect only the outgoing s1 numbers to give prefixes, 0414 and 0424.
     */
    @Before
    public void fillCallLog() {
        HostProvider.install();
        HostProvider.call("04141234567", CallLog.Calls.OUTGOING_TYPE, 60, now, "s1");
        HostProvider.call("04245556666", CallLog.Calls.OUTGOING_TYPE, 60, now, "s1");
        HostProvider.call("04161110000", CallLog.Calls.INCOMING_TYPE, 60, now, "s1");
        HostProvider.call("04141112222", CallLog.Calls.OUTGOING_TYPE, 60, now, "s1");
        HostProvider.call("02129998888", CallLog.Calls.OUTGOING_TYPE, 60, now, "s2");
    }

    /**
     * Finds the SIM chip in llsims whose text equals the serial; the AssertionError names the
     * serial, so a missing chip fails with a clear message.
     */
    private static TextView chip(ConfigTab activity, String sim) {
        LinearLayout sims = activity.findViewById(R.id.llsims);
        for (int i = 0; i < sims.getChildCount(); i++) {
            TextView chip = (TextView) sims.getChildAt(i);
            if (chip.getText().toString().equals(sim)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + sim);
    }

    /**
     * Reads the prefix texts by asking the filter list's adapter for each row view, so no layout
     * pass is needed.
     */
    private static List<String> prefixes(ConfigTab activity) {
        ListView list = activity.findViewById(R.id.lvfiltros);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.tvCTfiltro)).getText().toString());
        }
        return shown;
    }

    private static void tapPrefix(ConfigTab activity, String prefix) {
        ListView list = activity.findViewById(R.id.lvfiltros);
        // populateItems creates the child row views, so getChildAt returns a row for the position
        // below.
        shadowOf(list).populateItems();
        // The adapter index is used as position and id, and its row as the clicked view.
        int position = prefixes(activity).indexOf(prefix);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Sets the due day, minutes and SMS fields in that order; empty strings exercise the
     * empty-field check.
     */
    private static void fill(ConfigTab activity, String day, String minutes, String sms) {
        ((EditText) activity.findViewById(R.id.etCTvencimiento)).setText(day);
        ((EditText) activity.findViewById(R.id.etCTminutos)).setText(minutes);
        ((EditText) activity.findViewById(R.id.etCTsms)).setText(sms);
    }

    @Test
    public void simChipListsDistinctPrefixesOfItsOutgoingCalls() {
        // Added before the activity is built; the test expects 911 to add no prefix, since only
        // 0414 and 0424 are shown.
        HostProvider.call("911", CallLog.Calls.OUTGOING_TYPE, 60, now, "s1");
        ConfigTab activity = Robolectric.setupActivity(ConfigTab.class);
        // One chip per SIM with outgoing calls, s1 and s2; the billing spinner stays hidden until
        // a chip is tapped.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llsims)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spfacuracion).getVisibility());

        chip(activity, "s1").performClick();

        List<String> shown = prefixes(activity);
        // Sorted because the test does not depend on the order in which prefixes are grouped.
        Collections.sort(shown);
        // 0414 is listed once although two calls start with it.
        assertEquals(List.of("0414", "0424"), shown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spfacuracion).getVisibility());
        assertEquals(activity.getString(R.string.filtrosok), ((TextView) activity.findViewById(R.id.txtfiltro)).getText());
    }

    @Test
    public void prefixTapsToggleFiltersAndAcceptSavesThePlan() {
        ConfigTab activity = Robolectric.setupActivity(ConfigTab.class);
        chip(activity, "s1").performClick();
        // The first tap adds 0414 as a filter.
        tapPrefix(activity, "0414");
        assertEquals(activity.getString(R.string.filtroadd) + " 0414", ShadowToast.getTextOfLatestToast());
        // Two taps on 0424 add it and then remove it, so only 0414 is saved.
        tapPrefix(activity, "0424");
        tapPrefix(activity, "0424");
        assertEquals(activity.getString(R.string.filtroeliminado) + " 0424", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.spfacuracion)).setSelection(1);
        // Runs the spinner's pending selection callback before saving; selection 1 is expected to
        // be stored as conteofact 2.
        ShadowLooper.idleMainLooper();
        fill(activity, "15", "100", "50");

        // The accept item validates the fields, saves the plan and starts Primera.
        shadowOf(activity).clickMenuItem(R.id.aceptar);

        SharedPreferences saved = activity.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        assertEquals(15, saved.getInt("vencimiento", 0));
        assertEquals(100, saved.getInt("minutos", 0));
        assertEquals(50, saved.getInt("sms", 0));
        assertEquals("s1", saved.getString("simserial", null));
        assertEquals(Collections.singleton("0414"), saved.getStringSet("filtros", null));
        assertEquals(2, saved.getInt("conteofact", 0));
        assertTrue(saved.getBoolean("configurado", false));
        assertEquals(Primera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptRejectsEmptyAndOutOfRangeFields() {
        // Each case below must be rejected: an empty day, day 32, and day 31 with 0 SMS, which
        // also gives the day error message.
        ConfigTab activity = Robolectric.setupActivity(ConfigTab.class);
        fill(activity, "", "100", "50");
        shadowOf(activity).clickMenuItem(R.id.aceptar);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msjvacio)));

        fill(activity, "32", "100", "50");
        shadowOf(activity).clickMenuItem(R.id.aceptar);
        assertEquals(activity.getString(R.string.diaerror), ShadowToast.getTextOfLatestToast());

        fill(activity, "31", "100", "0");
        shadowOf(activity).clickMenuItem(R.id.aceptar);
        assertEquals(activity.getString(R.string.diaerror), ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts starts an activity or writes configurado.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE).contains("configurado"));
    }

    @Test
    public void savedPlanPrefillsFieldsAndMenuShowsHelpAndGoesBack() {
        // The stored plan is read when the activity is created, so it is written before
        // setupActivity; the prefilled fields show day 10, 200 minutes and 30 SMS.
        HostProvider.plan(10, 200, 30, "s1", "0414");
        SharedPreferences saved = HostProvider.app().getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        // commit writes the billing count at once, before the activity reads it.
        saved.edit().putInt("conteofact", 2).commit();
        ConfigTab activity = Robolectric.setupActivity(ConfigTab.class);
        assertEquals("10", ((EditText) activity.findViewById(R.id.etCTvencimiento)).getText().toString());
        assertEquals("200", ((EditText) activity.findViewById(R.id.etCTminutos)).getText().toString());
        assertEquals("30", ((EditText) activity.findViewById(R.id.etCTsms)).getText().toString());

        // Accepting new limits alone keeps the saved prefixes, SIM and billing unit.
        fill(activity, "10", "300", "30");
        shadowOf(activity).clickMenuItem(R.id.aceptar);
        assertEquals(300, saved.getInt("minutos", 0));
        assertEquals(Collections.singleton("0414"), saved.getStringSet("filtros", null));
        assertEquals("s1", saved.getString("simserial", null));
        assertEquals(2, saved.getInt("conteofact", 0));
        // Takes the Primera start left by accept, so the check after the back item sees only the
        // start that back causes.
        shadowOf(activity).getNextStartedActivity();

        // Three toolbar items: accept, help and back, all used in this test.
        assertEquals(3, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
        shadowOf(activity).clickMenuItem(R.id.ayudaconfigtab);
        // Help opens a dialog whose standard message view holds ayudamensaje.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.ayudamensaje), message.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.atras);
        assertEquals(Primera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noOutgoingCallShowsNoSimText() {
        // With the call log emptied there is no SIM, so llsims holds a single nohaysim text.
        HostProvider.app().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        ConfigTab activity = Robolectric.setupActivity(ConfigTab.class);
        LinearLayout sims = activity.findViewById(R.id.llsims);
        assertEquals(1, sims.getChildCount());
        assertEquals(activity.getString(R.string.nohaysim), ((TextView) sims.getChildAt(0)).getText().toString());
    }
}
