/*
 * Starts the game so CleverTap exists, then calls each CRMManager profile setter. It polls
 * CleverTap's stored profile under the key each setter writes and compares the values as strings.
 */
package com.bradaza.cywjavalib;

import static com.calnolin.bigspinbingo.TestSupport.poll;
import static org.junit.Assert.assertEquals;

import com.calnolin.bigspinbingo.BigSpinBingo;
import com.clevertap.android.sdk.CleverTapAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the engine's profile setters reach CleverTap's profile. */
@RunWith(RobolectricTestRunner.class)
public class CRMProfileTest {

    private CleverTapAPI cleverTap;

    private void assertProfile(String key, String expected) {
        // String.valueOf turns a missing property into "null" and a number into its text, so every
        // value is compared as a string. The key doubles as the failure message.
        assertEquals(key, expected, poll(() -> String.valueOf(cleverTap.getProperty(key)), expected));
    }

    @Test
    public void theSettersReachTheProfileUnderTheirKeys() throws Exception {
        cleverTap = CleverTapAPI.getDefaultInstance(Robolectric.setupActivity(BigSpinBingo.class));

        CRMManager.SetUserIdentifier("player-1");
        // One identifier is written both under CleverTap's Identity key and under a custom userId
        // key.
        assertProfile("Identity", "player-1");
        assertProfile("userId", "player-1");

        CRMManager.SetUserFirstName("Ann");
        // With the arguments 1500, 20 and 3, coins must read 1500 and level 3. The middle value's
        // key is not checked here.
        CRMManager.SetUserAttributesCoinAndXP(1500, 20, 3);
        CRMManager.SetUserAttributeLowOnCoins(true);
        CRMManager.SetUserAttributeSpend(2.5f);
        CRMManager.SetLastPlayedGame("Blitz");
        CRMManager.SetUserJoiningDate(1700000000L);
        CRMManager.SetUserLastLoginDate(1700086400L);
        assertProfile("firstname", "Ann");
        assertProfile("Name", "Ann");
        assertProfile("coins", "1500");
        assertProfile("level", "3");
        assertProfile("isLowOnCoins", "true");
        // 2.5f is exact in binary, so it prints as 2.5 with no rounding digits.
        assertProfile("spend", "2.5");
        assertProfile("lastPlayedGame", "Blitz");
        // CleverTap keeps a date as its seconds since the epoch.
        assertProfile("joiningDate", "1700000000");
        assertProfile("lastLogin", "1700086400");
    }
}
