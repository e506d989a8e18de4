/*
 * Exercises the SMS tab of Primera against HostProvider data. Sent messages of the current cycle
 * are grouped by address and counted against the plan's SMS allowance. A tap narrows the list to
 * one address, and a second tap shows one message. The date range and billing period controls
 * reload the list. The file reuses the static helpers of PrimeraCallsTest for taps, dates and the
 * period dialog.
 */
package com.fl.frank.controldplan;

import static com.fl.frank.controldplan.PrimeraCallsTest.daysAgo;
import static com.fl.frank.controldplan.PrimeraCallsTest.periodList;
import static com.fl.frank.controldplan.PrimeraCallsTest.pickDate;
import static com.fl.frank.controldplan.PrimeraCallsTest.tapRow;
import static com.fl.frank.controldplan.PrimeraCallsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrimeraSmsTest {

    private static final String A = "04141234567", B = "04245556666";
    private final long now = System.currentTimeMillis();

    @Before
    public void install() {
        HostProvider.install();
    }

    /**
     * Casts an adapter item to SmsMessage, the type the SMS list's adapter holds.
     */
    private static SmsMessage row(ListView list, int position) {
        return (SmsMessage) list.getAdapter().getItem(position);
    }

    private Primera openSmsTab() {
        Primera activity = Robolectric.setupActivity(Primera.class);
        // Tab 2 holds the SMS list.
        activity.tabHost.setCurrentTab(2);
        return activity;
    }

    @Test
    public void sentSmsOfTheCycleAreGroupedAndCountedAgainstTheAllowance() {
        // Allowance 2. Three sent messages fall in the cycle; the inbox message and the one 40
        // days back do not.
        HostProvider.plan(1, 10, 2, "Todo");
        HostProvider.sms(A, Telephony.Sms.MESSAGE_TYPE_SENT, now - 3000, "hola");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 2000, "que tal");
        HostProvider.sms(A, Telephony.Sms.MESSAGE_TYPE_SENT, now - 1000, "chao");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_INBOX, now - 1000, "recibido");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 40 * PrimeraCallsTest.DAY, "viejo");

        Primera activity = Robolectric.setupActivity(Primera.class);

        ListView list = activity.findViewById(R.id.lvsms);
        // The three counted messages form two rows, A then B.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(A, row(list, 0).getNumber());
        assertEquals(B, row(list, 1).getNumber());
        // 3 sent against an allowance of 2 is 1 over, shown as +1; 3 / 2 = 150%, shown with the
        // over-allowance text.
        assertEquals("3", text(activity, R.id.consumidoPrincipalsms));
        assertEquals("2", text(activity, R.id.txtsmsPrincipal));
        assertEquals("+1", text(activity, R.id.txtdisponiblePrincipalsms));
        assertEquals("150%", text(activity, R.id.tvporcientototalsms));
        assertEquals(activity.getString(R.string.sobreconsumosms), text(activity, R.id.tvdisponeosobreconsumosms));
    }

    @Test
    public void noSmsShowsEmptyMessageWithRemainingAllowance() {
        HostProvider.plan(1, 10, 5, "Todo");
        Primera activity = Robolectric.setupActivity(Primera.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnohaysms).getVisibility());
        assertEquals(activity.getString(R.string.nosms), text(activity, R.id.tvnohaysms));
        // With nothing sent, the whole allowance of 5 is shown as available.
        assertEquals("5", text(activity, R.id.txtdisponiblePrincipalsms));
        assertEquals(activity.getString(R.string.disponeaunsms), text(activity, R.id.tvdisponeosobreconsumosms));
    }

    @Test
    public void tapNarrowsToTheAddressAndSecondTapShowsTheMessage() {
        HostProvider.plan(1, 10, 5, "Todo");
        ContentValues nameless = new ContentValues();
        // A contact with a null display name is stored ahead of Ana's, so the contacts table holds
        // a nameless row first.
        nameless.putNull("display_name");
        HostProvider.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, nameless);
        ContentValues phone = new ContentValues();
        phone.put("data1", A);
        phone.put("display_name", "Ana");
        // Only A's number gets a name; B has none.
        HostProvider.app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Ana");
        HostProvider.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        HostProvider.sms(A, Telephony.Sms.MESSAGE_TYPE_SENT, now - 3000, "hola");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 2000, "que tal");
        HostProvider.sms(A, Telephony.Sms.MESSAGE_TYPE_SENT, now - 1000, "chao");
        Primera activity = openSmsTab();
        ListView list = activity.findViewById(R.id.lvsms);

        // The first tap, on A, narrows the list to A's two messages and shows the contact name
        // Ana.
        tapRow(list, 0);
        assertTrue(activity.smsDetailMode);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ana", text(activity, R.id.txtnombrecontactoPrincipalsms));

        // The second tap, on one message, shows an AlertDialog with name, number and body on three
        // lines.
        tapRow(list, 1);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(activity.getString(R.string.nombre) + ": Ana\n" + activity.getString(R.string.numero) + ": " + A
                + "\n" + activity.getString(R.string.cuerpo) + ": " + row(list, 1).getBody(), shown);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void pickedDateRangeReloadsSmsAndErrorIconResetsToTheCycle() {
        HostProvider.plan(1, 10, 5, "Todo");
        HostProvider.sms(A, Telephony.Sms.MESSAGE_TYPE_SENT, daysAgo(20).getTimeInMillis(), "antes");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 1000, "ahora");
        Primera activity = openSmsTab();
        ListView list = activity.findViewById(R.id.lvsms);

        // A start 10 days back drops the message from 20 days back, leaving B.
        pickDate(activity, activity.smsStartDateText, daysAgo(10));
        activity.findViewById(R.id.ibokfechassms).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, row(list, 0).getNumber());

        // An end 15 days back precedes the start, so the error text shows.
        pickDate(activity, activity.smsEndDateText, daysAgo(15));
        activity.findViewById(R.id.ibokfechassms).performClick();
        assertEquals(View.VISIBLE, activity.smsDateErrorText.getVisibility());

        // The error icon hides the error and restores the start date to the SMS cycle start.
        activity.smsDateErrorIcon.performClick();
        assertEquals(View.INVISIBLE, activity.smsDateErrorText.getVisibility());
        assertEquals(activity.dateFormat.format(activity.smsPeriodStart.getTime()), activity.smsStartDateText.getText().toString());
    }

    @Test
    public void pickedBillingPeriodReloadsSmsAndEmptyIconResetsToTheCycle() {
        HostProvider.plan(1, 10, 5, "Todo");
        HostProvider.sms(B, Telephony.Sms.MESSAGE_TYPE_SENT, now - 1000, "ahora");
        Primera activity = openSmsTab();
        ListView list = activity.findViewById(R.id.lvsms);

        activity.findViewById(R.id.iborigfechassms).performClick();
        // Entry 1 lacks the message sent seconds ago, so the list is empty and the back icon
        // appears.
        tapRow(periodList(activity), 1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivatrasnohaysms).getVisibility());

        // The back icon returns to the current cycle, bringing B's message back.
        activity.findViewById(R.id.ivatrasnohaysms).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, row(list, 0).getNumber());
    }
}
