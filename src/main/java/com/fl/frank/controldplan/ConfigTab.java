/*
 * Configuration screen for the plan limits and for the number prefixes whose outgoing calls are
 * counted, all kept in the "PreferenciasUsuario" preferences. onCreate reads the saved limits,
 * prefixes, SIM and billing unit, then loadSimIds gathers the phone account ids of outgoing calls
 * and populateSimCards draws one tappable card per id, each with a ConfigSimClickListener.
 * loadCallsForSim fills callItems with that account's outgoing numbers and groupCallsByPrefix
 * reduces them to prefixItems and prefixes, in that order, since the grouping relies on the
 * four-character minimum that loading enforces. Tapping a prefix row toggles it in
 * selectedFilters, and the accept item validates the limits before saveSettings stores everything
 * and Primera opens.
 */
package com.fl.frank.controldplan;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//ACTIVIDAD DE CONFIGURACION DE PARAMETROS IMPORTANTES Y ASOCIACION DE PREFIJOS A BUSCAR EN LLAMADAS REALIZADAS PARA FACTURAR

public class ConfigTab extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

//******************************************************************FORMALIZACION DE VARIABLES E INSTANCIAS*******************************************************************************************************************************************************************************************
List callItems = new ArrayList();
/**
 * CallEntry rows, one per distinct four-character prefix, inserted at the front by
 * groupCallsByPrefix; the filter list's FilterAdapter is built over this list.
 */
List prefixItems = new ArrayList();
/**
 * Prefixes toggled on in the list, starting from the saved ones, stored under "filtros" by
 * saveSettings.
 */
private Set selectedFilters = new HashSet();
/**
 * Prefix strings in the same order as prefixItems; isFilterSelected answers true only while this
 * list is non-empty.
 */
List prefixes = new ArrayList();
String simSerial = null;
private Set savedFilters;
ListView filterList;
TextView filterLabel;
private EditText expiryField;
private EditText minutesField;
private EditText smsField;
/**
 * These three hold parsed limits for validation and saving; onCreate puts the saved values only
 * into the fields, so they stay 0 until the accept item parses the fields.
 */
private int expiryDays;
private int minuteLimit;
private int smsLimit;
TextView billingLabel;
Spinner billingSpinner;
/**
 * Billing unit as 1 or 2, matching spinner positions 0 and 1; saved under "conteofact".
 */
private int billingOption = 1;
private LinearLayout simLayout;
private List simIds = new ArrayList();
private TextView simView = null;
private TextView noSimView = null;
/**
 * Set true only once the accept item's checks pass; saved as "configurado", which
 * MainControl.onCreate reads to open Primera directly.
 */
private boolean configured = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configtab);

//******************************************************************INICIALIZACION DE VISTAS******************************************************************************************************************************************************************************************
        billingLabel = (TextView) findViewById(R.id.txtfacturacion);
        billingSpinner = (Spinner) findViewById(R.id.spfacuracion);
        // Both start hidden, though the spinner's selection is still loaded here and saved by
        // saveSettings.
        billingLabel.setVisibility(View.INVISIBLE);
        billingSpinner.setVisibility(View.INVISIBLE);
        ArrayAdapter<CharSequence> billingAdapter = ArrayAdapter.createFromResource(this, R.array.opcionesfacturacion, android.R.layout.simple_spinner_item);
        billingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        billingSpinner.setAdapter(billingAdapter);
        billingSpinner.setOnItemSelectedListener(this);
        AdView configAdView = (AdView) findViewById(R.id.pubconfigtab);
        AdRequest configAdRequest = new AdRequest.Builder().build();
        configAdView.loadAd(configAdRequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        filterList = (ListView) findViewById(R.id.lvfiltros);
        filterList.setDivider(null);
        filterList.setOnItemClickListener(this);
        filterLabel = (TextView) findViewById(R.id.txtfiltro);
        expiryField = (EditText) findViewById(R.id.etCTvencimiento);
        minutesField = (EditText) findViewById(R.id.etCTminutos);
        smsField = (EditText) findViewById(R.id.etCTsms);
        SharedPreferences preferences = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        int tempMins = preferences.getInt("minutos",0);
        int tempExp = preferences.getInt("vencimiento",0);
        savedFilters = preferences.getStringSet("filtros",null);
        // The saved prefixes, SIM and billing unit start the selection, so accepting new limits
        // alone keeps them.
        if (savedFilters != null) {
            selectedFilters.addAll(savedFilters);
        }
        simSerial = preferences.getString("simserial", null);
        billingOption = preferences.getInt("conteofact", 1);
        // Stored options 1 and 2 select positions 0 and 1; an absent key defaults to 1, so
        // position 0.
        billingSpinner.setSelection(billingOption - 1);
        int tempSms = preferences.getInt("sms",0);
        // The saved limits fill the fields only when all three are non-zero; one absent key, read
        // as 0, leaves all three fields blank.
        if(!(tempExp == 0) && !(tempMins == 0) && !(tempSms==0)){
            expiryField.setText(String.valueOf(tempExp));
            minutesField.setText(String.valueOf(tempMins));
            smsField.setText(String.valueOf(tempSms));
        }
        // loadSimIds must run first, since populateSimCards builds its cards from simIds; without
        // READ_CALL_LOG simIds stays empty and the no-SIM text shows.
        loadSimIds();
        populateSimCards();
        // prefixItems holds no rows yet in onCreate; rows are added later by groupCallsByPrefix.
        filterList.setAdapter(new FilterAdapter(this, prefixItems));
    }

