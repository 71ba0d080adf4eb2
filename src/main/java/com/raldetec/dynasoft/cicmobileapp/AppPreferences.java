/*
 * Keeps two boolean flags in the private preferences file "cic_app". The constructor opens the
 * file and creates one editor. Both setters write through that editor and call commit(), which
 * writes synchronously, so the value is on disk before the setter returns.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context context;
    public AppPreferences(Context context){
        this.context=context;
        String PREF_NAME = "cic_app";
        prefs = context.getSharedPreferences(PREF_NAME, mode);
        editor = prefs.edit();
    }

    public boolean isFlagSet(){
        // A key that was never written reads as true, both here and in isLoggedIn, so a fresh
        // install reports both flags as set.
        return prefs.getBoolean("true", true);
    }

    public boolean isLoggedIn(){
        return prefs.getBoolean("logged_in", true);
    }

    public void setFlag(boolean flag){
        editor.putBoolean("true",flag);
        editor.commit();
    }
    public void setLoggedIn(boolean loggedIn){
        editor.putBoolean("logged_in",loggedIn);
        editor.commit();
    }
}
