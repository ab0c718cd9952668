/*
 * Keeps the signed-in user's name, role, mobile, id and token, a Gson-serialized Info copy and
 * notification flags in one private preferences file. Login state is just whether a full name is
 * stored. Writes use apply(), which updates the in-memory copy at once and writes to disk later,
 * so a read right after a write sees the new value. The file name and full-name key are the same
 * as in SharedPrefmanager, so both classes read and clear the same login data.
 */
package ir.eldevel.aradmehr.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import ir.eldevel.aradmehr.activity.LoginActivity;
import ir.eldevel.aradmehr.model.Info;

public class SharedPref {

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences prefs;

    private static final String SHARED_PREF_NAME = "limoovausersave";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FULLNAME = "keyfullname";
    private static final String KEY_ROLE = "keyrole";
    private static final String KEY_LON = "lon";
    private static final String KEY_LAT = "lat";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String REGCHEF = "_.REGCHEF";
    private static final String INFO_DATA = "_.INFO_DATA_KEY";
    private static final String BUYER_PROFILE = "_.BUYER_PROFILE_KEY";
    private static final String CART = "_.CART";
    private static final String TOKEN = "_.TOKEN";
    private static final String NOTIF = "_.NOTIF";
    private static final String SHOWBADGE = "_.SHOWBADGE";
    private static final String HOUR = "_.HOUR";
    private static final String NITEMTYPE = "_.NITEMTYPE";
    private static final String NITEMID = "_.NITEMID";
    private static final String FIRST_LAUNCH = "_.FIRST_LAUNCH";

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a boxed Boolean; true as soon as setloginfullname has stored any non-null name,
     * whatever else is missing.
     */
    public Boolean isLoggedIn() {
        return sharedPreferences.getString(KEY_FULLNAME, null) != null;
    }

    public void setloginfullname(String name) {
        sharedPreferences.edit().putString(KEY_FULLNAME, name).apply();
    }
    public void setrole(String role) {
        sharedPreferences.edit().putString(KEY_ROLE, role).apply();
    }

    public String getloginfullname() {
        return sharedPreferences.getString(KEY_FULLNAME, null);
    }

    public String getrole() {
        return sharedPreferences.getString(KEY_ROLE, null);
    }

    public void setMobileNumber(String number)
    {
        sharedPreferences.edit().putString(KEY_MOBILE_NUMBER, number).apply();
    }
    public String getMobileNumber()
    {
       return sharedPreferences.getString(KEY_MOBILE_NUMBER, null);
    }

    public void setuserid( String id){
        sharedPreferences.edit().putString(KEY_USER_ID,id).apply();
    }

    public String getuserid() {
        return sharedPreferences.getString(KEY_USER_ID, null);
    }

    public void settoken( String token){
        sharedPreferences.edit().putString(TOKEN,token).apply();
    }

    public String gettoken() {
        return sharedPreferences.getString(TOKEN, null);
    }

    /**
     * Clears the entire file, not just the login keys. Token, info data, notification flags and
     * never-ask-again flags all go, then LoginActivity starts: MainActivity needs a stored role.
     */
    public void logout() {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The key is chosen by the caller and lives in the same file as the fixed keys above; an
     * unknown key reads as false.
     */
    public void setNeverAskAgain(String key, boolean status) {
        sharedPreferences.edit().putBoolean(key, status).apply();
    }

    public boolean getNeverAskAgain(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * A null argument returns null and leaves any stored Info untouched. Otherwise the method
     * returns a fresh object parsed back from the stored JSON rather than the argument itself.
     */
    public Info setInfoData(Info infoData) {
        if (infoData == null) {
            return null;
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(infoData, Info.class);
            sharedPreferences.edit().putString(INFO_DATA, json).apply();
            return getInfoData();
        }
    }

    public void clearInfoData() {
        // Putting null removes the key, so getInfoData then returns null and isInfoLoaded returns
        // false.
        sharedPreferences.edit().putString(INFO_DATA, null).apply();
    }

    /**
     * Parses the stored JSON again on every call, so each call returns a new Info instance and
     * edits to one do not reach the stored copy.
     */
    public Info getInfoData() {
        String infoDataStr = sharedPreferences.getString(INFO_DATA, null);
        if (infoDataStr == null) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(infoDataStr, Info.class);
        }
    }

    public boolean isInfoLoaded() {
        return getInfoData() != null;
    }


    /**
     * Get_Boolean defaults to false, so both notification flags read false until they are set.
     */
    public boolean hasnotif() {
        return Get_Boolean(NOTIF);
    }

    public void setnotif(boolean notif) {
        Set_Boolean(NOTIF,notif);
    }

    public String getnotifitemtype(){return Get_String(NITEMTYPE);}

    public void setnotifitemtype( String type){Set_String(NITEMTYPE,type);}

    public boolean newnotif() {
        return Get_Boolean(SHOWBADGE);
    }

    public void setnewnotif(boolean notif) {
        Set_Boolean(SHOWBADGE,notif);
    }

    private void Set_Boolean(String what,Boolean set) {
        sharedPreferences.edit().putBoolean(what,set).apply();
    }

    private boolean Get_Boolean(String what) {
        return sharedPreferences.getBoolean(what,false);
    }

    private void Set_String(String what,String set) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(what,set);
        editor.apply();
    }

    /**
     * A missing string reads as "0", not null, so getnotifitemtype returns "0" before any type is
     * stored.
     */
    private String Get_String(String what) {
        return sharedPreferences.getString(what,"0");
    }

}
