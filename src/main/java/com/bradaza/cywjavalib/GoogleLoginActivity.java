/*
 * Runs Google One Tap sign-in in a short-lived activity and hands the result to
 * RSSocialLoginManager through its static fields and native callbacks. onCreate builds a request
 * that offers saved passwords and Google ID tokens, begins sign-in on a client stored on the
 * manager, and launches the returned intent. If One Tap cannot begin, it clears the login id,
 * switches to the regular sign-in flow and finishes. onActivityResult reads the credential through
 * that same client, stores and persists the ID token on success, reports failure otherwise, and
 * finishes.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GoogleLoginActivity extends Activity {

  private static final String TAG = "Google";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Kept on the manager so onActivityResult decodes the result with the same client that began
    // sign-in.
    RSSocialLoginManager.oneTapClient = Identity.getSignInClient(this);
    signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                    BeginSignInRequest.PasswordRequestOptions.builder()
                            .setSupported(true)
                            .build())
            .setGoogleIdTokenRequestOptions(
                    BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                            .setSupported(true)
                            .setServerClientId(getString(R.string.default_web_client_id))
                            .setFilterByAuthorizedAccounts(false)
                            .build())
            .setAutoSelectEnabled(true)
            .build();

    RSSocialLoginManager.oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener(this, new OnSuccessListener<BeginSignInResult>() {
              @Override
              public void onSuccess(BeginSignInResult result) {
                try {
                  // The result comes back to onActivityResult under REQ_ONE_TAP.
                  startIntentSenderForResult(
                          result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                          null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                  Log.e(TAG, "Couldn't start One Tap UI: "
                          + e.getLocalizedMessage());
                  // If the One Tap UI cannot start, failure is reported to native code and the
                  // activity closes.
                  RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
                  finish();
                }
              }
            })
            .addOnFailureListener(this, new OnFailureListener() {
              @Override
              public void onFailure(Exception e)
              {
                // One Tap is unavailable; fall back to the regular Google sign-in.
                Log.d(TAG, e.getLocalizedMessage());
                RSSocialLoginManager.googleLoginID = "";
                RSSocialLoginManager.ShowGoogleLoginWithoutOneTap();
                finish();
              }
            });
  }

  private static final int REQ_ONE_TAP = 2;  // Can be any integer unique to the Activity.

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only REQ_ONE_TAP is handled; other request codes return without finishing the activity.
    switch (requestCode) {
      case REQ_ONE_TAP:
        try {
          // Throws ApiException when the dialog was closed or no credential could be read; those
          // cases are handled in the catch below.
          SignInCredential credential = RSSocialLoginManager.oneTapClient.getSignInCredentialFromIntent(data);
          if(credential == null)
          {
            finish();
            return;
          }
          String idToken = credential.getGoogleIdToken();
          String username = credential.getId();
          String password = credential.getPassword();
          // Stays an empty string when the credential has no profile picture URI.
          String googleLoginPicUrl = "";
          if(credential.getProfilePictureUri() != null)
              googleLoginPicUrl = credential.getProfilePictureUri().toString();
          if (idToken != null) {
            // Store the ID token and report the successful sign-in to native code.
            Log.d(TAG, "Got ID token.");
            Log.d(TAG, username);
            RSSocialLoginManager.googleLoginID = idToken;
            RSSocialLoginManager.googleLoginUserEmail = username;
            RSSocialLoginManager.googleLoginProfilePicUrl = googleLoginPicUrl;
            // commit writes synchronously, so the token is already saved in the private
            // preferences when the success callback runs.
            SharedPreferences loginPreferences = getSharedPreferences("loginPreferencesGoogle", MODE_PRIVATE);
            SharedPreferences.Editor loginEditor = loginPreferences.edit();
            loginEditor.putString("googleLoginIDToken", RSSocialLoginManager.googleLoginID);
            loginEditor.commit();
            // Set before the callback so native code sees the signed-in flag when it is notified.
            RSSocialLoginManager.isGoogleSigin = true;
            RSSocialLoginManager.nativeGoogleLoginWithOneTapSuccessCallback();

          } else if (password != null) {
            // Saved passwords are not used for login; report a failure.
            Log.d(TAG, "Got password.");
            RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
          }
        } catch (ApiException e) {
          // Every status reports failure and finishes; the cases differ only in their log text,
          // and a cancel also clears showOneTapUI.
          switch (e.getStatusCode()) {
            case CommonStatusCodes.CANCELED:
              Log.d(TAG, "One-tap dialog was closed.");
              showOneTapUI = false;
              RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
              finish();
              break;
            case CommonStatusCodes.NETWORK_ERROR:
              Log.d(TAG, "One-tap encountered a network error.");
              RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
              finish();
              break;
            default:
              Log.d(TAG, "Couldn't get credential from result."
                      + e.getLocalizedMessage());
              RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
              finish();
              break;
          }
          return;
        }
        finish();
        return;
    }
  }

  /**
   * Built in onCreate and used only for its beginSignIn call.
   */
  private BeginSignInRequest signInRequest;
  private BeginSignInRequest signUpRequest;
  private boolean showOneTapUI = true;
}
