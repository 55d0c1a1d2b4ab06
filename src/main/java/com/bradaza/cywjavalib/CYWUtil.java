/*
 * A process-wide singleton that stores values set from outside: the Context, the billing store and
 * its keys, the target store and the Amazon flag. Of these, only the Context can be read back.
 */
package com.bradaza.cywjavalib;

import android.content.Context;

/**
 * Holds the game's context and its store settings: the store billing is enabled for, with both
 * parts of its key, the store the build targets and whether it is the Amazon app.
 */
public class CYWUtil {

    public enum BILLING_STORE { GOOGLE }

    /**
     * Created eagerly with the class, so GetInstance never returns null and every caller shares
     * one object.
     */
    private static final CYWUtil instance = new CYWUtil();

    /**
     * Null until SetContext is called. StartTest expects the started game activity here.
     */
    private Context context;
    private BILLING_STORE billingStore;
    private String billingKey;
    private String billingHexKey;
    private BILLING_STORE targetStore;
    private boolean amazonApp;

    public static CYWUtil GetInstance() {
        return instance;
    }

    public void EnableBilling(BILLING_STORE store, String key, String hexKey) {
        // Each call replaces all three billing values together.
        billingStore = store;
        billingKey = key;
        billingHexKey = hexKey;
    }

    public void SetContext(Context context) {
        this.context = context;
    }

    public Context GetContext() {
        return context;
    }

    public void SetAmazonApp(boolean amazonApp) {
        this.amazonApp = amazonApp;
    }

    public void SetTargetStore(BILLING_STORE store) {
        targetStore = store;
    }
}
