/*
 * Checks the push-permission flow end to end. ShowPushPermission makes CleverTap start its
 * InAppNotificationActivity, which requests POST_NOTIFICATIONS, and the user's answer reaches an
 * engine callback. Once the permission is granted, the prompt answers at once without starting an
 * activity. After UnRegisterPushPermissionListener, no callback arrives at all.
 */
package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnolin.bigspinbingo.BigSpinBingo;
import com.clevertap.android.sdk.InAppNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: the push permission prompt and the user's answer, reported to the engine. */
@RunWith(RobolectricTestRunner.class)
public class CRMPushPermissionTest {

    /**
     * A system property that holds the name of the last engine callback made.
     */
    private static final String ENGINE = "cocos2dcpp.last";

    @Test
    public void theAnswerReachesTheEngineUntilTheListenerIsRemoved() {
        BigSpinBingo game = Robolectric.setupActivity(BigSpinBingo.class);

        // CleverTap prompts in its own activity, which asks Android for the permission; the user denies it.
        CRMManager.ShowPushPermission();
        Intent prompt = shadowOf(game).getNextStartedActivity();
        assertEquals(InAppNotificationActivity.class.getName(), prompt.getComponent().getClassName());
        // The started intent is replayed into a real activity, because Robolectric does not launch
        // started activities by itself.
        InAppNotificationActivity asking = Robolectric.buildActivity(InAppNotificationActivity.class, prompt).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Delivers the denial with the request code the activity used, as Android would.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("pushPermissionDeniedCallback", System.getProperty(ENGINE));

        // Allowed later in the settings: the next prompt answers at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CRMManager.ShowPushPermission();
        assertEquals("pushPermissionAllowedCallback", System.getProperty(ENGINE));

        // Cleared so that a null afterwards means no callback at all, not just a repeat of the
        // "allowed" one.
        System.clearProperty(ENGINE);
        CRMManager.UnRegisterPushPermissionListener();
        CRMManager.ShowPushPermission();
        assertNull(System.getProperty(ENGINE));
    }
}
