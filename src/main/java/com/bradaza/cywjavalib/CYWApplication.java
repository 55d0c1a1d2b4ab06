/*
 * The application class's only start-up work is to hand itself to
 * CRMManager.RegisterCRMInActivity, ahead of the superclass onCreate.
 */
package com.bradaza.cywjavalib;

import android.app.Application;

/**
 * Base application of the games built on this library. CleverTap has to see the activity
 * lifecycle from the first activity on, so its callback is registered before anything else.
 */
public class CYWApplication extends Application {

    @Override
    public void onCreate() {
        CRMManager.RegisterCRMInActivity(this);
        super.onCreate();
    }
}
