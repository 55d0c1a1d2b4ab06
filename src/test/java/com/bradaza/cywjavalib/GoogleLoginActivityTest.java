/*
 * Exercises GoogleLoginActivity and RSSocialLoginManager against hand-built results in the form
 * Google Play services returns. It covers three cases: the fallback to the regular sign-in when
 * One Tap does not go ahead, a successful One Tap credential, and a cancelled One Tap. Each test
 * first starts the game, so CYWActivity._activity is set. It also resets the token and the flag,
 * so a stale success cannot satisfy the checks. The engine callback is read back from the
 * cocos2dcpp.last property.
 */
package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calnolin.bigspinbingo.BigSpinBingo;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;

import java.lang.reflect.Constructor;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: Google sign-in, One Tap and its fallback, as Google Play services answers them. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {

    /**
     * The request code the One Tap result comes back with. It must match the one
     * GoogleLoginActivity uses.
     */
    private static final int REQ_ONE_TAP = 2;

    private BigSpinBingo game;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(BigSpinBingo.class);
        // A non-empty old token lets the fallback test show that the token is cleared to an empty
        // string.
        RSSocialLoginManager.googleLoginID = "old-token";
        RSSocialLoginManager.isGoogleSigin = false;
    }

    /** One Tap's result as Google Play services sends it. */
    private static Intent oneTapResult(Status status, SignInCredential credential) {
        Intent data = new Intent();
        // The result is serialised into the intent extras the way Play services writes it, under
        // "status" and, on success, "sign_in_credential".
        SafeParcelableSerializer.serializeToIntentExtra(status, data, "status");
        // With a null credential only the status is sent, as for a dismissed prompt.
        if (credential != null) {
            SafeParcelableSerializer.serializeToIntentExtra(credential, data, "sign_in_credential");
        }
        return data;
    }

    @Test
    public void withoutOneTapTheRegularSignInRunsFromTheGame() {
        GoogleLoginActivity login = Robolectric.setupActivity(GoogleLoginActivity.class);
        // The main looper is idled, at most 100 rounds, so the One Tap request's listeners can run
        // and the activity can fall back and finish.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(login.isFinishing());
        // The fallback clears the previous token before the regular sign-in starts.
        assertEquals("", RSSocialLoginManager.googleLoginID);
        // The regular sign-in is started for a result from the game activity, not the login
        // activity, so its result reaches CYWActivity.onActivityResult.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(RSSocialLoginManager.RC_GOOGLE_SIGN_IN, signIn.requestCode);

        // The account carries the token "regular-token", the e-mail and a photo URL, which the
        // checks below expect in the manager's fields.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", "regular-token", "player@example.com",
                null, null, null, Uri.parse("https://example.com/p.png"), 0L, "1", new HashSet<>());
        // The extras imitate the sign-in activity's reply, which
        // GoogleSignIn.getSignedInAccountFromIntent parses.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals("regular-token", RSSocialLoginManager.googleLoginID);
        assertEquals("player@example.com", RSSocialLoginManager.googleLoginUserEmail);
        assertEquals("https://example.com/p.png", RSSocialLoginManager.googleLoginProfilePicUrl);
        assertTrue(RSSocialLoginManager.isGoogleSigin);
        assertEquals("nativeGoogleLoginWithOneTapSuccessCallback", System.getProperty("cocos2dcpp.last"));
    }

    @Test
    public void aOneTapTokenIsKeptSavedAndReported() throws Exception {
        // Only onCreate runs. The One Tap result is then delivered directly, instead of coming
        // from a prompt.
        ActivityController<GoogleLoginActivity> controller = Robolectric.buildActivity(GoogleLoginActivity.class).create();
        // The credential is built by reflection, with the e-mail as its id, the display name, a
        // photo URI and the ID token "one-tap-token".
        Constructor<SignInCredential> make = SignInCredential.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, Uri.class, String.class, String.class, String.class,
                com.google.android.gms.fido.fido2.api.common.PublicKeyCredential.class);
        make.setAccessible(true);
        SignInCredential credential = make.newInstance("player@example.com", "Player", null, null,
                Uri.parse("https://example.com/p.png"), null, "one-tap-token", null, null);
        GoogleLoginActivity login = controller.get();

        shadowOf(login).callOnActivityResult(REQ_ONE_TAP, Activity.RESULT_OK, oneTapResult(Status.RESULT_SUCCESS, credential));

        // The One Tap path fills the same fields as the regular path and also saves the token to
        // shared preferences.
        assertEquals("one-tap-token", RSSocialLoginManager.googleLoginID);
        assertEquals("player@example.com", RSSocialLoginManager.googleLoginUserEmail);
        assertEquals("https://example.com/p.png", RSSocialLoginManager.googleLoginProfilePicUrl);
        assertEquals("one-tap-token", login.getSharedPreferences("loginPreferencesGoogle", Context.MODE_PRIVATE)
                .getString("googleLoginIDToken", null));
        assertTrue(RSSocialLoginManager.isGoogleSigin);
        assertEquals("nativeGoogleLoginWithOneTapSuccessCallback", System.getProperty("cocos2dcpp.last"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCancelledOneTapIsReportedAsFailed() {
        GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class).create().get();

        // A CANCELED status with no credential is how a dismissed prompt is reported.
        shadowOf(login).callOnActivityResult(REQ_ONE_TAP, Activity.RESULT_CANCELED,
                oneTapResult(new Status(CommonStatusCodes.CANCELED), null));

        assertEquals("nativeGoogleLoginWithOneTapFailedCallback", System.getProperty("cocos2dcpp.last"));
        assertTrue(login.isFinishing());
        // The flag was reset in @Before, so false shows the cancel did not count as a sign-in, and
        // the null below shows no token was saved.
        assertFalse(RSSocialLoginManager.isGoogleSigin);
        assertNull(login.getSharedPreferences("loginPreferencesGoogle", Context.MODE_PRIVATE)
                .getString("googleLoginIDToken", null));
    }
}
