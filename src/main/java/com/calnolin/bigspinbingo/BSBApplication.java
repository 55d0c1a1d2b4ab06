/*
 * Application subclass whose startup only runs the base CYWApplication startup.
 */
package com.calnolin.bigspinbingo;

import com.bradaza.cywjavalib.CYWApplication;

public class BSBApplication extends CYWApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
