/*
 * Drives the MainControl start screen under Robolectric. The tests check the welcome texts and
 * icons, then walk the runtime permission requests for call log, SMS and contacts one at a time.
 * Each pending request is answered with a faked system result. They also check which screen opens
 * once permissions or a saved configuration exist. answer reads the request that the shadow
 * activity recorded as a started-for-result activity and feeds the platform's result extras back.
 */
package com.fl.frank.controldplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainControlTest {

    /**
     * Extra keys under which the platform's permission request intent carries the requested names
     * and the granted or denied results; answer reads and writes both.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
            RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static String text(MainControl activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsWelcomeScreen() {
        MainControl activity = Robolectric.setupActivity(MainControl.class);
        View permissionsIcon = activity.findViewById(R.id.ivpermisos);

        // Prints the screen texts and icon state to the test log for inspection; only the
        // assertions below decide the outcome.
        System.out.println("MainControl: " + text(activity, R.id.tvcontroldeplan) + " / "
                + text(activity, R.id.tvbienvenido) + " / " + text(activity, R.id.tvdetallesoperacion)
                + " / permissions icon " + (permissionsIcon.isShown() ? "shown" : "hidden"));
        assertEquals(activity.getString(R.string.controldeplan), text(activity, R.id.tvcontroldeplan));
        assertEquals(activity.getString(R.string.bienvenido), text(activity, R.id.tvbienvenido));
        assertEquals(View.VISIBLE, permissionsIcon.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivconfigura).getVisibility());

        permissionsIcon.performClick();
        // With no permission granted, tapping the permissions icon must start a request.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    /** Checks the pending request, then answers it as the system does after the user's choice. */
    private static void answer(MainControl activity, String permission, int requestCode, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.intent.getStringArrayExtra(NAMES)[0]);
        if (grant) {
            // Granting on the shadow application first makes later permission checks agree with
            // the result delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // receiveResult hands the answer to the request intent as the system would, with one name
        // and its matching result code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, new String[]{permission}).putExtra(RESULTS, new int[]{grant
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void permissionsAreAskedOneAtATimeAndThePromptWaitsForAllThree() {
        MainControl activity = Robolectric.setupActivity(MainControl.class);
        activity.findViewById(R.id.ivpermisos).performClick();
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request codes follow the order of asking: 1 for the call log, 2 for SMS, 3 for contacts.
        answer(activity, Manifest.permission.READ_CALL_LOG, 1, true);
        // After a single grant the permissions icon stays and the configuration prompt stays
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivpermisos).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvbienvenidoconfiguracion).getVisibility());

        // With a rationale to show, a denied SMS request is asked again with the same code 2
        // before the flow moves on to contacts.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        answer(activity, Manifest.permission.READ_SMS, 2, false);
        answer(activity, Manifest.permission.READ_SMS, 2, true);
        answer(activity, Manifest.permission.READ_CONTACTS, 3, true);
        // Once all three are answered, no further request is pending.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivpermisos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvbienvenidoconfiguracion).getVisibility());
        activity.findViewById(R.id.ivconfigura).performClick();
        assertEquals(ConfigTab.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapAsksForTheMissingPermissionAndAPermanentDenialIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        MainControl activity = Robolectric.setupActivity(MainControl.class);
        // Call log and contacts are already granted, so the tap asks only for SMS; the rationale
        // is true at that point.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        activity.findViewById(R.id.ivpermisos).performClick();

        // Rationale false after a denial marks the denial as permanent: no new request follows and
        // the permissions icon stays visible.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, false);
        answer(activity, Manifest.permission.READ_SMS, 2, false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivpermisos).getVisibility());
    }

    @Test
    public void grantedPermissionsShowConfigureIconAtStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainControl activity = Robolectric.setupActivity(MainControl.class);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivpermisos).getVisibility());
        activity.findViewById(R.id.ivconfigura).performClick();
        assertEquals(ConfigTab.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedConfigurationOpensPrimera() {
        // configurado set to true is enough on its own for MainControl to start Primera straight
        // away.
        RuntimeEnvironment.getApplication().getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE)
                .edit().putBoolean("configurado", true).commit();
        MainControl activity = Robolectric.setupActivity(MainControl.class);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Primera.class.getName(), started.getComponent().getClassName());
    }
}