//*************************************************************************METODOS PARA CARGAR LAS LLAMADAS PARA LA SIM SELECCIONADA EN LA LISTA DE PREFIJOS**********************************

    private void populateSimCards(){
        simLayout = (LinearLayout) findViewById(R.id.llsims);
        // Clearing first lets this run again without doubling the cards.
        simLayout.removeAllViews();
        if(simIds.size() == 0){
            noSimView = new TextView(this);
            noSimView.setText(R.string.nohaysim);
            simLayout.addView(noSimView);
        }else{
            for(int i = 1; i<=simIds.size(); i++){
                if(simIds.get(i-1)==null){
                    simIds.remove(i-1);
                    simIds.add(i-1,"Todo");
                }
                final String sim = (String) simIds.get(i-1);
                simView = new TextView(this);
                simView.setWidth(150);
                simView.setText((String) simIds.get(i-1));
                simView.setBackground(getDrawable(R.drawable.simcard));
                simView.setTextSize(15.0f);
                simView.setPaddingRelative(20,20,20,20);
                // The listener keeps this card's id, so a tap acts on that SIM.
                simView.setOnClickListener(new ConfigSimClickListener(this,sim));
                simLayout.addView(simView);
            }
        }
    }

    public void loadCallsForSim(String sim){
        simSerial = sim;
        String[] columns = {CallLog.Calls.TYPE,CallLog.Calls.NUMBER,CallLog.Calls.PHONE_ACCOUNT_ID};

        Uri callLogUri = CallLog.Calls.CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();

        if (ActivityCompat.checkSelfPermission(ConfigTab.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            // try-with-resources closes the cursor on every path; a null cursor only shows a
            // toast.
            try (Cursor cursor = contentResolver.query(callLogUri, columns, null, null,null)) {


                if (cursor == null) {
                    Toast toast = Toast.makeText(this, R.string.nollamadas, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {

                    if(cursor.moveToFirst()) {
                        int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                        int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                        int phoneColumn = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);

                        do {
                            int type = cursor.getInt(typeColumn);
                            String phoneAccountId = cursor.getString(phoneColumn);
                            String callNumber = cursor.getString(numberColumn);
                            // Numbers shorter than four characters, such as emergency numbers,
                            // have no prefix and are skipped.
                            if (sim.equals("Todo")) {
                                if (type == CallLog.Calls.OUTGOING_TYPE && callNumber.length() >= 4)
                                    callItems.add(0, new CallEntry(callNumber, R.drawable.ic_media_play));
                            } else if (sim.equals(phoneAccountId)) {
                                if (type == CallLog.Calls.OUTGOING_TYPE && callNumber.length() >= 4)
                                    callItems.add(0, new CallEntry(callNumber, R.drawable.ic_media_play));
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        }
    }

    /**
     * True when number is in selectedFilters and prefixes has at least one entry; with prefixes
     * empty the loop never runs and the result is false. Example: selectedFilters {"0412"} and
     * prefixes ["0412", "0414"] give true for "0412".
     */
    public boolean isFilterSelected(String number){
        boolean selected = false;
        for(int i = 0; i < prefixes.size(); i++){
            if(selectedFilters.contains(number)){
                selected = true;
            }
        }
        return selected;
    }

    /**
     * The limits are parsed again from the fields; on the accept path they were just parsed, so
     * the saved values are the validated ones. apply() updates the preferences in memory at once
     * and writes to disk in the background.
     */
    public void saveSettings(){

        try{
            minuteLimit = Integer.parseInt(minutesField.getText().toString());
            expiryDays = Integer.parseInt(expiryField.getText().toString());
            smsLimit = Integer.parseInt(smsField.getText().toString());
        }catch (NumberFormatException e){

        }

        SharedPreferences preferences = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("vencimiento", expiryDays);
        editor.putInt("minutos", minuteLimit);
        editor.putInt("sms", smsLimit);
        // Android treats putString with a null value as removing the key, so with no SIM chip
        // tapped and none saved "simserial" ends up absent.
        editor.putString("simserial", simSerial);
        // selectedFilters is its own HashSet filled by addAll in onCreate, not the set
        // getStringSet returned, so toggling it never touches the stored set.
        editor.putStringSet("filtros", selectedFilters);
        editor.putBoolean("configurado", configured);
        editor.putInt("conteofact", billingOption);
        editor.apply();
    }

    /**
     * Collects the distinct phone account ids of outgoing calls into simIds in first-seen order;
     * contains keeps duplicates out, so a null id is added at most once. Without READ_CALL_LOG
     * simIds is left as it was.
     */
    public void loadSimIds(){

        String[] columns = {CallLog.Calls.TYPE,CallLog.Calls.NUMBER,CallLog.Calls.PHONE_ACCOUNT_ID};

        Uri callLogUri = CallLog.Calls.CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();

        if (ActivityCompat.checkSelfPermission(ConfigTab.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            try (Cursor cursor = contentResolver.query(callLogUri, columns, null, null,null)) {


                if (cursor == null) {
                    Toast toast = Toast.makeText(this, R.string.nollamadas, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {

                    // An empty log leaves simIds empty, so populateSimCards shows the no-SIM text.
                    if(cursor.moveToFirst()) {
                        int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                        int phoneColumn = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);

                        do {
                            int type = cursor.getInt(typeColumn);
                            String phoneAccountId = cursor.getString(phoneColumn);
                            if(type == CallLog.Calls.OUTGOING_TYPE){
                                if(!simIds.contains(phoneAccountId)){
                                    simIds.add(phoneAccountId);
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                }
            }
        }

    }

//****************************************************************************METODOS PARA LIMPIAR PREFIJOS IDENTICOS*******************************************************************

    public void groupCallsByPrefix(){

        // Reduces callItems to four-character prefixes. Every number needs at least four
        // characters, since substring(0, 4) throws otherwise; loadCallsForSim skips shorter ones.
        // With no calls loaded it only shows a toast.
        List<CallEntry> listCallsFull = callItems;
        List<String> listCallsCompact;
        List<String> listPrefix = new ArrayList();
        Iterator iter = listCallsFull.iterator();
        listCallsCompact = new ArrayList();

        // With nothing loaded only a toast shows, and prefixItems and prefixes stay as they were.
        if(callItems.size() == 0){
            Toast.makeText(this, R.string.nollamadas, Toast.LENGTH_SHORT).show();

        }else{
            while(iter.hasNext()){
                String number = ((CallEntry) iter.next()).getNumber();
                listCallsCompact.add(number);
            }

            // Entry i's prefix is kept when some entry b at or after i has a different prefix.
            // Example: 0412111, 0414222, 0412333 give 0412 at i=0 (b=1 differs) and 0414 at i=1
            // (b=2 differs); i=2 only meets itself, and i equal to the size runs no inner pass.
            for(int i = 0; i<= listCallsCompact.size(); i++) {
                    for (int b = listCallsCompact.size() - 1; b >= i; b--) {
                        if (!listCallsCompact.get(i).substring(0, 4).equals(listCallsCompact.get(b).substring(0, 4))) {
                            if (!listPrefix.contains(listCallsCompact.get(i).substring(0, 4))) {
                                listPrefix.add(listCallsCompact.get(i).substring(0, 4));
                            }
                        }
                    }
            }

            // The last entry's prefix is never taken at the last index by the loop above, so it is
            // appended here unless an earlier entry gave it; with only A, A the loop adds nothing
            // and this line gives A, with A, B, A it adds nothing.
            if (!listPrefix.contains(listCallsCompact.get(listCallsCompact.size()-1).substring(0, 4)))
                listPrefix.add(listCallsCompact.get(listCallsCompact.size()-1).substring(0, 4));

            // Walking listPrefix backwards and inserting at index 0 puts the new prefixes at the
            // front in listPrefix order, ahead of older rows; both lists get the same insert so
            // their indexes stay aligned. Example: [0412, 0414] ends as 0412, 0414, then earlier
            // rows.
            for(int i = listPrefix.size()-1; i >= 0; i--){
                prefixItems.add(0,new CallEntry(listPrefix.get(i), R.drawable.ic_media_play));
                prefixes.add(0, listPrefix.get(i));
            }


        }
    }

//*******************************************************************METODOS PARA ELEMENTOS DEL MENU*******************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configtab, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The prefix comes from the row's tvCTfiltro text rather than from position, so it is
        // whatever FilterAdapter wrote there.
        TextView filterText = (TextView) view.findViewById(R.id.tvCTfiltro);
        String filtro = filterText.getText().toString();
        // Toggles the prefix with a long toast either way; nothing is stored until accept. While
        // prefixes is empty isFilterSelected answers false, so a tap only adds.
        if(!isFilterSelected(filtro)) {
            selectedFilters.add(filtro);
            Toast.makeText(this, getResources().getString(R.string.filtroadd) + " " + filtro, Toast.LENGTH_LONG).show();
        }else{
            selectedFilters.remove(filtro);
            Toast.makeText(this, getResources().getString(R.string.filtroeliminado) + " " + filtro, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the billing spinner is handled; positions other than 0 and 1 leave billingOption
        // unchanged.
        switch (parent.getId()){
            case R.id.spfacuracion:
                if(position == 0){
                    billingOption = 1;
                }
                else if(position == 1){
                    billingOption = 2;
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Starts Primera with a new intent; this activity is not finished.
        if(id==R.id.atras){
            Intent pantallaInicio = new Intent(this, Primera.class);
            startActivity(pantallaInicio);
        }

        if(id==R.id.ayudaconfigtab){

            ConfigHelpCancelListener avisoAyudaConfigListener = new ConfigHelpCancelListener(this);
            AlertDialog.Builder ayudaConfigDialog = new AlertDialog.Builder(this);

            // setCancelable(false) keeps back presses and outside taps from closing it, so the
            // Aceptar button with ConfigHelpCancelListener closes it.
            ayudaConfigDialog.setMessage(R.string.ayudamensaje)
                    .setCancelable(false)
                    .setPositiveButton(R.string.aceptar, avisoAyudaConfigListener);

            AlertDialog ayudaConfigDialogo = ayudaConfigDialog.create();
            ayudaConfigDialogo.show();

        }

        if(id==R.id.aceptar){

            // Parsing runs only when all three fields are filled; otherwise a toast shows and the
            // check below runs on the last parsed values, 0 before any parse.
            if(!minutesField.getText().toString().equals("") && !expiryField.getText().toString().equals("") && !smsField.getText().toString().equals("")){

                try{
                    minuteLimit = Integer.parseInt(minutesField.getText().toString());
                    expiryDays = Integer.parseInt(expiryField.getText().toString());
                    smsLimit = Integer.parseInt(smsField.getText().toString());
                }catch (NumberFormatException e){
                    // A value too large for an int fails the check below instead of leaving the
                    // previous values to be saved.
                    expiryDays = 0;
                }
            }else{
                Toast.makeText(this, R.string.msjvacio, Toast.LENGTH_SHORT).show();
            }

            // Accepts 1 to 31 expiry days and at least one minute and one SMS. Example: 15, 200,
            // 50 passes; 0 or 32 days shows the diaerror toast and nothing is saved.
            if(expiryDays>31 || expiryDays<1 || minuteLimit < 1 || smsLimit < 1){
                Toast.makeText(this,R.string.diaerror,Toast.LENGTH_SHORT).show();
            }else{
                // configured must be set before saveSettings so "configurado" is stored as true.
                configured = true;
                saveSettings();
                Intent pantallaInicio = new Intent(this, Primera.class);
                startActivity(pantallaInicio);
            }



        }


        // The super call's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
