/*
 * Exercises the calls tab of Primera against HostProvider data. Each test saves a plan, inserts
 * calls, opens the activity and checks the grouped call list, the usage totals and the dialogs.
 * Shared static helpers tap list rows, press dialog buttons and pick dates. Most of them idle the
 * main looper afterwards, so fragment transactions and posted work finish before the next lookup.
 * PrimeraSmsTest and PrimeraMenuTest reuse these helpers.
 */
package com.fl.frank.controldplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PrimeraCallsTest {

    /**
     * A and E start with the prefix 0414 that one test uses as a filter; B does not.
     */
    static final String A = "04141234567", B = "04245556666", E = "04149990000";
    /**
     * Milliseconds in a day; the long factor matters because 40 * DAY is 3,456,000,000, beyond the
     * int range.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * Taken once per test instance; call dates a few seconds before it fall inside the current
     * cycle in every test here.
     */
    final long now = System.currentTimeMillis();

    @Before
    public void install() {
        HostProvider.install();
    }

    static String text(Primera activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CallRecord row(ListView list, int position) {
        return (CallRecord) list.getAdapter().getItem(position);
    }

    static void tapRow(ListView list, int position) {
        // populateItems makes the list create its child views, so getChildAt returns a view for
        // the clicked position.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the work the click posted, such as showing a dialog fragment.
        ShadowLooper.idleMainLooper();
    }

    static DialogFragment fragment(Primera activity, String tag) {
        // Idling first lets pending fragment transactions commit; otherwise the tag lookup can
        // miss a dialog that was just requested.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.fragmentManager.findFragmentByTag(tag);
    }

    static void press(DialogFragment fragment, int button) {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null; a view that is
     * not a group ends the loop at once.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The list of billing periods that the "original dates" icon opened. */
    static ListView periodList(Primera activity) {
        // The dialog's list has no known id, so it is found by searching the dialog window's
        // views.
        return listIn(fragment(activity, "SimpleListDialog").getDialog().getWindow().getDecorView());
    }

    static void pickDate(Primera activity, View dateText, Calendar date) {
        dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) fragment(activity, "DatePickerFragment").getDialog();
        // updateDate sets the picker, then the positive button hands the date to the activity as a
        // user's choice would.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A negative count gives a future date: daysAgo(-1) is tomorrow.
     */
    static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }

    private Primera openCallsTab() {
        Primera activity = Robolectric.setupActivity(Primera.class);
        // Tab 1 holds the calls list, tab 0 the summary and tab 2 the SMS list.
        activity.tabHost.setCurrentTab(1);
        return activity;
    }

    /** Calls A, B, A of the cycle; the grouped list shows A first, then B. */
    private Primera openCallsTabOnCallsABA() {
        HostProvider.plan(1, 10, 5, "Todo");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 60, now - 3000, null);
        HostProvider.call(B, CallLog.Calls.OUTGOING_TYPE, 30, now - 2000, null);
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 90, now - 1000, null);
        return openCallsTab();
    }

    /** Taps a grouped call, then a choice of the action dialog: 0 details, 1 delete. */
    private static void chooseAction(Primera activity, ListView list, int position, int choice) {
        tapRow(list, position);
        // The action dialog's own list is tapped at the chosen index.
        tapRow(((AlertDialog) fragment(activity, "DialogoAccion").getDialog()).getListView(), choice);
    }

    @Test
    public void callsOfThePlanSimAndPrefixesAreGroupedWithSummedDurations() {
        // Plan on SIM s1 with filter 0414. Kept: A for 60 s, E for 45 s and A for 90 s. Dropped: B
        // by the prefix, the s2 call by SIM, the incoming call, the zero-second call and the call
        // 40 days back, outside the cycle.
        HostProvider.plan(1, 10, 5, "s1", "0414");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 60, now - 5000, "s1");
        HostProvider.call(B, CallLog.Calls.OUTGOING_TYPE, 30, now - 4000, "s1");
        HostProvider.call(E, CallLog.Calls.OUTGOING_TYPE, 45, now - 3000, "s1");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 90, now - 2000, "s1");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 100, now - 2000, "s2");
        HostProvider.call(A, CallLog.Calls.INCOMING_TYPE, 100, now - 2000, "s1");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 0, now - 2000, "s1");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 100, now - 40 * DAY, "s1");

        Primera activity = Robolectric.setupActivity(Primera.class);

        ListView list = activity.findViewById(R.id.lvllamada);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(A, row(list, 0).getNumber());
        // A's two kept calls are summed into one row: 60 + 90 = 150 seconds.
        assertEquals(150f, row(list, 0).getDuration(), 0f);
        assertEquals(E, row(list, 1).getNumber());
        assertEquals(45f, row(list, 1).getDuration(), 0f);
        // Three calls total 195 s, shown as 00:03:15. The 10-minute plan is 600 s, which leaves
        // 405 s, or 00:06:45. 195 / 600 = 32.5%, shown truncated as 32%.
        assertEquals("3", text(activity, R.id.txtllamadasPrincipal));
        assertEquals("00:03:15", text(activity, R.id.consumidoPrincipal));
        assertEquals("00:06:45", text(activity, R.id.txtdisponiblePrincipal));
        assertEquals("32%", text(activity, R.id.tvporcientollamadas));
        assertEquals(activity.getString(R.string.disponeaun), text(activity, R.id.tvdisponeosobreconsumo));
        // The consumed total is also saved in preferences, as 195.
        assertEquals(195f, activity.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE)
                .getFloat("minutosconsumidos", 0), 0f);
    }

    @Test
    public void usageBeyondThePlanShowsOverPlanTextAndRedIcon() {
        HostProvider.plan(1, 1, 5, "Todo");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 100, now - 1000, null);

        Primera activity = Robolectric.setupActivity(Primera.class);

        // A 1-minute plan is 60 s, so a 100 s call is 40 s over, shown with a plus sign; 100 / 60
        // = 166.7%, shown as 166%.
        assertEquals("+00:00:40", text(activity, R.id.txtdisponiblePrincipal));
        assertEquals("166%", text(activity, R.id.tvporcientollamadas));
        assertEquals(activity.getString(R.string.sobreconsumo), text(activity, R.id.tvdisponeosobreconsumo));
        ImageView status = activity.findViewById(R.id.ivdisponiblecall);
        assertEquals(R.drawable.ic_error_red_24dp, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noCallsShowsEmptyMessageAndUnconfiguredPlanOpensConfigTab() {
        HostProvider.plan(1, 10, 5, "Todo");
        Primera activity = Robolectric.setupActivity(Primera.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnohayllamadas).getVisibility());
        assertEquals(activity.getString(R.string.nollamadas), text(activity, R.id.tvnohayllamadas));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivatrasnohayllamadas).getVisibility());

        // A billing day of 0 makes Primera open ConfigTab.
        HostProvider.plan(0, 10, 5, "Todo");
        Primera unconfigured = Robolectric.setupActivity(Primera.class);
        assertEquals(ConfigTab.class.getName(),
                shadowOf(unconfigured).getNextStartedActivity().getComponent().getClassName());

        // An allowance of 0 SMS also makes Primera open ConfigTab.
        HostProvider.plan(1, 10, 0, "Todo");
        Primera noSms = Robolectric.setupActivity(Primera.class);
        assertEquals(ConfigTab.class.getName(),
                shadowOf(noSms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedDateRangeReloadsCallsAndInvertedRangeShowsError() {
        HostProvider.plan(1, 10, 5, "Todo");
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 60, daysAgo(20).getTimeInMillis(), null);
        HostProvider.call(B, CallLog.Calls.OUTGOING_TYPE, 30, now - 1000, null);
        Primera activity = openCallsTab();

        // A start 10 days back leaves out A's call from 20 days back, keeping only B.
        pickDate(activity, activity.startDateText, daysAgo(10));
        activity.findViewById(R.id.ibokfechas).performClick();
        ListView list = activity.findViewById(R.id.lvllamada);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, row(list, 0).getNumber());
        assertEquals("1", text(activity, R.id.txtllamadasPrincipal));

        // An end 15 days back falls before the start 10 days back, an inverted range: the error
        // text shows and the list is emptied.
        pickDate(activity, activity.endDateText, daysAgo(15));
        activity.findViewById(R.id.ibokfechas).performClick();
        assertEquals(View.VISIBLE, activity.callDateErrorText.getVisibility());
        assertEquals(activity.getString(R.string.fechaserror), activity.callDateErrorText.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        // The error icon hides the error and puts the start date back to the cycle start.
        activity.callDateErrorIcon.performClick();
        assertEquals(View.INVISIBLE, activity.callDateErrorText.getVisibility());
        assertEquals(activity.dateFormat.format(activity.callPeriodStart.getTime()), activity.startDateText.getText().toString());
    }

    /** Picks only the end date (today), taps OK and expects the one row of the cycle. */
    private static void endOnlyPickShowsTheCycleRow(Primera activity, View endDate, int okIcon, int listId) {
        // Only the end date is picked; the start stays at the cycle start, so today's call or
        // message is the one row.
        pickDate(activity, endDate, daysAgo(0));
        activity.findViewById(okIcon).performClick();
        assertEquals(1, ((ListView) activity.findViewById(listId)).getAdapter().getCount());
    }

    @Test
    public void endOnlyPickLoadsFromTheCycleStartOnOpeningAndAfterTheErrorReset() {
        HostProvider.plan(1, 10, 5, "Todo");
        HostProvider.call(B, CallLog.Calls.OUTGOING_TYPE, 30, now - 1000, null);
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 1000, "ahora");
        Primera activity = openCallsTab();
        endOnlyPickShowsTheCycleRow(activity, activity.endDateText, R.id.ibokfechas, R.id.lvllamada);
        // A start of tomorrow falls after today's end and raises the date error. Its icon then
        // resets the range, and the end-only pick must still load from the cycle start.
        pickDate(activity, activity.startDateText, daysAgo(-1));
        activity.findViewById(R.id.ibokfechas).performClick();
        activity.callDateErrorIcon.performClick();
        endOnlyPickShowsTheCycleRow(activity, activity.endDateText, R.id.ibokfechas, R.id.lvllamada);

        // Tab 2 repeats the same sequence with the SMS range controls.
        activity.tabHost.setCurrentTab(2);
        endOnlyPickShowsTheCycleRow(activity, activity.smsEndDateText, R.id.ibokfechassms, R.id.lvsms);
        pickDate(activity, activity.smsStartDateText, daysAgo(-1));
        activity.findViewById(R.id.ibokfechassms).performClick();
        activity.smsDateErrorIcon.performClick();
        endOnlyPickShowsTheCycleRow(activity, activity.smsEndDateText, R.id.ibokfechassms, R.id.lvsms);
    }

    @Test
    public void pickedBillingPeriodReloadsTheCallsTab() {
        HostProvider.plan(1, 10, 5, "Todo");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 5 of last month lies in an earlier cycle of a plan billed on day 1.
        lastMonth.set(Calendar.DAY_OF_MONTH, 5);
        HostProvider.call(A, CallLog.Calls.OUTGOING_TYPE, 60, lastMonth.getTimeInMillis(), null);
        HostProvider.call(B, CallLog.Calls.OUTGOING_TYPE, 30, now - 1000, null);
        Primera activity = openCallsTab();

        activity.findViewById(R.id.iborigfechas).performClick();
        ListView periods = periodList(activity);
        // Twelve periods are listed. Picking entry 1 loads last month's call A and nothing from
        // today.
        assertEquals(12, periods.getAdapter().getCount());
        tapRow(periods, 1);

        ListView list = activity.findViewById(R.id.lvllamada);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(A, row(list, 0).getNumber());
        // The picked period's label is toasted and the dialog is dismissed.
        assertEquals(((PeriodItem) periods.getAdapter().getItem(1)).getLabel(), ShadowToast.getTextOfLatestToast());
        assertEquals(null, fragment(activity, "SimpleListDialog"));

        activity.findViewById(R.id.iborigfechas).performClick();
        tapRow(periodList(activity), 2);
        // Entry 2 has no calls, so the empty-list back icon shows; tapping it returns to the
        // current cycle with B's call.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivatrasnohayllamadas).getVisibility());
        activity.findViewById(R.id.ivatrasnohayllamadas).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, row(list, 0).getNumber());

        // In January before the billing day, the cycle starts in December of the year before.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // The first period label follows callPeriodStart's month and year, not today's date.
        activity.callPeriodStart.set(lastYear, Calendar.DECEMBER, 1);
        activity.findViewById(R.id.iborigfechas).performClick();
        assertEquals(activity.monthName(Calendar.DECEMBER) + " " + lastYear,
                ((PeriodItem) periodList(activity).getAdapter().getItem(0)).getLabel());
    }

    @Test
    public void detailsNarrowToOneNumberAndDeleteRemovesThatCall() {
        Primera activity = openCallsTabOnCallsABA();
        ListView list = activity.findViewById(R.id.lvllamada);

        chooseAction(activity, list, 0, 0);
        // Details narrow the list to A's two calls, show their count and show the centre image
        // that leads back.
        assertTrue(activity.callDetailMode);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(activity, R.id.txtllamadasPrincipal));
        assertEquals(View.VISIBLE, activity.callCenterImage.getVisibility());

        tapRow(list, 0);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(android.R.id.message)).getText().toString().contains(A));
        // The details dialog's negative button opens the SimpleDialog confirmation. Its positive
        // button deletes that single call, leaves detail mode and reloads the grouped list.
        details.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        press(fragment(activity, "SimpleDialog"), DialogInterface.BUTTON_POSITIVE);

        // Three calls minus one leaves 2 in the provider, with A and B still grouped.
        assertEquals(2, HostProvider.callCount());
        assertFalse(activity.callDetailMode);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(activity, R.id.txtllamadasPrincipal));
    }

    @Test
    public void deleteFromActionDialogRemovesTheNumbersCallsAndCancelKeepsThem() {
        Primera activity = openCallsTabOnCallsABA();
        ListView list = activity.findViewById(R.id.lvllamada);

        chooseAction(activity, list, 1, 1);
        // Row 1 is B; cancelling the confirmation only toasts and deletes nothing.
        press(fragment(activity, "SimpleDialog"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.canceleliminar), ShadowToast.getTextOfLatestToast());
        assertEquals(3, HostProvider.callCount());

        chooseAction(activity, list, 0, 1);
        // Confirming the delete for row 0 removes both of A's calls, leaving B's one call.
        press(fragment(activity, "SimpleDialog"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, HostProvider.callCount());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, row(list, 0).getNumber());
    }

    @Test
    public void backOrCentreImageLeavesDetailMode() {
        Primera activity = openCallsTabOnCallsABA();
        ListView list = activity.findViewById(R.id.lvllamada);
        chooseAction(activity, list, 0, 0);
        // In detail mode row 1 is A's second call; in the grouped list it is B.
        assertEquals(A, row(list, 1).getNumber());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.callDetailMode);
        assertEquals(B, row(list, 1).getNumber());
        assertEquals(View.INVISIBLE, activity.callCenterImage.getVisibility());

        chooseAction(activity, list, 0, 0);
        activity.callCenterImage.performClick();
        assertFalse(activity.callDetailMode);
        assertEquals(B, row(list, 1).getNumber());

        // On the summary tab Back leaves the screen.
        activity.tabHost.setCurrentTab(0);
        // Both down and up are sent, so the key reaches the activity as a full Back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
