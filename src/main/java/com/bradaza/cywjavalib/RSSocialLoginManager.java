/*
 * Holds the Google sign-in result in public static fields for the engine to read, and runs the
 * regular sign-in that is used when One Tap is not. ShowGoogleLoginWithoutOneTap starts Google's
 * sign-in intent from CYWActivity._activity. onActivityResult, reached through CYWActivity, parses
 * the returned account, fills the fields and calls the native success or failure callback. The
 * start call needs CYWActivity._activity to be set already.
 */
package com.bradaza.cywjavalib;

import android.content.Intent;

import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * The Google sign-in state that the engine reads, and its callbacks into the engine. One Tap runs
 * in GoogleLoginActivity; where it is unavailable, the regular Google sign-in runs from the game
 * activity and its result comes back through CYWActivity.onActivityResult.
 */
public class RSSocialLoginManager {

    /** Request code of the regular Google sign-in. */
    public static final int RC_GOOGLE_SIGN_IN = 9001;

    public static SignInClient oneTapClient;
    /**
     * These start as empty strings, not null, and hold the ID token, e-mail and photo URL of the
     * last success.
     */
    public static String googleLoginID = "";
    public static String googleLoginUserEmail = "";
    public static String googleLoginProfilePicUrl = "";
    /**
     * Set true on success and never reset in this class.
     */
    public static boolean isGoogleSigin = false;

    /** Starts the regular Google sign-in, asking for an ID token and the e-mail. */
    public static void ShowGoogleLoginWithoutOneTap() {
        CYWActivity activity = CYWActivity._activity;
        // Requesting an ID token for the web client ID from resources is what lets getIdToken
        // return a token afterwards.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    /** Takes the regular sign-in's result and reports it to the engine. */
    public static void onActivityResult(int requestCode, Intent data) {
        // CYWActivity forwards every result, so anything but RC_GOOGLE_SIGN_IN is left alone.
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when the sign-in failed or was cancelled, which leads
            // to the failure callback. The fields then keep their old values.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            googleLoginID = account.getIdToken();
            googleLoginUserEmail = account.getEmail();
            // A missing photo becomes an empty string, so the field stays non-null.
            googleLoginProfilePicUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            isGoogleSigin = true;
            // The regular path reports through the same native callbacks as One Tap, so the engine
            // handles both the same way.
            nativeGoogleLoginWithOneTapSuccessCallback();
        } catch (ApiException e) {
            nativeGoogleLoginWithOneTapFailedCallback();
        }
    }

    public static native void nativeGoogleLoginWithOneTapSuccessCallback();

    public static native void nativeGoogleLoginWithOneTapFailedCallback();
}
