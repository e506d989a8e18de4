/*
 * Shows outgoing-call and sent-SMS usage against a monthly plan in three tabs: index 0 is the
 * summary, 1 the calls and 2 the SMS. onCreate reads the plan from preferences. When the plan is
 * complete it computes the billing cycle with updateDateRanges and loads both lists; otherwise it
 * opens ConfigTab. reloadCalls and reloadSms scan the whole call log or SMS provider and keep rows
 * passing their direction and date checks (for calls, also SIM and prefix checks). They group
 * those rows per number for the adapters and refresh the totals. Taps, pickers, period picks and
 * dialog callbacks share the selection fields, mode flags and Calendar fields, and onKeyDown turns
 * Back into a return from a per-number view.
 */
package com.fl.frank.controldplan;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.frank.controldplan.dialogs.ActionDialog;
import com.fl.frank.controldplan.dialogs.ConfigDialog;
import com.fl.frank.controldplan.dialogs.DeleteCallback;
import com.fl.frank.controldplan.dialogs.DetailActions;
import com.fl.frank.controldplan.dialogs.DialogTrigger;
import com.fl.frank.controldplan.dialogs.PeriodSource;
import com.fl.frank.controldplan.dialogs.SimpleDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/* Esta la actividad que muestra tanto llamadas como sms
*/

