/*
 * Stands in for the host's call log, SMS and contacts content providers in Robolectric tests.
 * install registers one instance of this class per authority and grants the read permissions. The
 * static helpers write calls, messages and a saved plan through the app's ContentResolver. The
 * overridden provider methods map each URI to a table of an in-memory SQLite database. Call
 * install before any other helper in a test, since the inserts and callCount only reach data once
 * the providers are registered.
 */
package com.fl.frank.controldplan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Test helper: the host's call log, SMS and contacts providers, one in-memory table per path
 * (calls, sms, contacts, phones), filled by the tests.
 */
public class HostProvider extends ContentProvider {

    /**
     * In-memory database made in onCreate; each setupContentProvider call builds a new instance,
     * so each authority gets its own copy of all four tables.
     */
    private SQLiteDatabase db;

    /** Registers the providers and grants the app's permissions. */
    static void install() {
        // Disables CloseGuard, the platform's tracking of objects released without close(), so its
        // reports do not fire while tests run.
        dalvik.system.CloseGuard.setEnabled(false);
        Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, "sms");
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        // Granted on the shadow application, so permission checks made by the activities under
        // test pass without a request dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void call(String number, int type, int seconds, long date, String sim) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("type", type);
        row.put("duration", seconds);
        row.put("date", date);
        row.put("subscription_id", sim);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    static void sms(String address, int type, long date, String body) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("type", type);
        row.put("date", date);
        row.put("body", body);
        app().getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
    }

    static int callCount() {
        try (Cursor cursor = app().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Saves a plan as ConfigTab does. */
    static void plan(int day, int minutes, int sms, String sim, String... filters) {
        // commit() writes synchronously, so an activity started right after already sees the plan;
        // an empty filters argument saves an empty set.
        app().getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE).edit()
                .putInt("vencimiento", day).putInt("minutos", minutes).putInt("sms", sms)
                .putString("simserial", sim).putStringSet("filtros", new HashSet<>(Arrays.asList(filters)))
                .putBoolean("configurado", true).putInt("conteofact", 1).commit();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, duration INTEGER,"
                + " name TEXT, date INTEGER, subscription_id TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, type INTEGER, date INTEGER,"
                + " body TEXT, person TEXT, subject TEXT, creator TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            return db.query(table(uri), projection, selection, args, null, null, order);
        } catch (SQLiteException unknownTable) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from SQLiteDatabase.insert is appended to the URI; it is -1 when the insert
        // fails.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
