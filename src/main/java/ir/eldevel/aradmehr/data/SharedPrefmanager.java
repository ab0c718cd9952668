/*
 * Handles the first-launch flag in its own preferences file and a second view of the login data in
 * the file SharedPref uses. getInstance keeps one lazily created instance, but the constructor is
 * public too, and every construction overwrites the static context that all instances then use.
 * Logging in stores the full name and phone; isLoggedIn and getUser read them back, and logout
 * clears only the login file, so the first-launch flag survives a logout.
 */
package ir.eldevel.aradmehr.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ir.eldevel.aradmehr.activity.LoginActivity;
import ir.eldevel.aradmehr.model.User;

public class SharedPrefmanager {

    private static final String SHARED_PREF_NAME = "limoovausersave";
    private static final String KEY_FULLNAME = "keyfullname";
    private static final String KEY_PHONE = "keyphone";
    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static SharedPrefmanager mInstance;
    /**
     * Static and replaced by each constructor call, so an older instance also works against the
     * most recently passed context.
     */
    private static Context mCtx;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so both files are private to the app.
     */
    int PRIVATE_MODE = 0;

    public SharedPrefmanager(Context context) {
        mCtx = context;
        pref = mCtx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Uses commit(), which writes synchronously on the calling thread, through the editor created
     * once in the constructor.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }


    public static synchronized SharedPrefmanager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefmanager(context);
        }
        return mInstance;
    }

    /**
     * KEY_PHONE differs from the mobile key in SharedPref, so a phone stored here is not returned
     * by SharedPref.getMobileNumber.
     */
    public void userLogin(User user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_FULLNAME, user.getFullname());
        editor.putString(KEY_PHONE, user.getPhone());
        editor.apply();
    }

    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        return sharedPreferences.getString(KEY_FULLNAME, null) != null;
    }

    /**
     * Absent values come back as null fields in the new User rather than as a null result.
     */
    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        return new User(
                sharedPreferences.getString(KEY_FULLNAME, null),
                sharedPreferences.getString(KEY_PHONE, null)
        );
    }

    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        mCtx.startActivity(new Intent(mCtx, LoginActivity.class));
    }

}
