/*
 * Reads and writes a few app settings in two SharedPreferences stores: the default one for device
 * id, first-time flag and category id, and a private file named by DEFAULT for the call flag,
 * user-accessed flag and saved date. Every method looks up its store from the given Context and
 * opens its own edit, so calls need no order and an instance carries nothing between them. A key
 * kept in one store is not seen by the other, so moving a key to the other store loses values
 * already saved. Missing strings read back as "" and missing booleans as false.
 */
package com.nortalio.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PreferenceStore {
    private final String LOG_TAG = PreferenceStore.class.getSimpleName();
    private final String DEVICE_ID = "androidDeviceId";
    private final String FIRST_TIME = "firstTime";
    private final String FIRST_CALL = "firstCall";
    private final String CATEGORY_ID = "category_id";
    private final String CURRENT_DATE = "currentDate";
    private final String USER_ACCESS = "userAccessed";
    private final String DEFAULT = "MyInfo";

    /**
     * Overwritten by each method before use; only scratch between the lookup and the edit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preEdit;

    public void saveDEVICE_ID(Context ctx, String device){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        preEdit = preferences.edit();
        // Null is stored as "", which the getter also returns for a missing key, so a saved null
        // and an absent id read the same.
        preEdit.putString(DEVICE_ID,device == null ? "" : device);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after already sees the new value.
        preEdit.apply();

    }

    public String getDEVICE_ID(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString(DEVICE_ID,"");
    }

    public void saveFIRST_CALL(Context ctx, boolean first){
        Log.i(LOG_TAG,"Set call permission save: " + first);
        // Uses the private DEFAULT file, unlike the device id and first-time values.
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        preEdit = preferences.edit();
        preEdit.putBoolean(FIRST_CALL,first);
        preEdit.apply();

    }

    public boolean getFIRST_CALL(Context ctx){
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        boolean r = preferences.getBoolean(FIRST_CALL,false);
        Log.i(LOG_TAG,"Get call permission save: " + r);
        return r;
    }


    public void saveFIRST_TIME(Context ctx, boolean first){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        preEdit = preferences.edit();
        preEdit.putBoolean(FIRST_TIME,first);
        preEdit.apply();

    }

    public boolean getFIRST_TIME(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getBoolean(FIRST_TIME,false);
    }

    public void setUserAccessed(Context ctx, boolean accepted){
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        preEdit = preferences.edit();
        preEdit.putBoolean(USER_ACCESS,accepted);
        preEdit.apply();
    }

    public boolean getUserAccessed(Context ctx){
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        return preferences.getBoolean(USER_ACCESS,false);
    }

    public void saveCATEGORY_ID(Context ctx, String id){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        preEdit = preferences.edit();
        preEdit.putString(CATEGORY_ID,id == null ? "" : id);
        preEdit.apply();

    }

    public String getCATEGORY_ID(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString(CATEGORY_ID,"");
    }



    public void saveCURRENT_DATE(Context ctx,  String date){
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        preEdit = preferences.edit();
        preEdit.putString(CURRENT_DATE,date == null ? "" : date);
        preEdit.apply();

    }

    /**
     * Reads what saveCURRENT_DATE wrote to the same private file; CustomDate.compareTime parses
     * it.
     */
    public String getSavedDATE(Context ctx){
        preferences = ctx.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        return preferences.getString(CURRENT_DATE,"");
    }


}
