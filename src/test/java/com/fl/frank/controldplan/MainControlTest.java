package com.fl.frank.controldplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

@RunWith(RobolectricTestRunner.class)
public class MainControlTest {

    private static String text(MainControl activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsWelcomeScreen() {
        MainControl activity = Robolectric.setupActivity(MainControl.class);
        View permissionsIcon = activity.findViewById(R.id.ivpermisos);

        System.out.println("MainControl: " + text(activity, R.id.tvcontroldeplan) + " / "
                + text(activity, R.id.tvbienvenido) + " / " + text(activity, R.id.tvdetallesoperacion)
                + " / permissions icon " + (permissionsIcon.isShown() ? "shown" : "hidden"));
        assertEquals(activity.getString(R.string.controldeplan), text(activity, R.id.tvcontroldeplan));
        assertEquals(activity.getString(R.string.bienvenido), text(activity, R.id.tvbienvenido));
        assertEquals(View.VISIBLE, permissionsIcon.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivconfigura).getVisibility());

        permissionsIcon.performClick();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantShowsConfigurePromptThatOpensConfigTab() {
        MainControl activity = Robolectric.setupActivity(MainControl.class);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALL_LOG},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivpermisos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvbienvenidoconfiguracion).getVisibility());
        activity.findViewById(R.id.ivconfigura).performClick();
        assertEquals(ConfigTab.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
        RuntimeEnvironment.getApplication().getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE)
                .edit().putBoolean("configurado", true).commit();
        MainControl activity = Robolectric.setupActivity(MainControl.class);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Primera.class.getName(), started.getComponent().getClassName());
    }
}
