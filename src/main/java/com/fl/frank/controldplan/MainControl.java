package com.fl.frank.controldplan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Entry screen. Opens Primera once "configurado" is saved true; otherwise shows the permissions
 * icon or the configure icon depending on which permissions are granted.
 */
public class MainControl extends AppCompatActivity {

    /**
     * Results of checkSelfPermission. They start as PERMISSION_GRANTED, so any of these not yet
     * assigned counts as granted in the check at the end of requestAllPermissions.
     */
    private int smsPermission = PackageManager.PERMISSION_GRANTED;
    private int callLogPermission = PackageManager.PERMISSION_GRANTED;
    private int contactsPermission = PackageManager.PERMISSION_GRANTED;
    private int extraPermission = PackageManager.PERMISSION_GRANTED;

    private boolean configured = false;

    private ImageView configureIcon, permissionsIcon;
    private TextView welcomeLabel, detailsLabel, titleLabel, configuredLabel;

    /**
     * Request codes 1, 2 and 3 stand for call log, SMS and contacts and are matched in
     * onRequestPermissionsResult. Only the first missing permission is requested, whether or not a
     * rationale is due, since the platform holds one request at a time; onRequestPermissionsResult
     * asks for the next one.
     */
    public void requestAllPermissions(){

        if(ContextCompat.checkSelfPermission(MainControl.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CALL_LOG)) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALL_LOG}, 1);

            }else{
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALL_LOG}, 1);
            }

        }else if(ContextCompat.checkSelfPermission(MainControl.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_SMS)) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_SMS}, 2);

            }else{
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_SMS}, 2);
            }

        }else if(ContextCompat.checkSelfPermission(MainControl.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, 3);

            }else{
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, 3);
            }

        }

        // Uses the values stored in onCreate; the requests above answer later through
        // onRequestPermissionsResult.
        if(smsPermission == PackageManager.PERMISSION_GRANTED && callLogPermission == PackageManager.PERMISSION_GRANTED && contactsPermission == PackageManager.PERMISSION_GRANTED && extraPermission == PackageManager.PERMISSION_GRANTED){
                    configureIcon.setVisibility(View.VISIBLE);
                    showConfigurePrompt();
        }

    }

    public void showConfigurePrompt(){
        configuredLabel.setVisibility(View.VISIBLE);
        detailsLabel.setText(R.string.ayudamensaje);
        permissionsIcon.setVisibility(View.INVISIBLE);
        configureIcon.setVisibility(View.VISIBLE);
        configureIcon.setOnClickListener(new MainConfigPromptListener(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);

        welcomeLabel = (TextView) findViewById(R.id.tvbienvenido);
        detailsLabel = (TextView) findViewById(R.id.tvdetallesoperacion);
        titleLabel = (TextView) findViewById(R.id.tvcontroldeplan);
        configuredLabel = (TextView) findViewById(R.id.tvbienvenidoconfiguracion);
        titleLabel.setText(getString(R.string.controldeplan));
        welcomeLabel.setText(getString(R.string.bienvenido));
        configuredLabel.setVisibility(View.INVISIBLE);
        permissionsIcon = (ImageView) findViewById(R.id.ivpermisos);
        configureIcon = (ImageView) findViewById(R.id.ivconfigura);
        permissionsIcon.setVisibility(View.INVISIBLE);
        configureIcon.setVisibility(View.INVISIBLE);

        SharedPreferences preferences = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        configured = preferences.getBoolean("configurado",false);
        // onCreate keeps running after Primera is started, so the checks below still set up this
        // screen.
        if(configured){
            Intent pantallaInicio = new Intent(this, Primera.class);
            startActivity(pantallaInicio);
        }

//===================================================================VALIDACION DE PERMISOS==================================================================================


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 permissions are granted at install, so the configure prompt is
            // shown at once.
            showConfigurePrompt();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            smsPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);
            callLogPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
            contactsPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);



            // Any one missing permission shows the permissions icon instead of the configure icon.
            if (smsPermission != PackageManager.PERMISSION_GRANTED || callLogPermission != PackageManager.PERMISSION_GRANTED || contactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsIcon.setVisibility(View.VISIBLE);
                configureIcon.setVisibility(View.INVISIBLE);
                permissionsIcon.setOnClickListener(new MainPermissionsClickListener(this));
            }else{
                configureIcon.setVisibility(View.VISIBLE);
                permissionsIcon.setVisibility(View.INVISIBLE);
                configureIcon.setOnClickListener(new MainConfigClickListener(this));
            }


        }

    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored, and so is a cancelled request (empty arrays): the
        // platform cancels at once a request made while another is pending, so asking again here
        // would recurse without end.
        if ((requestCode != 1 && requestCode != 2 && requestCode != 3) || grantResults.length == 0) {
            return;
        }

        // Each answer asks for one permission at most: a denied one again while a rationale is due
        // (after "don't ask again" the platform denies at once, so asking again would loop),
        // else the next missing one, SMS after the call log and contacts after SMS.
        if (requestCode == 1) {

            // Only grantResults[0] is read.
            if ((!(grantResults.length > 0) || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) && shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)){
                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, requestCode);
                return;
            }
        }

        if (requestCode == 1 || requestCode == 2) {

            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && (requestCode == 1 || shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS))){
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, 2);
                return;
            }
        }

        // The configure prompt shows once all three are granted; otherwise a missing READ_CONTACTS
        // is requested under code 3.
        if(checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            configuredLabel.setVisibility(View.VISIBLE);
            permissionsIcon.setVisibility(View.INVISIBLE);
            configureIcon.setVisibility(View.VISIBLE);
            detailsLabel.setText(R.string.ayudamensaje);
            configureIcon.setOnClickListener(new MainConfigGrantedListener(this));
        }else if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && (requestCode != 3 || shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS))){
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 3);
        }
    }
}
