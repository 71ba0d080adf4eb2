/*
 * Gives screens one entry point that sets up the SSL context for a given Context.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;

public class ActivityInitializer {

    public static void init(Context context) {
        SslSetup.initSslContext(context);
    }
}