public class Primera extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener,
        DialogTrigger, PeriodSource, DetailActions, DeleteCallback {

    /**
     * Summary rows on the first tab; they only get click listeners when onCreate finds a complete
     * configuration.
     */
    private LinearLayout callSummaryLayout, smsSummaryLayout;

    /**
     * Both lists get a fresh adapter on every reload and on every switch into a per-number view,
     * so the shown adapter wraps whichever list was passed last.
     */
    private ListView callListView, smsListView;

    /**
     * Raw outgoing calls counted by the last reloadCalls, one CallRecord per call.
     * totalCallMinutes, showCallDetails and groupCallsByContact all read this list, so it must be
     * filled before they run; reloadCalls clears it on both of its branches.
     */
    private List callEntries = new ArrayList();

    /**
     * selectedCallNumber and selectedSmsNumber are copied from the tapped row's number text in
     * onItemClick and read later by onDetailsRequested and onDeleteRequested. lastCallNumber is
     * what groupCallsByContact writes under "numeroultimallamada"; savedLastCallNumber and
     * lastCallDate are read from preferences in onCreate.
     */
    private String selectedCallNumber, selectedSmsNumber, selectedSmsBody, selectedCallDate,
            lastCallNumber, savedLastCallNumber, lastCallDate;
    /**
     * These stay null until a period is picked or a date is changed. onKeyDown switches on them to
     * choose which range to reload when Back leaves a per-number view: "periodocall"/"periodosms"
     * for a picked period and "cambiofechacall"/"cambiofechasms" for dates from the picker.
     */
    String callPeriodKey = null, smsPeriodKey = null;

    /**
     * billingDay is the day of the month on which a billing cycle starts, and smsAllowance is the
     * plan's message count. currentTab caches tabHost's index and is refreshed at the start of
     * each handler that reads it. billingUnit is 1 for per-second and 2 for per-minute billing, as
     * createConfigView reads it, and it is passed into every CallRecord.
     */
    private int billingDay = 0, smsAllowance = 0, callCount = 0,
            callUsagePercent, smsUsagePercent, currentTab, smsCount = 0, smsOverage = 0, billingUnit = 1;
    /**
     * onDateSet treats pickingStartCall or pickingStartSms equal to 1 as a start-date pick and 0
     * as an end-date pick. It resets the flag to 0 afterwards, so each start pick needs the flag
     * set to 1 again beforehand.
     */
    int pickingStartCall = 0, pickingEndCall = 0, pickingStartSms = 0, pickingEndSms = 0;

    /**
     * callDetailMode is true while the calls list shows a single number; it makes a row tap open
     * the details alert instead of ActionDialog. callDeleteRedo makes a delete reload the whole
     * cycle range and leave detail mode. callDeletePending makes onDeleteRequested delete just the
     * call at callTimestamp.
     */
    boolean callDetailMode = false, smsDetailMode = false, callRangeSet = false, callDateError = false, smsDateError = false, callRetry = false,
            callDeleteRedo = false, callDeletePending = false;
    /**
     * The item-pending flags mark that a row was tapped since the last key press, which lets
     * onKeyDown consume the next key. overBudget is rewritten by every formatDuration call.
     */
    private boolean callLoaded = false, dateChanged = false, callItemPending = false, smsItemPending = false, configured = false, overBudget = false;

    /**
     * Serves as both bounds of the single-call delete in onDeleteRequested, so only rows whose
     * date equals this exact millisecond value match.
     */
    long callTimestamp;

    ImageView callDateErrorIcon, smsDateErrorIcon, callContactImage, callCenterImage,
            smsCenterImage, smsContactImage;
    private ImageView callEmptyIcon, smsEmptyIcon, callStatusIcon,
            callOkIcon, smsOkIcon, callOrigIcon, smsOrigIcon;
    private TextView callUsedSummaryText, callRemainingSummaryText, smsUsedSummaryText,
            smsRemainingSummaryText, callCountText, smsCountText, callUsedText, callRemainingText,
            callBudgetStatusText, callRemainingDetailText, smsBudgetStatusText, smsUsedText, smsRemainingText,
            callDetailUsedText, smsDetailUsedText, smsDetailTotalText, callDetailTotalText, smsRemainingTotalText,
            callPercentText, smsPercentText, callContactNameText, smsContactNameText,
            callEmptyText, noSmsLabel;
    TextView callDateErrorText, smsDateErrorText;

    /**
     * callDisplayList and smsDisplayList feed the adapters in the all-numbers view and are filled
     * from the grouped lists, which hold one entry per number. The filtered lists hold one
     * number's entries for the detail view, and smsList holds every counted sent message.
     */
    private List callDisplayList = new ArrayList(), smsDisplayList = new ArrayList(), callBackupList = new ArrayList(),
            callGroupedList = new ArrayList(), callFilteredList = new ArrayList(), smsFilteredList = new ArrayList(), smsGroupedList = new ArrayList(), smsList = new ArrayList();

    private String simSerial = null;

    /**
     * Number prefixes from preferences. matchesFilter compares their first four characters, and an
     * empty set lets every outgoing call through the prefix check.
     */
    private Set contactFilters;

    /**
     * Used to show every dialog fragment this activity opens, each under its own tag.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * callPeriodStart/End and the SMS pair hold the current cycle from updateDateRanges. The Range
     * calendars track the shown dates and what Back reloads after a picker change.
     * callQueryStart/End bound the range delete, callCycleStart/End are reloaded after a delete
     * when callDeleteRedo is set, and the From/To pairs hold the last period picked from the list.
     */
    Calendar callRangeStart = Calendar.getInstance(), callRangeEnd = Calendar.getInstance(),
            callQueryStart = Calendar.getInstance(), callQueryEnd = Calendar.getInstance(), callCycleStart = Calendar.getInstance(), callCycleEnd = Calendar.getInstance(),
            smsRangeStart = Calendar.getInstance(), smsRangeEnd = Calendar.getInstance(), smsQueryStart = Calendar.getInstance(), smsQueryEnd = Calendar.getInstance(),
            callPeriodStart = Calendar.getInstance(), callPeriodEnd = Calendar.getInstance(), smsPeriodStart = Calendar.getInstance(), smsPeriodEnd = Calendar.getInstance(),
            callPeriodFrom = Calendar.getInstance(), callPeriodTo = Calendar.getInstance(),
            smsPeriodFrom = Calendar.getInstance(), smsPeriodTo = Calendar.getInstance();


    /**
     * Plan minutes; multiplied by 60 before comparing with call durations, which are summed in
     * seconds.
     */
    private float minuteAllowance = 0;

    TabHost tabHost;
    TextView startDateText, endDateText, smsStartDateText, smsEndDateText;



    /**
     * Day, short month name and year in the default locale, used for the four date texts.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");


    /**
     * Connected in onStart and disconnected in onStop around the app indexing view action.
     */
    private GoogleApiClient apiClient;

    /**
     * Created and sent its first load request in onCreate; showInterstitial checks isLoaded before
     * showing it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reloads the calls tab for the half-open range [start, end) in milliseconds. A valid range
     * clears the raw and grouped lists and rebuilds callEntries from the call log; an invalid one
     * clears them and shows the date error. Both paths then group the entries, install a new
     * adapter, reset the header to all numbers and recompute every call total, so an error leaves
     * zeros on screen. The boxed Long parameters are unboxed in the first comparison, so a null
     * argument throws NullPointerException.
     */
    final void reloadCalls(Long start, Long end)
    {
        callRangeSet = true;

        // Primero obtenemos el tiempo actual...
        Calendar c = Calendar.getInstance();
        long t = c.getTimeInMillis();


        // A range passes when end is not before start and start is not in the future; an end in
        // the future is allowed. For example, a start tomorrow goes to the error branch, while a
        // start this morning with an end next week passes.
        if (end >= start && start <= t)
        {
            callDisplayList.clear();
            callGroupedList.clear();
            callEntries.clear();
            callCount = 0;
            callDateError = false;
            callDateErrorText.setVisibility(View.INVISIBLE);
            callDateErrorIcon.setVisibility(View.INVISIBLE);
            Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
            s.setTimeInMillis(start);
            e.setTimeInMillis(end);
            // The query has no selection or sort, so every call-log row comes back and the loop
            // below does all of the filtering.
            Cursor cursor = queryCallLog("read", null, null, null);
            if (cursor == null) {
                callEmptyText.setText(R.string.nollamadas);
            }
            else if (cursor.moveToFirst()) {
                // Columns are found by literal name, so these names must match the projection that
                // queryCallLog requests; getColumnIndex returns -1 for a name that is not there.
                int duration = cursor.getColumnIndex("duration"), type = cursor.getColumnIndex("type"),
                        phoneNumber = cursor.getColumnIndex("number"), contactName = cursor.getColumnIndex("name"), callDate = cursor.getColumnIndex("date"), simId = cursor.getColumnIndex("subscription_id");

                do {
                    int callType = cursor.getInt(type);
                    float dur = cursor.getFloat(duration);
                    String simIdNum = cursor.getString(simId);

                    // A missing account id is replaced so that the equals call below never
                    // receives null from the cursor side.
                    if (simIdNum == null)
                    {
                        simIdNum = "Todo";
                    }
                    // Only outgoing calls made through the configured SIM account go on; incoming,
                    // missed and other types are skipped.
                    if (simIdNum.equals(simSerial) && callType == CallLog.Calls.OUTGOING_TYPE) {

                        String phoneNum = cursor.getString(phoneNumber), callName = cursor.getString(contactName);
                        long callDateLong = cursor.getLong(callDate);

                        // Los números de menos de 4 dígitos no pueden compararse con los filtros
                        if (phoneNum.length() >= 4 && matchesFilter(phoneNum.substring(0, 4))) {
                            // This branch is reached for a number of at least four digits whose
                            // prefix matches a filter. The range test includes start and excludes
                            // end, so a call exactly at end is left out; updateDateRanges sets
                            // ends to 23:59, which keeps the last day up to that minute.
                            if (s.getTime().getTime() <= toDate(callDateLong).getTime() && toDate(callDateLong).getTime() < e.getTime().getTime())
                            {
                                // solo se cuentan las llamadas con duración
                                if(dur != 0)
                                {
                                    // Only calls with a non-zero duration reach here, so the count
                                    // and the totals ignore zero-second entries.
                                    callCount++;

                                    // From API 23 each record is inserted at the front, reversing
                                    // the cursor order; below that it is appended. The order
                                    // decides which call's name, date and timestamp represent a
                                    // number in groupCallsByContact, and the order of rows in the
                                    // per-number view.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // loadContactPhoto scans the whole contacts table for each
                                        // counted call, and now() stamps the record with the load
                                        // time, formatted like the call date.
                                        callEntries.add(0, new CallRecord(callName, phoneNum, loadContactPhoto(callName), dur, formatDateTime(callDateLong), formatDateTime(now()), billingUnit, callDateLong));
                                    }
                                    else {
                                        callEntries.add(new CallRecord(callName, phoneNum, loadContactPhoto(callName), dur, formatDateTime(callDateLong), formatDateTime(now()), billingUnit, callDateLong));
                                    }
                                }
                            }
                        } else if (contactFilters.size() == 0) {

                            // solo se cuentan las llamadas con duración
                            if (s.getTime().getTime() <= toDate(callDateLong).getTime() && toDate(callDateLong).getTime() < e.getTime().getTime())
                            {
                                // Same handling as the matching branch above. With an empty filter
                                // set, every outgoing call on the SIM that is in range and has a
                                // non-zero duration counts, including numbers shorter than four
                                // digits; with a non-empty set, non-matching numbers never get
                                // here.
                                if(dur != 0)
                                {
                                    callCount++;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        callEntries.add(0, new CallRecord(callName, phoneNum, loadContactPhoto(callName), dur, formatDateTime(callDateLong), formatDateTime(now()), billingUnit, callDateLong));
                                    }
                                    else {
                                        callEntries.add(new CallRecord(callName, phoneNum, loadContactPhoto(callName), dur, formatDateTime(callDateLong), formatDateTime(now()), billingUnit, callDateLong));
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());

            }
            // Closes the cursor on both the empty and the non-empty path; a null cursor has
            // already set the no-calls text above.
            if (cursor != null) {
                cursor.close();
            }

        }
        else
        {
            callDateError = true;
            callDisplayList.clear();
            callGroupedList.clear();
            callEntries.clear();
            callDateErrorText.setText(R.string.fechaserror);
            callDateErrorText.setVisibility(View.VISIBLE);
            callDateErrorIcon.setVisibility(View.VISIBLE);
        }
        // Runs on both paths. groupCallsByContact appends to callDisplayList, so the clears above
        // must come first, and it also writes the usage total to preferences.
        groupCallsByContact();
        // coloca el manejador (adaptador) de la lista que contiene las llamadas, en este caso de tipo CallRecord
        callListView.setDivider(null);
        callListView.setAdapter(new CallAdapter(this, this.callDisplayList));
        // The header returns to the all-numbers label, matching the grouped adapter just
        // installed.
        callContactNameText.setText(R.string.todos);
        callCountText.setText(String.valueOf(callCount));
        callCount = 0;
        // totalCallMinutes sums the durations in callEntries in seconds, the unit formatDuration
        // expects; the same sum feeds every used and remaining text below.
        callUsedText.setText(formatDuration(totalCallMinutes()));

        callUsedSummaryText.setText(formatDuration(totalCallMinutes()));
        // Remaining time in seconds is the allowance in minutes times 60, minus the used seconds.
        // Example: 100 minutes is 6000 seconds; with 6125 used the difference is -125, which
        // formatDuration shows as "+00:02:05" while setting overBudget.
        callRemainingText.setText(formatDuration((minuteAllowance*60)- totalCallMinutes()));
        callRemainingSummaryText.setText(formatDuration((minuteAllowance * 60) - totalCallMinutes()));
        // The percentage is used seconds over 60, times 100, over the allowance in minutes,
        // truncated to int. Example: 3000 seconds on a 100-minute plan gives 50, then 5000, then
        // 50%. onCreate only reaches this with a non-zero allowance.
        callUsagePercent = (int) ((((totalCallMinutes()/60*100)/minuteAllowance)));
        callPercentText.setText(String.format("%s%%", String.valueOf(callUsagePercent)));
        callDetailUsedText.setText(formatDuration(totalCallMinutes()));
        callDetailTotalText.setText(formatDuration(minuteAllowance*60));
        // At exactly 100% the status still reads as within the plan; from 101% it switches to
        // overuse.
        if(callUsagePercent <= 100)
        {
            callBudgetStatusText.setText(getString(R.string.disponeaun));
        }
        else
        {
            callBudgetStatusText.setText(getString(R.string.sobreconsumo));
        }
        callRemainingDetailText.setText(formatDuration((minuteAllowance*60)-totalCallMinutes()));

        // Cambio de imagen para canvas de pestaña de ícono de reloj original a rojo (sobreconsumo) y de rojo a ícono de reloj (dentro del plan)
        if (overBudget)
        {
            // overBudget here reflects the last formatDuration call, the remaining-time one just
            // above, so a negative remaining balance turns the tab icon red.
            callStatusIcon.setImageResource(R.drawable.ic_error_red_24dp);
        }
        else
        {
            callStatusIcon.setImageResource(R.drawable.ic_access_time_grey600_36dp);
        }


        // The no-calls message appears only when there is no date error, so the two messages never
        // show together.
        if (callDisplayList.isEmpty() && callDateError == false)
        {
            callEmptyText.setText(R.string.nollamadas);
            callEmptyText.setVisibility(View.VISIBLE);
            callEmptyIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            callEmptyText.setVisibility(View.INVISIBLE);
            callEmptyIcon.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Finds the photo of the first contact whose display name equals contactName exactly. It
     * returns the decoded photo, a generic person icon when that contact has no photo, the
     * contacts icon when contactName is null, and null when no contact has that name. The cursor
     * is closed by try-with-resources.
     */
    private Bitmap loadContactPhoto(String contactName)
    {
        try (Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null))
        {
            Bitmap contactPhoto = null;
            // A null name is tested before the scan, but the scan still runs; no display name
            // equals null, so this placeholder is what gets returned.
            if (contactName == null) {
                contactPhoto = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_contacts_grey600_48dp);
            }
            if (cur != null && cur.moveToFirst()) {
                do {
                    String id = cur.getString(0), name = cur.getString(1);
                    // Matching is by display name, not by number, so two contacts with the same
                    // name resolve to whichever comes first in the cursor.
                    if (name != null && name.equals(contactName)) {
                        try {
                            // Builds the contact URI from the _ID string. A non-numeric id throws,
                            // and the catch below skips that row and keeps scanning.
                            Uri contactLookupUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                                    contactLookupUri);
                            if (photoStream != null) {
                                contactPhoto = BitmapFactory.decodeStream(photoStream);
                                photoStream.close();
                            } else {
                                contactPhoto = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_perm_identity_grey600_48dp);
                            }
                            // Stops at the first match. A failure above jumps past this break, so
                            // a later contact with the same name can still supply the photo.
                            break;
                        } catch (Exception ignored) {

                        }
                    }
                } while (cur.moveToNext());

            }
            return contactPhoto;
        }
    }

    /**
     * Sets the four period calendars to the billing cycle that contains today. If today's day of
     * the month is at least billingDay, the cycle starts on billingDay of this month and ends on
     * billingDay - 1 of the next; otherwise it starts a month earlier. Lenient Calendar normalizes
     * month -1, month 12 and day 0. Example: with billingDay 15, the 20th of March gives 15 March
     * to 14 April, and the 10th gives 15 February to 14 March.
     */
    private void updateDateRanges()
    {
        Calendar now = Calendar.getInstance();
        if(now.get(Calendar.MONTH) == Calendar.DECEMBER)
        {
            callPeriodEnd.set(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, billingDay - 1);
            smsPeriodEnd.set(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, billingDay - 1);
        }
        if(billingDay <= now.get(Calendar.DAY_OF_MONTH))
        {
            callPeriodStart.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), billingDay);
            callPeriodEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, billingDay - 1);
            smsPeriodStart.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), billingDay);
            smsPeriodEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, billingDay - 1);

        }
        else
        {
            callPeriodStart.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) - 1, billingDay);
            callPeriodEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), billingDay - 1);
            smsPeriodStart.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) - 1, billingDay);
            smsPeriodEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), billingDay - 1);
        }
        // Starts are pinned to 00:00 and ends to 23:59, so the reloads, whose end test is
        // exclusive, include the last day up to that minute. With billingDay 1, the end's day 0
        // becomes the last day of the start month.
        callPeriodStart.set(Calendar.HOUR_OF_DAY, 0);
        callPeriodStart.set(Calendar.MINUTE, 0);
        callPeriodEnd.set(Calendar.HOUR_OF_DAY, 23);
        callPeriodEnd.set(Calendar.MINUTE, 59);
        smsPeriodStart.set(Calendar.HOUR_OF_DAY, 0);
        smsPeriodStart.set(Calendar.MINUTE, 0);
        smsPeriodEnd.set(Calendar.HOUR_OF_DAY, 23);
        smsPeriodEnd.set(Calendar.MINUTE, 59);
    }

    /**
     * Builds the interstitial with the ad unit id from resources and an AdLoadedListener bound to
     * this activity. No request is sent here; loadAdRequest does that.
     */
    private InterstitialAd createInterstitial()
    {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        AdLoadedListener listener = new AdLoadedListener(this);
        interstitialAd.setAdListener(listener);

        return interstitialAd;
    }
    /**
     * Shows the ad only once it has finished loading; otherwise it just posts a toast, so callers
     * need not check readiness first.
     */
    final void showInterstitial()
    {
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
        else
        {
            Toast.makeText(this, "El anuncio no cargó", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Needs interstitialAd to exist already; onCreate calls createInterstitial just before this.
     */
    private void loadAdRequest() {
         AdRequest ar = new AdRequest.Builder().build();

        interstitialAd.loadAd(ar);
    }

    /**
     * Dispatches on the action string. "read" returns a cursor over every call-log row with the
     * duration, type, number, cached name, date and phone account id columns, which the caller
     * must close. "delete" removes matching rows, refreshes the list and returns null. "create",
     * "update" and any other string do nothing and return null.
     */
    public Cursor queryCallLog(String action, String recordId, Long callDateStart, Long callDateEnd) {
        Cursor cursor = null;
        ContentResolver cr = getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI;

        String[] queryFields = new String[]{
                CallLog.Calls.DURATION, CallLog.Calls.TYPE,
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                CallLog.Calls.PHONE_ACCOUNT_ID
        };

        switch (action) {
            case "create":
                break;
            case "read":
                cursor = cr.query(uri, queryFields, null, null, null);

                break;
            case "update":
                break;
            case "delete":
                // The number is bound as the LIKE argument, while the two dates are concatenated
                // as numbers with inclusive bounds. A number without wildcard characters matches
                // only that text, and equal bounds, as onDeleteRequested passes for a single call,
                // match only rows at that exact millisecond.
                String where = CallLog.Calls.NUMBER + " LIKE ? AND " + CallLog.Calls.DATE + " >= " +
                        callDateStart + " AND " + CallLog.Calls.DATE + " <= " + callDateEnd;


                String[] args = new String[]{recordId};

                int deleted = getContentResolver().delete(CallLog.Calls.CONTENT_URI, where, args);

                // delete returns the number of removed rows; the second toast shows that count.
                if (deleted > 0) {
                    Toast.makeText(this, R.string.okeliminar, Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, String.valueOf(deleted), Toast.LENGTH_SHORT).show();
                }
                // With callDeleteRedo set, the list returns to the full cycle in
                // callCycleStart/End and leaves detail mode; otherwise reloadCalls receives the
                // deletion bounds themselves.
                if (callDeleteRedo)
                {
                    callDeleteRedo = false;
                    callDetailMode = false;
                    reloadCalls(callCycleStart.getTime().getTime(), callCycleEnd.getTime().getTime());
                }
                else
                {
                    reloadCalls(callDateStart, callDateEnd);
                }


                break;
        }
        return cursor;
    }
    // Formatea la duración de la llamada
    public String formatDuration(float totalSeconds)
    {
        // Splits a signed number of seconds into hours, minutes and seconds with truncating casts.
        // Non-negative input gives "HH:MM:SS". For negative input every part is zero or negative,
        // so the signs are flipped and a "+" prefix marks time used beyond the plan. As a side
        // effect it sets overBudget, which reloadCalls reads for the tab icon. Example: 3725 gives
        // 1, 2 and 5, shown as "01:02:05".
        int hours = (int) (totalSeconds/3600), minutes = (int) ((totalSeconds -(hours*3600))/60), seconds = (int) (totalSeconds -(hours*3600+minutes*60));
        String formattedTime;
        // Example of the negative path: -125 gives hours 0, minutes -2 and seconds -5, so this
        // test fails and the result is "+00:02:05". A value between -1 and 0 truncates to all
        // zeros and stays here as "00:00:00".
        if(hours >= 0 && minutes >= 0 && seconds >= 0)
        {
            formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            overBudget = false;
        }
        else
        {
            overBudget = true;
            if (minutes < 0)
            {
                minutes *= -1;
            }
            if (seconds < 0)
            {
                seconds *= -1;
            }
            if(hours < 0)
            {
                hours *= -1;
            }
            formattedTime = "+" + String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return formattedTime;

    }
    /**
     * Returns the display name of the first phone entry whose number, with dashes removed, equals
     * phone ignoring case; otherwise it returns null. No other normalization is done, so spaces,
     * brackets or a country prefix in either number prevent a match. A null cursor shows a toast
     * and also returns null.
     */
    public String findContactName(String phone)
    {
        String contactName;
        try (Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null)
        )
        {

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(0).replaceAll("-", "");
                        contactName = cursor.getString(1);
                        if (number.compareToIgnoreCase(phone) == 0) {
                            break;
                        }
                        else
                        {
                            // Clears the name of a non-matching row, so that when the loop runs
                            // out without a break the method returns null rather than the last
                            // contact's name.
                            contactName = null;
                        }
                    } while (cursor.moveToNext());
                }
                else
                {
                    contactName = null;
                }
            }
            else
            {
                Toast.makeText(this, R.string.nocontactos, Toast.LENGTH_LONG).show();
                contactName = null;
            }
        }
        return contactName;
    }

    /**
     * Wraps milliseconds in a java.sql.Date. Callers in this class use only its millisecond value
     * and pass it to formatters.
     */
    public Date toDate(long dateIn)
    {
        return new Date(dateIn);
    }

    // Selecciona un periodo de facturación y recarga la pestaña actual con ese rango
    @Override
    public void onPeriodItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The tab decides which calendars take the period; on the summary tab neither branch runs
        // and only the toast appears.
        currentTab = tabHost.getCurrentTab();
        PeriodItem item = (PeriodItem) parent.getItemAtPosition(position);
        Date startDate = new Date(item.getStart().getTime());
        Date endDate = new Date(item.getEnd().getTime());
        // On the calls tab the picked period is copied into every call calendar (range, query and
        // cycle), so Back, range deletes and post-delete reloads all use it until another pick or
        // date change.
        if(currentTab == 1)
        {
            callPeriodFrom.setTime(startDate);
            callPeriodTo.setTime(endDate);
            callPeriodKey = "periodocall";
            startDateText.setText(dateFormat.format(startDate));
            endDateText.setText(dateFormat.format(endDate));
            callQueryStart.setTime(callPeriodFrom.getTime());
            callQueryEnd.setTime(callPeriodTo.getTime());
            callCycleStart.setTime(callPeriodFrom.getTime());
            callCycleEnd.setTime(callPeriodTo.getTime());
            callRangeStart.setTime(callPeriodFrom.getTime());
            callRangeEnd.setTime(callPeriodTo.getTime());
            reloadCalls(callPeriodFrom.getTime().getTime(), callPeriodTo.getTime().getTime());
        }
        else if(currentTab == 2)
        {
            // The SMS tab has no cycle calendars, so only its range and query pairs take the
            // picked period.
            smsPeriodFrom.setTime(startDate);
            smsPeriodTo.setTime(endDate);
            smsPeriodKey = "periodosms";
            smsStartDateText.setText(dateFormat.format(startDate));
            smsEndDateText.setText(dateFormat.format(endDate));
            smsQueryStart.setTime(smsPeriodFrom.getTime());
            smsQueryEnd.setTime(smsPeriodTo.getTime());
            smsRangeStart.setTime(smsPeriodFrom.getTime());
            smsRangeEnd.setTime(smsPeriodTo.getTime());
            reloadSms(smsPeriodFrom.getTime().getTime(), smsPeriodTo.getTime().getTime());
        }
        Toast.makeText(this, String.valueOf(item.getLabel()), Toast.LENGTH_SHORT).show();
    }


    /**
     * Reloads the SMS tab for the half-open range [start, end), with the same validity test and
     * error handling as reloadCalls. Every sent message in the range is counted, with no SIM or
     * prefix check. After grouping, it shows the plan allowance, the count, the percentage and the
     * remaining or excess count. It divides by smsAllowance, so it needs a non-zero allowance,
     * which onCreate checks before its first call.
     */
    public void reloadSms(Long start, Long end)
    {
        Calendar c = Calendar.getInstance();
        long t = c.getTimeInMillis();

        if (end >= start && start <= t)
        {
            smsDisplayList.clear();
            smsList.clear();
            smsGroupedList.clear();
            smsCount = 0;
            smsOverage = 0;
            smsDateError = false;
            smsDateErrorText.setVisibility(View.INVISIBLE);
            smsDateErrorIcon.setVisibility(View.INVISIBLE);
            Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
            s.setTimeInMillis(start);
            e.setTimeInMillis(end);
            // querySmsLog returns every message row from the provider with no selection; the sent
            // type and the date are checked in the loop.
            Cursor cursor = querySmsLog("read", null, null, null);
            if (cursor == null) {
                Toast.makeText(this, R.string.nosms, Toast.LENGTH_LONG).show();
            }
            else if (cursor.moveToFirst()) {
                // Columns are looked up by literal name and must match the projection in
                // querySmsLog.
                int body = cursor.getColumnIndex("body"), type = cursor.getColumnIndex("type"),
                        address = cursor.getColumnIndex("address"), date = cursor.getColumnIndex("date"),
                        subject = cursor.getColumnIndex("subject");

                do {
                    int smsType = cursor.getInt(type);
                    String smsBody = cursor.getString(body), smsNumber = cursor.getString(address);


                    long smsDate = cursor.getLong(date);
                    String smsSubject = cursor.getString(subject);
                    // Only sent messages count; received, draft and other types are skipped.
                    if (smsType == Telephony.Sms.MESSAGE_TYPE_SENT) {
                        // The contact lookup runs before the date test, so each sent message in
                        // the provider costs a full contacts scan, even when it falls outside the
                        // range.
                        String smsName = findContactName(smsNumber);
                        if (s.getTime().getTime() <= toDate(smsDate).getTime() && toDate(smsDate).getTime() < e.getTime().getTime())
                        {
                            // A message to a number with no contact gets a null name, for which
                            // loadContactPhoto returns the generic contacts icon.
                            smsList.add(new SmsMessage(smsName, smsBody, loadContactPhoto(smsName), smsSubject, formatDateTime(smsDate), smsNumber));
                            smsCount++;
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        else
        {
            smsDateError = true;
            smsDisplayList.clear();
            smsGroupedList.clear();
            smsList.clear();
            smsDateErrorText.setText(R.string.fechaserror);
            smsDateErrorText.setVisibility(View.VISIBLE);
            smsDateErrorIcon.setVisibility(View.VISIBLE);
        }
        // Groups on both paths; groupSmsByContact appends to smsDisplayList, which the clears
        // above emptied.
        groupSmsByContact();
        smsContactNameText.setText(R.string.todos);
        // smsCountText shows the plan allowance, while smsUsedText shows the count of sent
        // messages.
        smsCountText.setText(String.valueOf(smsAllowance));
        smsUsedText.setText(String.valueOf(smsCount));
        this.smsListView.setDivider(null);
        this.smsListView.setAdapter(new SmsAdapter(this, this.smsDisplayList));
        if (smsDisplayList.isEmpty() && smsDateError == false)
        {
            noSmsLabel.setText(R.string.nosms);
            noSmsLabel.setVisibility(View.VISIBLE);
            smsEmptyIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            noSmsLabel.setVisibility(View.INVISIBLE);
            smsEmptyIcon.setVisibility(View.INVISIBLE);
        }



        smsUsedSummaryText.setText(String.valueOf(smsCount));
        smsDetailUsedText.setText(String.valueOf(smsCount));
        // Integer percentage, truncated. Example: 45 sent of 50 gives 4500 / 50 = 90%, and 60 sent
        // gives 120%.
        smsUsagePercent = (smsCount*100) / smsAllowance;
        smsPercentText.setText(String.valueOf(smsUsagePercent) + "%");
        smsDetailTotalText.setText(String.valueOf(smsAllowance));
        // Remaining is the allowance minus the messages sent. A negative result is flipped and
        // prefixed with "+" to show the excess; for example, 60 sent of 50 gives -10, shown as
        // "+10".
        smsOverage = smsAllowance-smsCount;
        if (smsOverage < 0)
        {
            smsOverage*=-1;
            smsRemainingTotalText.setText("+" + smsOverage);
            smsRemainingSummaryText.setText("+" + smsOverage);
            smsRemainingText.setText("+" + smsOverage);
        }
        else
        {
            smsRemainingSummaryText.setText(String.valueOf(smsOverage));
            smsRemainingTotalText.setText(String.valueOf(smsOverage));
            smsRemainingText.setText(String.valueOf(smsOverage));
        }

        // As with calls, exactly 100% still counts as within the plan.
        if(smsUsagePercent <= 100)
        {
            smsBudgetStatusText.setText(getString(R.string.disponeaunsms));
        }
        else
        {
            smsBudgetStatusText.setText(getString(R.string.sobreconsumosms));
        }
    }

    // Se realiza una consulta a los sms

    public Cursor querySmsLog(String action, String recordId, Long messageDateStart, Long messageDateEnd) {
        // Maps the action string to a code from 0 to 3, or -1 for anything else, then dispatches
        // on that code. Only "read" touches the provider, returning a cursor over every SMS with
        // address, type, date, body, person, subject and creator, which the caller must close.
        // "delete" removes nothing: it reloads the SMS tab for the given bounds and returns null,
        // as the other actions do.
        Cursor cursor = null;
        ContentResolver cr = getContentResolver();
        Uri uri = Telephony.Sms.CONTENT_URI;

        String[] queryFields = new String[]{
                Telephony.Sms.ADDRESS, Telephony.Sms.TYPE, Telephony.Sms.DATE, Telephony.Sms.BODY, Telephony.Sms.PERSON, Telephony.Sms.SUBJECT, Telephony.Sms.CREATOR,
        };

        int operation = -1;
        switch (action)
        {
            case "create":
                operation = 0;
                break;
            case "read":
                operation = 1;
                break;
            case "update":
                operation = 2;
                break;
            case "delete":
                operation = 3;
                break;
        }
        switch(operation) {
            case 0:
                break;
            case 1:
                cursor = cr.query(uri, queryFields, null, null, null);
                break;
            case 2:
                break;
            case 3:
                reloadSms(messageDateStart, messageDateEnd);
                break;
        }
        return cursor;
    }
    // Formatea la fecha y la hora, PERO SIN SEGUNDOS!
    public String formatDateTime(long dateTime)
    {
        // Creates a new formatter on each call, in the default locale with minute precision. These
        // strings are stored in records and shown as they are; nothing parses them back.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        return sdf.format(new Date(dateTime));
    }


    // Filtros
    public boolean matchesFilter(String stringIn)
    {
        // Returns true when the first four characters of any filter equal the first four of
        // stringIn, so stringIn and every filter need at least four characters or substring
        // throws. reloadCalls passes the prefix of a number with at least four digits. Example:
        // filter "55512345" and input "5551" match. The loop keeps going after a match.
        boolean matches = false;
        for (Iterator iterator = contactFilters.iterator(); iterator.hasNext();)
        {
            String filter = (String)iterator.next();
            filter = filter.substring(0, 4);
            if (filter.equals(stringIn.substring(0, 4)))
            {
                matches = true;
            }
        }
        return matches;
    }
    public String monthName(int m) {
        // m is a Calendar month index, 0 for January, as buildPeriodList passes it; the array
        // needs at least twelve entries.
        return getResources().getStringArray(R.array.meses)[m];
    }

    /**
     * Switches the SMS list to the messages sent to exactly this number, taken from smsList. The
     * photo and title come from the last matching message, and the title falls back to the number
     * when that name is null. If nothing matches, the photo stays null and the title is an empty
     * string.
     */
    public void showSmsDetails(String number)
    {
        smsFilteredList.clear();
        Bitmap contactPhoto = null; String messageNumber;
        String title = "";

        for (Object item : smsList) {
            SmsMessage smsMessage = (SmsMessage)item;
            messageNumber = smsMessage.getNumber();

            if (messageNumber.equals(number)) {
                smsFilteredList.add(smsMessage);
                contactPhoto = smsMessage.getImage();
                title = smsMessage.getName();
            }
        }

        // The corner radius equals the bitmap's height, more than half of it, which rounds the
        // avatar fully.
        RoundedBitmapDrawable roundCallAvatar = RoundedBitmapDrawableFactory.create(null, contactPhoto);
        if (contactPhoto != null) {
            roundCallAvatar.setCornerRadius(contactPhoto.getHeight());
        }
        smsContactImage.setImageDrawable(roundCallAvatar);
        title = title != null ? title : number;
        smsContactNameText.setText(title);
        // The centre image becomes visible in the per-number view; onKeyDown hides it again when
        // Back returns to the full list.
        smsCenterImage.setVisibility(View.VISIBLE);
        smsListView.setAdapter(new SmsAdapter(this, smsFilteredList));
    }

    /**
     * Applies the same filtering as showSmsDetails to callEntries, and adds the count and summed
     * duration of the matching calls to the header. Example: calls of 60, 125 and 30 seconds to
     * one number show a count of 3 and "00:03:35". Only the used text changes; the remaining-time
     * texts keep the full-range values.
     */
    public void showCallDetails(String number)
    {
        callFilteredList.clear();
        Bitmap contactPhoto = null; String callNumber;
        float totalDuration = 0;
        int matchCount = 0;
        String title = "";

        for (Object item : callEntries) {
            CallRecord callEntry = (CallRecord) item;
            callNumber = callEntry.getNumber();

            if (callNumber.equals(number)) {
                callFilteredList.add(callEntry);
                contactPhoto = callEntry.getImage();
                totalDuration += callEntry.getDuration();
                matchCount++;
                title = callEntry.getName();
            }
        }

        RoundedBitmapDrawable roundCallAvatar = RoundedBitmapDrawableFactory.create(null, contactPhoto);
        if (contactPhoto != null) {
            roundCallAvatar.setCornerRadius(contactPhoto.getHeight());
        }
        callContactImage.setImageDrawable(roundCallAvatar);
        title = title != null ? title : number;
        callContactNameText.setText(title);
        callCountText.setText(String.valueOf(matchCount));
        // Formatting a non-negative sum also sets overBudget to false.
        callUsedText.setText(formatDuration(totalDuration));
        callCenterImage.setVisibility(View.VISIBLE);
        callListView.setAdapter(new CallAdapter(this, callFilteredList));
    }

    /**
     * Current time in milliseconds. reloadCalls formats it as the record's second date, while
     * groupCallsByContact stores it as a raw number string.
     */
    public long now()
    {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();

    }


    /**
     * Builds one SmsMessage per distinct number in smsList and appends them to smsDisplayList; the
     * caller must have cleared smsGroupedList and smsDisplayList. A number is added the first time
     * its index a finds some entry b with a different number, using the fields at a. Example:
     * numbers A, A, B give A from index 0 and B from index 2.
     */
    public void groupSmsByContact()
    {
        List<String> aux_numbers = new ArrayList<>(), groupedNumbers = new ArrayList<>();
        Iterator iterator = smsList.iterator();

        String[] contactNames, fechas, asuntos, cuerpos, numbers;
        contactNames = new String[smsList.size()];
        numbers = new String[smsList.size()];
        fechas = new String[smsList.size()];
        asuntos = new String[smsList.size()];
        cuerpos = new String[smsList.size()];


        Bitmap[] smsImages = new Bitmap[smsList.size()];

        int i = 0;
        while (iterator.hasNext())
        {
            SmsMessage smsMessage = (SmsMessage) iterator.next();
            aux_numbers.add(smsMessage.getNumber());
            numbers[i] = smsMessage.getNumber();
            contactNames[i] = smsMessage.getName();
            fechas[i] = smsMessage.getDate();
            asuntos[i] = smsMessage.getSubject();
            cuerpos[i] = smsMessage.getBody();
            smsImages[i] = smsMessage.getImage();
            i++;
        }
        boolean flag = true;
        for(int a = 0; a < aux_numbers.size(); a++)
        {
            for (int b = aux_numbers.size() - 1; b >= 0; b--)
            {
                if(!aux_numbers.get(a).equals(aux_numbers.get(b)) && !groupedNumbers.contains(aux_numbers.get(a)))
                {
                    flag = false;
                    groupedNumbers.add(aux_numbers.get(a));
                    smsGroupedList.add(new SmsMessage(contactNames[a], cuerpos[a], smsImages[a], asuntos[a], fechas[a], numbers[a]));
                }
                if(aux_numbers.size() == 1 && !groupedNumbers.contains(aux_numbers.get(a)))
                {
                    // A single message has no other number to differ from, so this branch adds it
                    // from index 0.
                    groupedNumbers.add(aux_numbers.get(a));
                    smsGroupedList.add(new SmsMessage(contactNames[0], cuerpos[0], smsImages[0], asuntos[0], fechas[0], numbers[0]));
                }
                else if (flag && aux_numbers.size() > 1 && a == aux_numbers.size() - 1)
                {
                    // When every message has the same number, no differing pair exists and flag
                    // stays true, so this branch adds that number once at the last index, with the
                    // last message's fields. Example: A, A gives one A built from index 1.
                    flag = false;
                    groupedNumbers.add(aux_numbers.get(a));
                    smsGroupedList.add(new SmsMessage(contactNames[a], cuerpos[a], smsImages[a], asuntos[a], fechas[a], numbers[a]));
                }
            }
        }
        // Copies the grouped entries to the list the adapter shows; with nothing grouped, the
        // display list stays as the caller cleared it.
        for (Object item : smsGroupedList) {
            SmsMessage smsMessage = (SmsMessage) item;
            smsDisplayList.add(smsMessage);
        }


    }
    // método que agrupa las llamadas por número, sumando la duración de las llamadas de cada uno
    public void groupCallsByContact()
    {
        // Uses the same distinct-number scheme as groupSmsByContact, with the arrays mirroring
        // callEntries by index. Whenever a number is added, an inner pass over callEntries sums
        // all of its durations into that group's record. The caller must have cleared
        // callGroupedList and callDisplayList.
        List<String> aux_numbers = new ArrayList<>(), groupedNumbers = new ArrayList<>();
        Iterator iterator = callEntries.iterator();

        String[] auxContactNames, auxNumber, auxDate;
        Float[] auxDuration;
        Long[] auxTimestamp;
        auxContactNames = new String[callEntries.size()];
        auxNumber = new String[callEntries.size()];
        auxDuration = new Float[callEntries.size()];
        auxDate = new String[callEntries.size()];
        auxTimestamp = new Long[callEntries.size()];


        Bitmap[] auxPhotos = new Bitmap[callEntries.size()];

        int l = 0;
        while (iterator.hasNext())
        {
            CallRecord call = (CallRecord) iterator.next();
            aux_numbers.add(call.getNumber());
            auxNumber[l] = call.getNumber();
            auxContactNames[l] = call.getName();
            auxDuration[l] = call.getDuration();
            auxDate[l] = call.getDate();
            auxPhotos[l] = call.getImage();
            auxTimestamp[l] = call.getTimestamp();
            l++;
        }
        boolean grouped = true;
        for(int i = 0; i < aux_numbers.size(); i++)
        {
            float duration = 0;
            for (int k = aux_numbers.size() - 1; k >= 0; k--)
            {
                // Example: A 60 s, B 30 s, A 45 s gives A with 105 and B with 30, each taking
                // name, date and timestamp from its first index. duration restarts at 0 for each
                // i, and the grouped check prevents adding the same number twice.
                if(!aux_numbers.get(i).equals(aux_numbers.get(k)) && !groupedNumbers.contains(aux_numbers.get(i)))
                {
                    grouped = false;
                    for(int j = 0; j < callEntries.size(); j++)
                    {
                        CallRecord call = (CallRecord)callEntries.get(j);
                        if (call.getNumber().equals(aux_numbers.get(i)))
                        {
                            duration += call.getDuration();
                        }
                    }
                    groupedNumbers.add(aux_numbers.get(i));

                    // Each group record recomputes its photo with a full contacts scan and carries
                    // now() as a raw millisecond string, unlike the formatted time held by the raw
                    // records.
                    callGroupedList.add(new CallRecord(auxContactNames[i], auxNumber[i], loadContactPhoto(auxContactNames[i]), duration, auxDate[i], String.valueOf(now()), billingUnit, auxTimestamp[i]));
                }
                else if(aux_numbers.size() == 1 && !groupedNumbers.contains(aux_numbers.get(i)))
                {
                    for(int j = 0; j < callEntries.size(); j++)
                    {
                        CallRecord call = (CallRecord)callEntries.get(j);
                        if (call.getNumber().equals(aux_numbers.get(i)))
                        {
                            duration += call.getDuration();
                        }
                    }
                    groupedNumbers.add(aux_numbers.get(i));
                    // With a single call, i is 0, so index 0 supplies the fields and the total is
                    // that call's duration.
                    callGroupedList.add(new CallRecord(auxContactNames[0], auxNumber[0], loadContactPhoto(auxContactNames[0]), duration, auxDate[0], String.valueOf(now()), billingUnit, auxTimestamp[0]));
                }
                else if (grouped && aux_numbers.size() > 1 && i == aux_numbers.size() - 1)
                {
                    // When every call has the same number, grouped stays true and this branch adds
                    // that number at the last index, with the total of all calls and the fields of
                    // the last entry.
                    grouped = false;
                    for(int j = 0; j < callEntries.size(); j++)
                    {
                        CallRecord call = (CallRecord)callEntries.get(j);
                        if (call.getNumber().equals(aux_numbers.get(i)))
                        {
                            duration += call.getDuration();
                        }
                    }
                    groupedNumbers.add(aux_numbers.get(i));
                    callGroupedList.add(new CallRecord(auxContactNames[i], auxNumber[i], loadContactPhoto(auxContactNames[i]), duration, auxDate[i], String.valueOf(now()), billingUnit, auxTimestamp[i]));
                }
            }
        }
        // copia las llamadas agrupadas a la lista que se muestra
        for (Object item : callGroupedList) {
            CallRecord call = (CallRecord) item;
            callDisplayList.add(call);
        }
        // Saves the last call number and the summed call seconds under "minutosconsumidos" after
        // every grouping, including the empty result of a date error, where the sum is 0. apply
        // writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("PreferenciasUsuario", MODE_PRIVATE).edit();
        editor.putString("numeroultimallamada", lastCallNumber);
        editor.putFloat("minutosconsumidos", totalCallMinutes());
        editor.apply();

    }
    /**
     * Callback from the DialogTrigger interface; shows SimpleDialog under the tag "SimpleDialog".
     */
    @Override
    public void showSimpleDialog()
    {
        SimpleDialog dialog = new SimpleDialog();
        dialog.show(fragmentManager, "SimpleDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here: the layout is set before any findViewById, the interstitial exists
        // before loadAdRequest, and the views are bound before the configured branch attaches
        // listeners and runs the first loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_primera);

        // Se crea y se carga el anuncio intersticial
        interstitialAd = createInterstitial();

        // Starts loading the interstitial now, so that showInterstitial later finds it loaded.
        this.loadAdRequest();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarprimera);
        setSupportActionBar(toolbar);

        callPercentText = (TextView) findViewById(R.id.tvporcientollamadas);
        smsPercentText= (TextView) findViewById(R.id.tvporcientototalsms);
        callUsedText = (TextView) findViewById(R.id.consumidoPrincipal);
        callRemainingText = (TextView) findViewById(R.id.txtdisponiblePrincipal);
        callContactNameText = (TextView) findViewById(R.id.txtnombrecontactoPrincipal);
        smsContactNameText = (TextView) findViewById(R.id.txtnombrecontactoPrincipalsms);
        callCountText = (TextView) findViewById(R.id.txtllamadasPrincipal);
        smsCountText = (TextView) findViewById(R.id.txtsmsPrincipal);
        smsUsedText = (TextView) findViewById(R.id.consumidoPrincipalsms);
        smsRemainingText = (TextView) findViewById(R.id.txtdisponiblePrincipalsms);

        callListView = (ListView) findViewById(R.id.lvllamada);
        smsListView = (ListView) findViewById(R.id.lvsms);

        callCenterImage =(ImageView)findViewById(R.id.ivcentroprimera);
        smsCenterImage = (ImageView)findViewById(R.id.ivcentroprimerasms);
        // The per-number centre images start hidden and appear only in detail views.
        smsCenterImage.setVisibility(View.INVISIBLE);
        callContactImage = (ImageView)findViewById(R.id.ivcontacto);
        smsContactImage = (ImageView)findViewById(R.id.ivcontactosms);


        callEmptyText = (TextView)findViewById(R.id.tvnohayllamadas);
        noSmsLabel = (TextView)findViewById(R.id.tvnohaysms);
        callEmptyText.setVisibility(View.INVISIBLE);
        noSmsLabel.setVisibility(View.INVISIBLE);

        callEmptyIcon = (ImageView)findViewById(R.id.ivatrasnohayllamadas);
        smsEmptyIcon = (ImageView)findViewById(R.id.ivatrasnohaysms);
        callDateErrorIcon = (ImageView)findViewById(R.id.ivatraserrorfechas);
        smsDateErrorIcon = (ImageView)findViewById(R.id.ivatraserrorfechassms);
        callStatusIcon = (ImageView)findViewById(R.id.ivdisponiblecall);


        callEmptyIcon.setVisibility(View.INVISIBLE);
        smsEmptyIcon.setVisibility(View.INVISIBLE);
        callDateErrorIcon.setVisibility(View.INVISIBLE);
        smsDateErrorIcon.setVisibility(View.INVISIBLE);
        callDateErrorText = (TextView)findViewById(R.id.tverrorfechas);
        callDateErrorText.setVisibility(View.INVISIBLE);
        smsDateErrorText = (TextView)findViewById(R.id.tverrorfechassms);
        smsDateErrorText.setVisibility(View.INVISIBLE);

        callUsedSummaryText = (TextView) findViewById(R.id.tvresumenllamadaconsumido);
        callRemainingSummaryText = (TextView) findViewById(R.id.tvresumenllamadasdisponible);
        smsUsedSummaryText = (TextView) findViewById(R.id.tvresumenconsumidosms);
        smsRemainingSummaryText = (TextView) findViewById(R.id.tvresumensmsdisponible);

        callDetailUsedText = (TextView) findViewById(R.id.consumidodetallesllamadas);
        smsDetailUsedText = (TextView) findViewById(R.id.consumidodetallessms);
        smsDetailTotalText = (TextView) findViewById(R.id.tvtotaldetallessms);
        callDetailTotalText = (TextView) findViewById(R.id.tvtotaldetallesllamada);
        callBudgetStatusText = (TextView) findViewById(R.id.tvdisponeosobreconsumo);
        smsBudgetStatusText = (TextView) findViewById(R.id.tvdisponeosobreconsumosms);
        smsRemainingTotalText = (TextView) findViewById(R.id.tvdisponetotalsms);
        callRemainingDetailText = (TextView) findViewById(R.id.tvdisponetotalllamada);

        AdView mAdView = (AdView) findViewById(R.id.publicidadc);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner ad loads on both the configured and the unconfigured path.
        mAdView.loadAd(adRequest);



        // Tabs are added as summary, calls and SMS, so getCurrentTab returns 0, 1 and 2 for them;
        // every handler in this class relies on those indices.
        tabHost = (TabHost) findViewById(R.id.tabHost3); // Defining tab host

        tabHost.setup();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("Resumen"); // Resumen Tab
        // Context.getDrawable(int) requires API 21.
        tabSpec.setIndicator(null, getDrawable(R.drawable.ic_clear_all_grey600_48dp)); // Set the Tab Icon
        tabSpec.setContent(R.id.resumen); // Set the Tab view
        tabHost.addTab(tabSpec);

        tabHost.setup();
        tabSpec = tabHost.newTabSpec("Llamadas"); // Call Tab
        tabSpec.setIndicator(null, getDrawable(R.drawable.ic_phone_forwarded_grey600_36dp));
        tabSpec.setContent(R.id.llamadas);
        tabHost.addTab(tabSpec);

        tabHost.setup();
        tabSpec = tabHost.newTabSpec("Sms"); // SMS Tab
        tabSpec.setIndicator(null, getDrawable(R.drawable.ic_sms_grey600_36dp));
        tabSpec.setContent(R.id.sms);
        tabHost.addTab(tabSpec);

        // Carga todas las configuraciones necesarias para operar
        SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario", MODE_PRIVATE);
        // Missing settings default to 0 or null, which the completeness test below treats as
        // unconfigured. The minutes are stored as an int and widened to float.
        minuteAllowance = prefs.getInt("minutos", 0); // Los minutos reservados
        simSerial = prefs.getString("simserial", null);
        billingDay = prefs.getInt("vencimiento", 0); // Día de vencimiento de la factura
        smsAllowance = prefs.getInt("sms", 0); // Los sms reservados del plan
        // No default set is given, so a missing "filtros" entry leaves contactFilters null.
        contactFilters = prefs.getStringSet("filtros", null);
        configured = prefs.getBoolean("configurado", false);
        billingUnit = prefs.getInt("conteofact", 1);
        savedLastCallNumber = prefs.getString("numeroultimallamada", null);
        lastCallDate = prefs.getString("fechaultimallamada", null);

        callSummaryLayout = (LinearLayout) findViewById(R.id.llresumenllamadas);


        smsSummaryLayout = (LinearLayout) findViewById(R.id.llresumensms);
        // Without a billing day, minute allowance, SMS allowance and SIM serial, the settings
        // activity is started. In that case none of the listeners, date texts or initial loads
        // below are set up.
        if (billingDay == 0 || minuteAllowance == 0 || smsAllowance == 0 || simSerial == null)
        {
            startActivity(new Intent(this, ConfigTab.class));
        }
        else
        {
            // Each tap handler on this screen is a separate listener class that takes this
            // activity.
            callSummaryLayout.setOnClickListener(new CallTabClickListener(this));
            smsSummaryLayout.setOnClickListener(new SmsTabClickListener(this));
            callOkIcon = (ImageView) findViewById(R.id.ibokfechas);
            smsOkIcon = (ImageView) findViewById(R.id.ibokfechassms);
            callOrigIcon = (ImageView) findViewById(R.id.iborigfechas);
            smsOrigIcon = (ImageView) findViewById(R.id.iborigfechassms);
            callOrigIcon.setOnClickListener(new CallOriginalDatesListener(this));
            smsOrigIcon.setOnClickListener(new SmsOriginalDatesListener(this));
            callOkIcon.setOnClickListener(new PeriodCallApplyListener(this));
            smsOkIcon.setOnClickListener(new PeriodSmsApplyListener(this));

            // updateDateRanges must run before the periods are copied into the query, cycle and
            // range calendars.
            updateDateRanges();
            callRangeStart.setTime(callPeriodStart.getTime());
            callRangeEnd.setTime(callPeriodEnd.getTime());
            callQueryStart.setTime(callPeriodStart.getTime());
            callQueryEnd.setTime(callPeriodEnd.getTime());
            callCycleStart.setTime(callPeriodStart.getTime());
            callCycleEnd.setTime(callPeriodEnd.getTime());

            smsRangeStart.setTime(smsPeriodStart.getTime());
            smsRangeEnd.setTime(smsPeriodEnd.getTime());
            smsQueryStart.setTime(smsPeriodStart.getTime());
            smsQueryEnd.setTime(smsPeriodEnd.getTime());
            startDateText = (TextView) findViewById(R.id.txtfinicio);
            endDateText = (TextView) findViewById(R.id.txtffinal);

            // Both tabs' date texts start at the current cycle.
            startDateText.setText(dateFormat.format(callPeriodStart.getTime()));
            endDateText.setText(dateFormat.format(callPeriodEnd.getTime()));

            smsStartDateText = (TextView) findViewById(R.id.txtfiniciosms);
            smsEndDateText = (TextView) findViewById(R.id.txtffinalsms);

            smsStartDateText.setText(dateFormat.format(smsPeriodStart.getTime()));
            smsEndDateText.setText(dateFormat.format(smsPeriodEnd.getTime()));

            startDateText.setOnClickListener(new CallStartDateClickListener(this));
            endDateText.setOnClickListener(new CallEndDateClickListener(this));

            smsStartDateText.setOnClickListener(new SmsStartDateClickListener(this));
            smsEndDateText.setOnClickListener(new SmsEndDateClickListener(this));

            // The activity itself handles taps on both lists; onItemClick tells them apart by the
            // current tab.
            callListView.setOnItemClickListener(this);
            smsListView.setOnItemClickListener(this);


            smsCenterImage.setOnClickListener(new SmsPeriodClickListener(this));
            smsCenterImage.setVisibility(View.INVISIBLE);
            callCenterImage.setOnClickListener(new CallPeriodClickListener(this));
            callCenterImage.setVisibility(View.INVISIBLE);
            callEmptyIcon.setOnClickListener(new CallEmptyListResetListener(this));
            smsEmptyIcon.setOnClickListener(new SmsEmptyListResetListener(this));
            callDateErrorIcon.setOnClickListener(new CallDateErrorResetListener(this));
            smsDateErrorIcon.setOnClickListener(new SmsDateErrorResetListener(this));

            // The initial load of both tabs for the current cycle comes last, because both reloads
            // write to views bound above.
            reloadCalls(callPeriodStart.getTime().getTime(), callPeriodEnd.getTime().getTime());
            reloadSms(smsPeriodStart.getTime().getTime(), smsPeriodEnd.getTime().getTime());
        }


        // Necesario para APP INDEXING
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.primera, menu); // Inflate the menu; this adds items to the action bar if it is present.
        return true;
    }
    /**
     * Applies a date from the picker to the tab being shown. A start date sets the range, query
     * and (for calls) cycle starts to 00:00 of that day, and an end date sets the ends to 23:59.
     * Nothing is reloaded here; the period key is switched so that Back later reloads the range
     * calendars.
     */
    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {

        currentTab = tabHost.getCurrentTab();
        if (currentTab == 1) {
            callPeriodKey = "cambiofechacall";
            if (pickingStartCall == 1) {
                dateChanged = true;
                callRangeStart.set(year, month, day, 0, 0);
                callQueryStart.set(year, month, day, 0, 0);
                callCycleStart.set(year, month, day, 0, 0);
                startDateText.setText(dateFormat.format(callRangeStart.getTime()));
                pickingStartCall = 0;
                // When a start is picked and no end pick is pending, the range end falls back to
                // the current cycle end.
                if (pickingEndCall == 0) {
                    callRangeEnd.setTime(callPeriodEnd.getTime());
                }
            } else if (pickingStartCall == 0) {
                dateChanged = true;
                callRangeEnd.set(year, month, day, 23, 59);
                callQueryEnd.set(year, month, day, 23, 59);
                callCycleEnd.set(year, month, day, 23, 59);
                endDateText.setText(dateFormat.format(callRangeEnd.getTime()));
                pickingEndCall = 0;
                if (pickingEndCall == 1) {
                    callRangeStart.setTime(callPeriodStart.getTime());
                }
            }
            // The month argument is 0-based, so the toast adds 1; month index 2 shows as 3.
            Toast.makeText(this, day + "/" + (month + 1) + "/" + year, Toast.LENGTH_LONG).show();
        } else if (currentTab == 2) {
            smsPeriodKey = "cambiofechasms";
            if (pickingStartSms == 1) {
                dateChanged = true;
                smsRangeStart.set(year, month, day, 0, 0);
                smsQueryStart.set(year, month, day, 0, 0);
                smsStartDateText.setText(dateFormat.format(smsRangeStart.getTime()));
                pickingStartSms = 0;
                if (pickingEndSms == 0) {
                    smsRangeEnd.setTime(smsPeriodEnd.getTime());
                }
            } else if (pickingStartSms == 0) {
                dateChanged = true;
                smsRangeEnd.set(year, month, day, 23, 59);
                smsQueryEnd.set(year, month, day, 23, 59);
                smsEndDateText.setText(dateFormat.format(smsRangeEnd.getTime()));
                pickingEndSms = 0;
                if (pickingEndSms == 1) {
                    smsRangeStart.setTime(smsPeriodStart.getTime());
                }
            }
            Toast.makeText(this, day + "/" + (month + 1) + "/" + year, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Handles a tap on either list according to the tab. On the calls tab it stores the row's
     * number and date, then opens ActionDialog in the grouped view, or a details alert with a
     * delete button in a per-number view. On the SMS tab the first tap opens the per-number view
     * directly, and a later tap shows the message body. Either way, the pending flag lets the next
     * key press return to the full list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        currentTab = tabHost.getCurrentTab();
        if (currentTab == 1) {
            callItemPending = true;
            TextView tvNumber = (TextView) view.findViewById(R.id.tvNumero);
            CallRecord call = (CallRecord) parent.getItemAtPosition(position);
            selectedCallDate = call.getDate();
            // The number is read from the row's TextView rather than from the record, so it is
            // whatever text the adapter put there.
            selectedCallNumber = tvNumber.getText().toString();
            if (!callDetailMode) {
                ActionDialog frag = new ActionDialog();
                frag.show(fragmentManager, "DialogoAccion");
            } else {
                String callName = call.getName(), phoneNumber = call.getNumber();
                float duration = call.getDuration();
                Bitmap contactPhoto = call.getImage();
                long callDate = call.getTimestamp();
                RoundedBitmapDrawable roundCallAvatar = RoundedBitmapDrawableFactory.create(null, contactPhoto);
                if (contactPhoto != null) {
                    roundCallAvatar.setCornerRadius(contactPhoto.getHeight());
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                // The delete button carries this call's own timestamp for a single-call delete,
                // and the accept button closes the alert.
                dialogBuilder
                        .setMessage(new StringBuilder(getString(R.string.nombre) + ": " + callName +
                                "\n" + getString(R.string.numero) + ": " + phoneNumber +
                                "\n" + getString(R.string.duracion) + ": " + formatDuration(duration))
                        ).setTitle(getString(R.string.detallesllamada))
                        .setIcon(roundCallAvatar).setCancelable(false)
                        .setNegativeButton(R.string.eliminar, new ShowSimpleDialogListener(this, callDate))
                        .setPositiveButton(R.string.aceptar, new CallDetailsCancelListener(this));
                dialogBuilder.create().show();
            }
        } else if (currentTab == 2) {
            smsItemPending = true;
            TextView tvNumber = (TextView) view.findViewById(R.id.tvNumerosms);
            SmsMessage smsMessage = (SmsMessage) parent.getItemAtPosition(position);
            selectedSmsNumber = tvNumber.getText().toString();
            selectedSmsBody = smsMessage.getBody();
            if (!smsDetailMode) {
                // SMS rows skip the action dialog; the first tap goes straight to the per-number
                // view.
                this.showSmsDetails(selectedSmsNumber);

                smsDetailMode = true;
                Toast.makeText(this, R.string.detallessmsnumero, Toast.LENGTH_SHORT).show();
                Toast.makeText(this, selectedSmsNumber, Toast.LENGTH_SHORT).show();
            } else {
                String contactName = smsMessage.getName(), phoneNumber = smsMessage.getNumber(), body = smsMessage.getBody();
                Bitmap contactPhoto = smsMessage.getImage();
                RoundedBitmapDrawable roundCallAvatar = RoundedBitmapDrawableFactory.create(null, contactPhoto);
                if (contactPhoto != null) {
                    roundCallAvatar.setCornerRadius(contactPhoto.getHeight());
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder
                        .setMessage(new StringBuilder(getString(R.string.nombre) + ": " + contactName +
                                "\n" + getString(R.string.numero) + ": " + phoneNumber +
                                "\n" + getString(R.string.cuerpo) + ": " + body)
                        ).setTitle(getString(R.string.detallessms))
                        .setIcon(roundCallAvatar).setCancelable(false)
                        .setPositiveButton(R.string.aceptar, new SmsDetailsCancelListener(this));
                dialogBuilder.create().show();
            }
        }

    }

    /**
     * Consumes the first key press after a row tap on the calls or SMS tab. If that key is Back,
     * it reloads the tab's full list for the range named by its period key: the current cycle for
     * null, otherwise a picked period or the picker range. Any other key is also consumed once and
     * only clears the pending flag. Example: after a tap, a volume key does nothing, and the next
     * Back gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        currentTab = tabHost.getCurrentTab();
        boolean handled = true;
        if (currentTab == 1) {
            if (callItemPending) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callPeriodKey == null) {
                        reloadCalls(callPeriodStart.getTime().getTime(), callPeriodEnd.getTime().getTime());
                        callDetailMode = false;
                        callCenterImage.setVisibility(View.INVISIBLE);
                        callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);

                    } else {
                        // A key value other than the two listed leaves the list as it is, but the
                        // pending flag is still cleared below.
                        switch (callPeriodKey) {
                            case "periodocall":
                                reloadCalls(callPeriodFrom.getTime().getTime(), callPeriodTo.getTime().getTime());
                                callDetailMode = false;
                                callCenterImage.setVisibility(View.INVISIBLE);
                                callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                                break;
                            case "cambiofechacall":
                                reloadCalls(callRangeStart.getTime().getTime(), callRangeEnd.getTime().getTime());
                                callDetailMode = false;
                                callCenterImage.setVisibility(View.INVISIBLE);
                                callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                                break;
                        }
                    }
                }
                callItemPending = false;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        else if (currentTab == 2)
        {
            if (smsItemPending) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (smsPeriodKey == null) {
                        reloadSms(smsPeriodStart.getTime().getTime(), smsPeriodEnd.getTime().getTime());
                        smsDetailMode = false;
                        smsCenterImage.setVisibility(View.INVISIBLE);
                        smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    } else {
                        switch (smsPeriodKey) {
                            case "periodosms":
                                reloadSms(smsPeriodFrom.getTime().getTime(), smsPeriodTo.getTime().getTime());
                                smsDetailMode = false;
                                smsCenterImage.setVisibility(View.INVISIBLE);
                                smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                                break;
                            case "cambiofechasms":
                                reloadSms(smsRangeStart.getTime().getTime(), smsRangeEnd.getTime().getTime());
                                smsDetailMode = false;
                                smsCenterImage.setVisibility(View.INVISIBLE);
                                smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                                break;
                        }
                    }
                }
                smsItemPending = false;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * Each menu id is tested in turn, and the event is then passed to the superclass whatever
     * matched.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) // Handle action bar item clicks here. The action bar will automatically handle clicks on the Home/Up button, so long as you specify a parent activity in AndroidManifest.xml.
    {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Opens the full settings activity, the same one onCreate starts when the plan is
            // incomplete.
            Intent intent = new Intent(this, ConfigTab.class);
            startActivity(intent);
        }

        if (id == R.id.miconfiguracion) {
            ConfigDialog configDialog = new ConfigDialog();
            configDialog.show(fragmentManager, "SimpleDialogConfiguracion");
            Toast.makeText(this, R.string.config, Toast.LENGTH_LONG).show();
        }

        if (id == R.id.ayuda) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(R.string.ayudamensaje).setCancelable(false)
                    .setPositiveButton(R.string.aceptar, new HelpCancelListener(this));
            dialogBuilder.create().show();
        }

        if (id == R.id.contacto) {
            // Opens a chooser for an email addressed to the support address, typed as
            // message/rfc822.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {"soporte@app.example"});

            email.setType("message/rfc822");

            startActivity(Intent.createChooser(email, getString(R.string.correo)));

        }

        if (id == R.id.sobreapp) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(R.string.sobreapp).setTitle(getString(R.string.app_name) + " v1.0")
                    .setCancelable(false).setPositiveButton(R.string.aceptar, new AboutCancelListener(this));
            dialogBuilder.create().show();
        }

        if (id == R.id.compartir) {
            // Shares a plain-text message with the app's store page and name through a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, Uri.parse("https://play.google.com/store/apps/details?id=" +
                    "com.example.controldplan") + " " + getString(R.string.app_name));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.compartircon)));
        }

        if (id == R.id.evalua) {
            // Opens the app's store listing through the market URI scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.example.controldplan")));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart()
    {

        super.onRestart();

    }

    /**
     * Connects the indexing client before starting the view action; onStop ends the same action
     * before disconnecting, in mirror order.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Conecta con el cliente, necesario para APP INDEXING
        apiClient.connect();
        Action action = Action.newAction("http://schema.org/ViewAction", "Primera Page", Uri.parse("http://host/path"), Uri.parse("android-app://com.example.controldplan/http/host/path"));
        AppIndex.AppIndexApi.start(apiClient, action);

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // APP INDEXING: termina la acción y desconecta el cliente
        Action action = Action.newAction("http://schema.org/ViewAction", "Primera Page", Uri.parse("http://host/path"), Uri.parse("android-app://com.example.controldplan/http/host/path"));
        AppIndex.AppIndexApi.end(apiClient, action);
        apiClient.disconnect();
    }

    /**
     * Callback for the details choice. On the calls tab it shows the calls to selectedCallNumber
     * and turns on detail mode, so later row taps open the details alert. The SMS tab does nothing
     * here, since its detail view opens straight from onItemClick.
     */
    @Override
    public void onDetailsRequested()
    {
        currentTab = tabHost.getCurrentTab();
        if (currentTab == 2)
        {
        }
        else if(currentTab == 1)
        {
            showCallDetails(selectedCallNumber);
            callDetailMode = true;
            Toast.makeText(this, R.string.detallesllamadas, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, selectedCallNumber, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for a confirmed delete. With callDeletePending set on the calls tab, only the call
     * to selectedCallNumber at callTimestamp is removed. In any other case, including other tabs,
     * all calls to that number between callQueryStart and callQueryEnd inclusive are removed.
     * queryCallLog then reloads the calls list.
     */
    @Override
    public void onDeleteRequested()
    {
        currentTab = tabHost.getCurrentTab();
        if (currentTab == 1 && callDeletePending)
        {
            queryCallLog("delete", selectedCallNumber, callTimestamp, callTimestamp);
            // The pending flag is cleared after the delete, so a later request without it set
            // falls back to the range delete.
            callDeletePending = false;
        }
        else
        {
            queryCallLog("delete", selectedCallNumber, callQueryStart.getTimeInMillis(), callQueryEnd.getTimeInMillis());
        }
    }

    /**
     * Inflates the configuration layout and fills it with the loaded settings. A billingUnit of 1
     * shows the per-second label and 2 the per-minute label; any other value passes null to
     * setText. The SIM text gets a card background, a 150-pixel width, 15sp text and 20-pixel
     * padding.
     */
    @Override
    public View createConfigView()
    {
        View dialogConfigurationView = getLayoutInflater().inflate(R.layout.dialogo_miconfiguracion, null);
        TextView tvConfigDay = (TextView) dialogConfigurationView.findViewById(R.id.txtdiaconfiguracion), tvConfigMins =
                (TextView) dialogConfigurationView.findViewById(R.id.txtminutosconfiguracion), tvConfigSms =
                (TextView) dialogConfigurationView.findViewById(R.id.txtsmsconfiguracion), tvSimSerial =
                (TextView) dialogConfigurationView.findViewById(R.id.tvsimserial), tvBillingUnit =
                (TextView) dialogConfigurationView.findViewById(R.id.tvfacturacion);
        tvConfigDay.setText(String.valueOf(billingDay));
        tvConfigMins.setText(String.valueOf(minuteAllowance));
        tvConfigSms.setText(String.valueOf(smsAllowance));
        tvSimSerial.setText(simSerial);
        String units = null;
        // 1 = facturación por segundo, 2 = facturación por minuto
        switch (billingUnit)
        {
            case 1:
                units = getString(R.string.segundo);
                break;
            case 2:
                units = getString(R.string.minuto);
                break;
        }
        tvBillingUnit.setText(units);
        tvSimSerial.setWidth(150);
        tvSimSerial.setBackground(getDrawable(R.drawable.simcard));
        tvSimSerial.setTextSize(15);
        tvSimSerial.setPaddingRelative(20, 20, 20, 20);
        return dialogConfigurationView;
    }

    @Override
    public void onDeleteCancelled()
    {
        // Only informs the user; no list or flag changes.
        Toast.makeText(this, R.string.canceleliminar, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List buildPeriodList()
    {
        // Returns twelve monthly periods, newest first. They run from callPeriodStart's month back
        // to January of its year, then from December of the year before back through the
        // remaining months. With callPeriodStart in March, that is March, February, January, then
        // December down to April of the previous year.
        List periods = new ArrayList();
        int month = callPeriodStart.get(Calendar.MONTH);
        // Counts the current-year entries.
        int monthsThisYear = 0;

        while (month >= 0)
        {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The year comes from callPeriodStart, which lies in the year before in January before
            // the billing day. The end rolls into the next month through lenient Calendar, and a
            // billingDay - 1 of 0 means the previous month's last day.
            start.set(callPeriodStart.get(Calendar.YEAR), month, billingDay, 0, 0);
            end.set(callPeriodStart.get(Calendar.YEAR), month + 1, billingDay - 1, 23, 59);
            // Each label joins the month name with the start's year after normalization.
            // PeriodItem keeps the start and end that onPeriodItemClick copies into the tab's
            // calendars.
            periods.add(new PeriodItem(monthName(month) + " " + start.get(Calendar.YEAR), start.getTime(), end.getTime()));
            month--;
            monthsThisYear++;
        }
        if (monthsThisYear < 12)
        {
            // monthsThisYear ends as the start month's index plus one, so k runs from 11 down to
            // that value and the list totals twelve periods; for a December start this loop adds
            // nothing.
            for(int k = 11; k >= monthsThisYear; k--)
            {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.set(callPeriodStart.get(Calendar.YEAR) -1, k, billingDay, 0, 0);
                end.set(callPeriodStart.get(Calendar.YEAR) - 1, k + 1, billingDay - 1, 23, 59);
                periods.add(new PeriodItem(monthName(k) + " " + start.get(Calendar.YEAR), start.getTime(), end.getTime()));
            }
        }
        return periods;
    }
    /**
     * Sums the durations of every call in callEntries, in seconds as the call log stores them, for
     * the last reloadCalls range; it ignores the per-number view. It returns 0 for an empty list.
     */
    public float totalCallMinutes()
    {
        if (callEntries.isEmpty())
        {
            return 0;
        }
        else
        {
            float total = 0;
            for (Object callEntry : callEntries) {
                CallRecord call = (CallRecord) callEntry;
                total += call.getDuration();
            }
            return total;
        }
    }
}
