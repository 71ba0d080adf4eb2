/*
 * Builds a TLS SSLContext with the default key managers and a new SecureRandom. Its socket factory
 * becomes the default for every HttpsURLConnection the process opens afterwards. The context
 * parameter is not used.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslSetup  {

    public static void initSslContext(Context context) {

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null trust managers keep the platform's default certificate validation
            sc.init(null, null, new java.security.SecureRandom());


            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // On failure the error is only printed, and the previous default socket factory stays
            // in place.
            e.printStackTrace();
        }
    }
}
