/*
 * The game's base activity. On creation it publishes itself in the static _activity, then sets up
 * the CRM, and only then lets the engine activity build its view. It also forwards every activity
 * result to the Google sign-in handler and gives the engine the text of raw resources.
 */
package com.bradaza.cywjavalib;

import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base activity of the games built on this library: the engine's activity, made the running one
 * and joined to the CRM when it is created.
 */
public class CYWActivity extends Cocos2dxActivity {

    /** The running game activity, for the static calls that the engine makes. */
    public static CYWActivity _activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set first, so static callers find this activity while the CRM and the engine
        // start.
        _activity = this;
        CRMManager.InitializeCRMInActivity(getApplication());
        super.onCreate(savedInstanceState);
    }

    /** The regular Google sign-in reports here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and RSSocialLoginManager ignores all but its own request
        // code.
        RSSocialLoginManager.onActivityResult(requestCode, data);
    }

    /** Returns the text of a raw resource. */
    public String LoadText(int resourceId) {
        try (InputStream in = getResources().openRawResource(resourceId)) {
            // The whole resource is read as UTF-8. An I/O error becomes an unchecked
            // IllegalStateException, so callers need no throws clause.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the key part on as it is given. */
    public String HexKey(String key) {
        return key;
    }
}
